/*
 * Opens the URI through the content resolver, decodes the stream into a bitmap and wraps it in a
 * drawable built with the app's resources.
 */
package com.m2c.studio.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.InputStream;

/**
 * Loads the photo picked from the gallery as the lock screen's background.
 */
public class WallpaperLoader {

	/**
	 * Null when the photo can't be read or decoded.
	 */
	public Drawable load(Uri uri, Context context) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
			} finally {
				// The finally closes the stream on every path; exceptions from opening, decoding
				// or closing all reach the catch and give null.
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
