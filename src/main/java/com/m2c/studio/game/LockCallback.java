/*
 * Owns the overlay window for the lock screen. The constructor inflates the mainlock layout,
 * addLockView swaps in a new view after removing a shown one, and show and dismiss add and remove
 * it through the WindowManager. The shown flag guards both calls, so neither runs twice in a row.
 */
package com.m2c.studio.game;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import com.m2c.studio.silde.keypad.R;

/**
 * Puts the lock view over everything in a full-screen window and takes it away. It holds a lock
 * view from its construction on; addLockView puts the one to show in its place.
 */
public class LockCallback {
	public boolean shown = false;
	public ScreenLockView screenView;
	private WindowManager windowManager;
	private View lockView;

	public LockCallback(Context context) {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		addLockView(View.inflate(context, R.layout.mainlock, null));
	}

	public void addLockView(View view) {
		dismiss();
		lockView = view;
		screenView = (ScreenLockView) view.findViewById(R.id.lockscreen);
	}

	public void show() {
		if (!shown) {
			// TYPE_SYSTEM_ERROR puts the window above other apps and needs the system-alert-window
			// permission; MATCH_PARENT with FLAG_LAYOUT_IN_SCREEN covers the whole screen.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
					WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
					PixelFormat.TRANSLUCENT);
			windowManager.addView(lockView, params);
			shown = true;
		}
	}

	public void dismiss() {
		if (shown) {
			windowManager.removeView(lockView);
			shown = false;
		}
	}

	public void unlock() {
		dismiss();
	}
}
