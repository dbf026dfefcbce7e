/*
 * A dialog lists every entry of ScreenLockView.wallpaperIds as an image row. Tapping one writes
 * its 1-based number to the shared preferences, clears the gallery choice, sets change_wp and
 * finishes the host activity. Cancelling also finishes the activity, so the host closes on either
 * outcome.
 */
package com.m2c.studio.game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.m2c.studio.silde.keypad.R;

/**
 * Shows the ten app wallpapers. Choosing one makes it the lock screen's background; choosing or
 * cancelling closes the selector.
 */
public class ChooserWpFragment extends DialogFragment {

	public static ChooserWpFragment newInstance() {
		return new ChooserWpFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Item ids are the positions, so which in the click handler indexes wallpaperIds directly.
		BaseAdapter wallpapers = new BaseAdapter() {
			@Override
			public int getCount() {
				return ScreenLockView.wallpaperIds.length;
			}

			@Override
			public Object getItem(int position) {
				return ScreenLockView.wallpaperIds[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// convertView is never reused, so each row builds a new ImageView.
				ImageView image = new ImageView(getActivity());
				image.setImageResource(ScreenLockView.wallpaperIds[position]);
				return image;
			}
		};
		return new AlertDialog.Builder(getActivity())
			.setTitle(R.string.wallpaper_change)
			.setAdapter(wallpapers, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Wallpaper n is saved as n, and ScreenLockView subtracts 1.
					SharedPreferences.Editor editor = getActivity().getSharedPreferences(
							getActivity().getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS).edit();
					editor.putInt("app_select_photo", which + 1);
					// Clears the gallery path saved by an earlier pick, so only the app wallpaper
					// remains chosen.
					editor.putString("gallery_select_photo", "");
					editor.putInt("change_wp", 1);
					// The values are committed before finish, so they are on disk when the
					// activity closes.
					editor.commit();
					getActivity().finish();
				}
			})
			.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Back or a tap outside the dialog also closes the host activity, so it never stays open
		// behind a closed selector.
		getActivity().finish();
	}
}
