/*
 * Turns online-config JSON strings into shared static lists of featured-app ads and flags that
 * decide when interstitials show. loadBeginAds fills beginAds from entries "ap0" to "ap9", then
 * sets featuredLoaded and posts message 102 to the caller's handler. loadExitAds sets the exit
 * flags and copies beginAds into exitAds, so it depends on loadBeginAds having run. Both are
 * synchronized on the class and return unchanged when offline.
 */
package com.m2c.studio.game;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {
	private static final String TAG = AdConfig.class.getName();

	/**
	 * The object holds no state of its own, because every field is static.
	 */
	private static AdConfig instance;

	public static AdConfig getInstance() {
		if (instance == null) {
			instance = new AdConfig();
		}
		return instance;
	}

	/**
	 * Cleared and refilled by loadBeginAds, and read in list order by
	 * AdManager.showFeaturedDialog.
	 */
	public static ArrayList<AppAdInfo> beginAds = new ArrayList<AppAdInfo>();
	public static ArrayList<AppAdInfo> exitAds = new ArrayList<AppAdInfo>();

	/**
	 * Set from "zhihou"; only the value 1 turns it on.
	 */
	public static boolean interstitialAfterDialog = false;
	/**
	 * Set from "weikong"; only the value 1 turns it on.
	 */
	public static boolean interstitialIfNone = false;

	public static boolean featuredLoaded = false;

	public static boolean exitInterstitialAfterDialog = false;
	public static boolean exitInterstitialSimultaneous = false;
	
	/**
	 * The handler must be non-null when the network is up, because message 102 is sent even for an
	 * empty or bad config.
	 */
	public static synchronized void loadBeginAds(Activity activity, String config, Handler handler){

		if(!AppUtils.isNetworkAvailable(activity)){
			return;
		}
		beginAds.clear();
		ArrayList<AppAdInfo> iBeginAds = new ArrayList<AppAdInfo>();
		// An empty string, ";" or a full-width semicolon counts as no config, which leaves the
		// list empty but still marks it loaded.
		if (config != null && !config.equals("") && !config.equals(";") && !config.equals("；"))
		{
			JSONObject beginad;
			try {
				beginad = new JSONObject(config);
				// getInt throws JSONException when the key is missing, which skips every "ap"
				// entry.
				if(beginad.getInt("zhihou") == 1)
					interstitialAfterDialog = true;
				else
					interstitialAfterDialog = false;
				if(beginad.getInt("weikong") == 1)
					interstitialIfNone = true;
				else
					interstitialIfNone = false;

				// Keys that are absent are skipped, so a config with only ap1 and ap3 yields two
				// ads in that order.
				for(int i=0;i < 10;i++){
					if(!beginad.has("ap" + i)) continue;
					JSONObject ap = (JSONObject) beginad.get("ap"+i);
					String title = (String) ap.get("nn");
					String content = (String) ap.get("dd");
					String pname = (String) ap.get("pp");
					String okText = (String) ap.get("oo");
					String exitText = (String) ap.get("cc");

					// Installed packages are left out, and for a repeated package name the first
					// entry wins.
					if(!AppUtils.isPackageInstalled(activity, pname)){
						boolean duplicate = false;
						for (Iterator<AppAdInfo> listIter = iBeginAds.iterator(); listIter.hasNext();) {
							AppAdInfo element = listIter.next();
							if(element.packageName.equals(pname)){
								duplicate = true;
							}
						}
						if(!duplicate){
							AppAdInfo aainfo = new AppAdInfo(content, title, pname, okText, exitText);
							iBeginAds.add(aainfo);
						}
					}
				}
			} catch (JSONException e) {
				// malformed config: keep the ads parsed so far
			}

		}
		// Entries parsed before a JSONException are kept; for example, a good ap0 followed by an
		// ap1 without "dd" gives one ad.
		beginAds.addAll(iBeginAds);
		featuredLoaded = true;
		// AdManager's handler answers 102 by posting 0 (the begin ad) and 104 (loading the exit
		// ads).
		handler.sendEmptyMessage(102);
	}

	/**
	 * Reads only the two exit flags from config; a JSONException leaves the earlier flag values
	 * but still copies beginAds.
	 */
	public static synchronized void loadExitAds(Activity activity, String config){

		if(!AppUtils.isNetworkAvailable(activity)){
			return;
		}
		exitAds.clear();
		if (config != null && !config.equals("") && !config.equals(";") && !config.equals("；"))
		{
			ArrayList<AppAdInfo> iExitAds = new ArrayList<AppAdInfo>();
			iExitAds.addAll(beginAds);
			JSONObject exitad;
			try {
				exitad = new JSONObject(config);
				if(exitad.getInt("exitzhihou") == 1)
					exitInterstitialAfterDialog = true;
				else
					exitInterstitialAfterDialog = false;
				if(exitad.getInt("exittongshi") == 1)
					exitInterstitialSimultaneous = true;
				else
					exitInterstitialSimultaneous = false;
			} catch (JSONException e) {
				// malformed config: keep the previous flags
			}
			exitAds.addAll(iExitAds);
		}
	}
	
	/**
	 * exitAds and the four flags keep their values.
	 */
	public static void reset(){
		instance = null;
		beginAds.clear();
		featuredLoaded = false;
	}
}
