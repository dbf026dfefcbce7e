/*
 * Runs the ad flow around one Activity: an interstitial, a featured-app dialog at start and an
 * exit dialog. The constructor starts loading the interstitial, listens for online config, and may
 * call AdConfig.loadBeginAds, whose message 102 makes the handler post 0 (showBeginAd) and 104
 * (exit ads on a background thread). showBeginAd can show the interstitial and can post 101 for
 * showFeaturedDialog. showInterstitial shows the ad if it is loaded; otherwise it sets
 * pendingAdShow so that onAdLoaded shows it later. Message 1, sent through getHandler, opens the
 * exit dialog.
 */
package com.m2c.studio.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

public class AdManager {
	private static final String TAG = AdManager.class.getName();

	/**
	 * Preference key set true once any config data has arrived; showBeginAd requires it.
	 */
	private final String paramsSuccessKey = "getParams_success";
	private InterstitialAd interstitial;
	/**
	 * Built once in the static block; the constructor appends "/" and adSlot, so adSlot must be
	 * set before an AdManager is created.
	 */
	public static String adUnitId = "";
	public static String adSlot = "";

	/**
	 * Joined in declaration order in the static block below.
	 */
	private static String adPubPrefix = "ca-app-pub-000";
	private static String adPart1 = "000";
	private static String adPart2 = "0000";
	private static String adPart3 = "000";
	private static String adPart4 = "000";

	static {
		// the ad unit id is assembled from its parts
		adUnitId = adPubPrefix + adPart1 + adPart2 + adPart3 + adPart4;
	}

	Activity activity;
	/**
	 * Set when the user confirms exit; while it is true, showExitDialog exits at once, and
	 * resetAdShown clears it.
	 */
	boolean adShown = false;
	/**
	 * Set when a show is requested before the ad has loaded; onAdLoaded then shows it.
	 */
	public boolean pendingAdShow = false;
	/**
	 * One-shot guard for the begin ad, cleared by showBeginAd or by the listener's no-data
	 * fallback.
	 */
	public boolean needToShowBeginAd = true;
	static AlertDialog sAdDialog = null;
	AlertDialog dialog = null;


	public AdManager(Activity activity) {
		this.activity = activity;
		needToShowBeginAd = true;

		interstitial = new InterstitialAd(
				this.activity);
		// The unit id is adUnitId, then "/", then adSlot.
		interstitial.setAdUnitId(adUnitId + "/" + adSlot);

		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// show the ad as soon as it is ready if a show was requested before
				if (pendingAdShow) {
					interstitial.show();
				}
			}
		});

		OnlineConfigAgent.getInstance().setDebugMode(false);
		OnlineConfigAgent.getInstance().setOnlineConfigListener(
				new UmengOnlineConfigureListener() {
					@Override
					public void onDataReceived(JSONObject data) {
						// With data, record success and copy the "av" param into prefs. Without
						// data, if config never arrived before and the begin ad is still pending,
						// consume that chance and fall back to an interstitial via message 5.
						if(data != null){
							AppUtils.setPrefBoolean(activity, paramsSuccessKey, true);
							String intervalHours = OnlineConfigAgent.getInstance()
									.getConfigParams(activity, "av");
							AppUtils.setPrefString(activity,"av",intervalHours);
						}else{
							boolean success = AppUtils.getPrefBoolean(activity, paramsSuccessKey, false);
							if(!success && needToShowBeginAd){
								needToShowBeginAd = false;
								handler.sendEmptyMessage(5);
							}
						}
						// Runs after either branch: begin ads load only when the interval check
						// passes and "ak" is non-empty.
						String beginConfig = OnlineConfigAgent.getInstance().getConfigParams(activity, "ak");
						if (AppUtils.checkIntervalTime(activity) && beginConfig != null && !beginConfig.equals("")){
							AdConfig.getInstance().loadBeginAds(activity, beginConfig, handler);
						}
					}
				});
		// Starts the fetch whose result reaches onDataReceived.
		OnlineConfigAgent.getInstance().updateOnlineConfig(this.activity);

		// Loads from the cached "ak" at once so the begin ad need not wait for fresh data;
		// loadBeginAds may therefore run twice, and each run clears and refills the list.
		if(needToShowBeginAd){
			String beginConfig = OnlineConfigAgent.getInstance().getConfigParams(activity, "ak");
	        if(AppUtils.checkIntervalTime(activity) && beginConfig != null && !beginConfig.equals(""))
	        	AdConfig.getInstance().loadBeginAds(activity,beginConfig, handler);
		}
	}

	public final Handler getHandler() {
		return handler;
	}

	public final void resetAdShown() {
		adShown = false;
	}

	public static void doNothing(){};

	public static void resetConfig(){
		AdConfig.reset();
	}

	/**
	 * Drops queued messages with each listed code; handleMessage also ignores every message once
	 * the activity is finishing.
	 */
	public final void cancelMessages() {
		int[] messagesToCancel = { 0, 1, 2, 3, 4, 101, 102, 103, 5, 104 };
		for (int i = 0; i < messagesToCancel.length; i++) {
			handler.removeMessages(messagesToCancel[i]);
		}
	}

	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so AdManager must be
	 * created on a thread that has one, such as the main thread.
	 */
	Handler handler = new Handler() {

		@Override
		public final void handleMessage(Message msg) {
			if (activity.isFinishing()) return;
			switch (msg.what) {

			// show the begin ad
			case 0:
				showBeginAd();
				break;
			// show the exit dialog; arg1 == 1 goes to the home screen instead of finishing
			case 1:
				final boolean fromDialogExit =  (msg.arg1 == 1);
				showExitDialog(fromDialogExit);
				break;
			case 2:
				AppUtils.openConfiguredMarket(activity);
				break;
			case 5:
				// The interstitial shows only when the interval check passes.
				if (AppUtils.checkIntervalTime(activity)) {
					showInterstitial();
				}
				break;
			case 101:
				showFeaturedDialog();
				break;
			// featured list loaded
			case 102:
				// 0 is queued before 104, so the begin ad is handled before exit ads start
				// loading.
				handler.sendEmptyMessage(0);
				handler.sendEmptyMessage(104);
				break;
			// load the exit ads in the background
			case 104:
				// Runs off the main thread; loadExitAds, being synchronized on AdConfig, waits for
				// any loadBeginAds in progress.
				new Thread(
						new Runnable() {
							@Override
							public void run() {
								String exitConfig = OnlineConfigAgent.getInstance()
										.getConfigParams(activity, "al");
								if(exitConfig != null && !exitConfig.equals(""))
									AdConfig.getInstance().loadExitAds(activity,exitConfig);
							}
						}).start();

				break;

			default:
				break;
			}
		}
	};

	/**
	 * The "ao" param is checked by substring: "am" shows the interstitial and "dd" posts 101, so
	 * "am;dd" does both. needToShowBeginAd is cleared before the network check, so being offline
	 * uses up the one chance.
	 */
	private synchronized void showBeginAd(){
		String beginAdTypes = OnlineConfigAgent.getInstance().getConfigParams(activity, "ao");

		if (AdConfig.featuredLoaded
				&& AppUtils.getPrefBoolean(activity,paramsSuccessKey,false) && needToShowBeginAd){
			needToShowBeginAd = false;

			if(!AppUtils.isNetworkAvailable(activity)){
				return;
			}
			// These values become "", so neither substring matches and nothing shows.
			if (beginAdTypes == null || beginAdTypes.equals("") || beginAdTypes.equals(";") || beginAdTypes.equals("；"))
			{
				beginAdTypes = "";
			}
			if(beginAdTypes.contains("am") && AppUtils.checkIntervalTime(activity)){
				showInterstitial();
			}
			if(beginAdTypes.contains("dd") && AppUtils.checkIntervalTime(activity)){
				handler.sendEmptyMessage(101);
			}
		}
	}

	private void showFeaturedDialog() {
		// Holds the package names already shown, joined by ";" and matched by substring.
		String shownApps = AppUtils.getPrefString(activity, "AlreadyShowedApp_Begin", "");
		// first featured app that was neither shown before nor is installed
		AppAdInfo info = null;
		for (int i = 0; i < AdConfig.beginAds.size(); i++) {
			AppAdInfo candidate = AdConfig.beginAds.get(i);
			if (!shownApps.contains(candidate.packageName)
					&& !AppUtils.isPackageInstalled(activity, candidate.packageName)) {
				info = candidate;
				break;
			}
		}

		// With no candidate, the interstitial shows only if interstitialIfNone is set.
		if (info == null) {
			if (AdConfig.interstitialIfNone) {
				showInterstitial();
			}
			return;
		}

		final AppAdInfo featured = info;
		final boolean defaultLabels = true;
		AppUtils.reportEvent(activity, AppUtils.eventBeginAd, AppUtils.shownPrefix + featured.packageName);
		// Recorded before the dialog appears, so an app is offered only once even if the show
		// fails; for example, "" becomes ";pkgA", then ";pkgA;pkgB".
		String shown = AppUtils.getPrefString(activity, "AlreadyShowedApp_Begin", "");
		AppUtils.setPrefString(activity, "AlreadyShowedApp_Begin", shown + ";" + featured.packageName);

		final Dialog dialog = new Dialog(activity, R.style.no_bg_dialog);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.en, null);
		((TextView) layout.findViewById(R.id.en_title)).setText(featured.title);
		((TextView) layout.findViewById(R.id.en_content)).setText(featured.content);
		ImageView icon = (ImageView) layout.findViewById(R.id.en_icon);
		// The icon is chosen by exact package name; any other package keeps the image set in the
		// layout.
		if (featured.packageName.equals("com.m2c.studio.silde.keypad")) {
			icon.setImageResource(R.drawable.ic_slidekeypad);
		} else if (featured.packageName.equals("com.m2c.studio.silde.flower")) {
			icon.setImageResource(R.drawable.ic_slideflower);
		} else if (featured.packageName.equals("com.m2c.studio.transparent.screen")) {
			icon.setImageResource(R.drawable.ic_transparent);
		} else if (featured.packageName.equals("com.m2c.studio.holo.gram.hallowmas")) {
			icon.setImageResource(R.drawable.ic_holo);
		} else if (featured.packageName.equals("com.joylot.destroy.screen")) {
			icon.setImageResource(R.drawable.ic_destroyip);
		} else if (featured.packageName.equals("com.carre.hologram.keypad.prank.simulated")) {
			icon.setImageResource(R.drawable.ic_holokeypad);
		} else if (featured.packageName.equals("com.laser.simulated.prank.virtual")) {
			icon.setImageResource(R.drawable.ic_laser);
		} else if (featured.packageName.equals("com.night.vision.simulated.prank")) {
			icon.setImageResource(R.drawable.ic_nightvision);
		}

		Button ok = (Button) layout.findViewById(R.id.en_ok_btn);
		ok.setText(featured.okText);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the dialog before leaving for the store page.
				dialog.dismiss();
				AppUtils.openMarketDetails(activity, featured.packageName);
				if (defaultLabels) {
					AppUtils.reportEvent(activity, AppUtils.eventBeginAd, AppUtils.okPrefix + featured.packageName);
				} else {
					AppUtils.reportEvent(activity, AppUtils.eventBeginAd, AppUtils.okPrefixAlt + featured.packageName);
				}
				if (AdConfig.interstitialAfterDialog) {
					showInterstitial();
				}
			}
		});

		Button exit = (Button) layout.findViewById(R.id.en_exit_btn);
		exit.setText(featured.exitText);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (defaultLabels) {
					AppUtils.reportEvent(activity, AppUtils.eventBeginAd, AppUtils.exitPrefix + featured.packageName);
				} else {
					AppUtils.reportEvent(activity, AppUtils.eventBeginAd, AppUtils.exitPrefixAlt + featured.packageName);
				}
				if (AdConfig.interstitialAfterDialog) {
					showInterstitial();
				}
			}
		});

		dialog.setCancelable(true);
		dialog.setContentView(layout);

		// The show is skipped while the activity is finishing, and any window exception is
		// swallowed.
		try {
			if(!activity.isFinishing()){
				dialog.show();
			}
		} catch(Exception e){}
	}

	private void showExitDialog(final boolean fromDialogExit) {
		// The dialog appears only when exit is unconfirmed, the network is up and the interval
		// check passes; otherwise the app exits at once.
		if (!adShown
				&& AppUtils.isNetworkAvailable(activity)
				&& AppUtils.checkIntervalTime(activity)) {

			final Dialog dialog = new Dialog(
					activity, R.style.no_bg_dialog);
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) inflater
					.inflate(R.layout.exit_without_admob, null);

			Button moreApps = (Button) layout.findViewById(R.id.exit_more_btn);
			moreApps.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Opens the store without exiting the app.
					AppUtils.openConfiguredMarket(activity);
				}
			});

			Button ok = (Button) layout.findViewById(R.id.exit_ok_btn);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					adShown = true;
					exitApp(fromDialogExit);
				}
			});

			Button cancel = (Button) layout.findViewById(R.id.exit_cancel_btn);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.setCancelable(true);
			dialog.setContentView(layout);

			try {
				if(!activity.isFinishing()){
					// Touching outside does not dismiss the dialog, but back still cancels it
					// because it is cancelable.
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					dialog.show();
				}
			} catch(Exception e){}
		} else {
			exitApp(fromDialogExit);
		}
	}

		/**
		 * A null or unloaded interstitial sets pendingAdShow, and onAdLoaded then shows the ad
		 * once loading finishes.
		 */
		final void showInterstitial() {

				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
					this.pendingAdShow = false;
				} else {
					pendingAdShow  = true;
				}
		}

	/**
	 * With true, the home screen is brought forward and the activity stays alive; with false, the
	 * activity finishes.
	 */
	final void exitApp(boolean act) {
		if (act) {
			Intent intent2 = new Intent(Intent.ACTION_MAIN);
			intent2.addCategory(Intent.CATEGORY_HOME);
			activity.startActivity(intent2);
		} else {
			activity.finish();
		}
	}
}
