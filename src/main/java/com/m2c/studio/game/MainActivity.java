/*
 * Main screen. It sets up the fonts, starts ScreenLockService, loads a banner and two interstitial
 * ads, and sends the Start and Settings buttons and the Back key through an interstitial when one
 * is ready. When an interstitial is shown, the real action is deferred to its close callback.
 * pendingAction tells the start interstitial what to run, and the exit interstitial hands off to
 * AdManager's handler. The lifecycle callbacks forward pause, resume and destroy to the banner and
 * the ad helpers.
 */
package com.m2c.studio.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.m2c.studio.silde.keypad.R;

public class MainActivity extends Activity {

	Typeface typeface;
	InterstitialAd interstitialStart;
	InterstitialAd interstitialExit;
	private static final String TAG = MainActivity.class.getName();
	AdManager adManager;
	/**
	 * Which action the start interstitial's close callback runs: 1 launches the lock service, 2
	 * opens ScreenConfig, and any other value does nothing.
	 */
	int pendingAction = -1;
	Handler handler = new Handler();
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before AdManager is constructed a few lines below.
		AdManager.adSlot = "YOUR_AD_SLOT_ID";
		setContentView(R.layout.main);
		AppUtils.initAppInfo(this);
		adManager = new AdManager(this);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(getAssets(), "typeface.TTF");
		}
		((TextView) findViewById(R.id.title2)).setTypeface(typeface);
		((TextView) findViewById(R.id.title1)).setTypeface(typeface);

		// Started once here without extras. launchLockService starts it again with "prev_lock"
		// set.
		Intent i = new Intent(this, ScreenLockService.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(i);

		// The ad container becomes visible only after the banner reports a load, so a failed load
		// leaves it as the layout defines it.
		final LinearLayout layout = (LinearLayout)findViewById(R.id.ad);
		adView = new AdView(this);
		adView.setAdUnitId(AdManager.adUnitId + "/YOUR_BANNER_AD_UNIT_ID");
		adView.setAdSize(AdSize.BANNER);
		layout.addView(adView);

		// Show the ad container once the banner has loaded
		adView.setAdListener(new AdListener() {
		    @Override
		    public void onAdLoaded() {
		        super.onAdLoaded();
		        layout.setVisibility(View.VISIBLE);
		    }
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		interstitialStart = new InterstitialAd(this);
		interstitialStart.setAdUnitId(AdManager.adUnitId + "/YOUR_START_INTERSTITIAL_AD_UNIT_ID");
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitialStart.loadAd(adRequest1);

		// On close, the ad is reloaded so a later click can show it again, and then the deferred
		// action is run.
		interstitialStart.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				AdRequest request = new AdRequest.Builder().build();
				interstitialStart.loadAd(request);
				if (pendingAction == 1) {
					launchLockService();
				} else if (pendingAction == 2) {
					openScreenConfig();
				}
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}

		});

		interstitialExit = new InterstitialAd(this);
		interstitialExit.setAdUnitId(AdManager.adUnitId + "/YOUR_EXIT_INTERSTITIAL_AD_UNIT_ID");
		AdRequest adRequest2 = new AdRequest.Builder().build();
		interstitialExit.loadAd(adRequest2);

		interstitialExit.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				AdRequest request = new AdRequest.Builder().build();
				interstitialExit.loadAd(request);
				// Message 1 is the same one onBackPressed sends when no exit ad is shown, so both
				// back paths end at the handler.
				adManager.getHandler().sendEmptyMessage(1);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}

		});

		TextView tv = (TextView) findViewById(R.id.policy);
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv.setOnClickListener(new PolicyClickListener(this));
	}

	public void clickStart(View v) {
		// When the interstitial is loaded and the conditions hold, the action waits for its close
		// callback. Otherwise it runs at once.
		if (interstitialStart.isLoaded() && AppUtils.checkLaunchConditions(this)) {
			pendingAction = 1;
			interstitialStart.show();
		} else {
			launchLockService();
		}
	}

	public void clickSettings(View v) {
		if (interstitialStart.isLoaded() && AppUtils.checkLaunchConditions(this)) {
			pendingAction = 2;
			interstitialStart.show();
		} else {
			openScreenConfig();
		}
	}

	/**
	 * Starts the service with "prev_lock" true, then posts the rating dialog 2000 ms later on the
	 * activity's handler.
	 */
	void launchLockService() {
		Intent i = new Intent(this, ScreenLockService.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("prev_lock", true);
		startService(i);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				AppUtils.showRatingDialog(MainActivity.this);
			}
		}, 2000);
	}

	void openScreenConfig() {
		startActivity(new Intent(MainActivity.this, ScreenConfig.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
		// Calls resetAdShown on every return to the foreground.
		adManager.resetAdShown();
		AdHelper.onResume(this);
	}

	@Override
	protected void onPause() {
		adView.pause();
		AdManager.doNothing();
		AdHelper.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		adManager.cancelMessages();
		AdManager.resetConfig();
		super.onDestroy();
	}

	/**
	 * The default back behaviour is not called. Leaving goes through AdManager's handler, either
	 * directly or after the exit ad closes.
	 */
	@Override
	public void onBackPressed() {
		if (interstitialExit.isLoaded() && AppUtils.checkLaunchConditions(this)) {
			interstitialExit.show();
		} else {
			adManager.getHandler().sendEmptyMessage(1);
		}
	}
}
