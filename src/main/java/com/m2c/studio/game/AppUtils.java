/*
 * Static helpers over one shared preferences file, plus network, package and market checks.
 * initAppInfo stamps the first-run time once, checkIntervalTime compares the hours stored under
 * "av" with that stamp, and checkLaunchConditions adds a connected-network check, so callers gate
 * on both. The market helpers start ACTION_VIEW intents with market: URIs, and showRatingDialog
 * reuses openMarketDetails for this app's own package. Event reports only go to the log.
 */
package com.m2c.studio.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;

import com.m2c.studio.silde.keypad.R;

/**
 * Preference, network and package checks, market pages, the rating dialog and event reports for
 * the screens and the ad flow.
 */
public final class AppUtils {
	private static final String TAG = AppUtils.class.getName();

	public static final String eventBeginAd = "begin_ad";
	public static final String shownPrefix = "shown_";
	public static final String okPrefix = "ok_";
	public static final String okPrefixAlt = "ok_alt_";
	public static final String exitPrefix = "exit_";
	public static final String exitPrefixAlt = "exit_alt_";

	private static final String firstRunKey = "first_run_time";

	/**
	 * The same file and mode as the settings screen and the lock views.
	 */
	private static SharedPreferences prefs(Context context) {
		// MODE_MULTI_PROCESS has the file checked again when another process has written it, so
		// every helper here sees the other processes' writes.
		return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
	}

	public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void setPrefBoolean(Context context, String key, boolean value) {
		// commit writes synchronously, so a read that follows, here or in another process, sees
		// the new value.
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static String getPrefString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline just like a network that is
		// present but not connected.
		return info != null && info.isConnected();
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// Flags 0 asks for no extra details; only whether the lookup throws matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Records the time of the first run. Later calls keep it.
	 */
	public static void initAppInfo(Context context) {
		// The stamp is only written when the key is absent, so reruns keep the first-run time.
		if (!prefs(context).contains(firstRunKey)) {
			prefs(context).edit().putLong(firstRunKey, System.currentTimeMillis()).commit();
		}
	}

	/**
	 * True once the hours saved under "av" have passed since the first run. An empty or
	 * non-numeric value counts as 0.
	 */
	public static boolean checkIntervalTime(Context context) {
		long hours = 0;
		try {
			// " 5 " trims to 5 hours; "" or "x" throws, which leaves hours at 0 so the check
			// passes at once.
			hours = Long.parseLong(getPrefString(context, "av", "").trim());
		} catch (NumberFormatException e) {
		}
		// Without a stamp the default is now, so the difference is about 0 and only an interval of
		// 0 hours passes.
		long firstRun = prefs(context).getLong(firstRunKey, System.currentTimeMillis());
		// Example: av = 3 and a first run 3 hours ago gives an elapsed time of at least 3 ×
		// 3,600,000 ms, so true; at 2 hours it is false.
		return System.currentTimeMillis() - firstRun >= hours * DateUtils.HOUR_IN_MILLIS;
	}

	public static boolean checkLaunchConditions(Context context) {
		// The network is checked first, and && skips the preference reads when offline.
		return isNetworkAvailable(context) && checkIntervalTime(context);
	}

	public static void openMarketDetails(Activity activity, String packageName) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
	}

	public static void openPublisherSearch(Activity activity) {
		// The author name is URI-encoded so spaces and symbols survive in the search query.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + Uri.encode(AppInfo.author))));
	}

	public static void openConfiguredMarket(Activity activity) {
		openMarketDetails(activity, AppInfo.rmPackage);
	}

	/**
	 * Rate opens this app's market page; Later only closes the dialog.
	 */
	public static void showRatingDialog(final Activity activity) {
		new AlertDialog.Builder(activity)
			.setTitle(R.string.rate_title)
			.setMessage(R.string.rate_message)
			.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// This app's own package, unlike openConfiguredMarket, which uses
					// AppInfo.rmPackage.
					openMarketDetails(activity, activity.getPackageName());
				}
			})
			.setNegativeButton(R.string.later, null)
			.show();
	}

	public static void reportEvent(Context context, String event, String label) {
		Log.i(TAG, event + ": " + label);
	}
}
