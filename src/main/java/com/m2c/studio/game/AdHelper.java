/*
 * Times foreground sessions: onResume stamps the elapsed-realtime clock into one static field
 * shared by every caller, and onPause logs the milliseconds since that stamp.
 */
package com.m2c.studio.game;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/**
 * Times the session of the resumed activity. onPause logs how long it lasted.
 */
public final class AdHelper {
	private static final String TAG = AdHelper.class.getName();
	private static long resumedAt;

	public static void onResume(Context context) {
		resumedAt = SystemClock.elapsedRealtime();
	}

	public static void onPause(Context context) {
		Log.i(TAG, context.getClass().getSimpleName() + " session: " + (SystemClock.elapsedRealtime() - resumedAt) + " ms");
	}
}
