/*
 * Robolectric tests of the main screen and its ad flow: launch, the Start and Settings buttons,
 * the policy link, the exit dialog on back, online parameters feeding the featured-app dialog, the
 * interval gate and AdConfig parsing. Each test resets AdConfig's static lists and flags first,
 * since they outlive a test within one process. Helpers write the next online-parameters reply to
 * a file, find views by their text, register packages and cut the network.
 */
package com.m2c.studio.game;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.m2c.studio.silde.keypad.R;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Featured-apps JSON with zhihou and weikong at 0 and two entries, ap0 and ap1; the tests
	 * quote it into the ak parameter.
	 */
	static final String FEATURED = "{\"zhihou\":0,\"weikong\":0,"
			+ "\"ap0\":{\"nn\":\"App A\",\"dd\":\"About A\",\"pp\":\"com.example.a\",\"oo\":\"Get\",\"cc\":\"No\"},"
			+ "\"ap1\":{\"nn\":\"App B\",\"dd\":\"About B\",\"pp\":\"com.example.b\",\"oo\":\"Get\",\"cc\":\"No\"}}";
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void clearAdState() {
		// AdConfig is static, so a list or flag left over from another test would change which
		// dialog or interstitial appears.
		AdConfig.reset();
		AdConfig.exitAds.clear();
		AdConfig.interstitialIfNone = false;
	}

	MainActivity launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling runs the tasks posted during startup, such as the work that applies online
		// parameters and shows dialogs, before any assertion.
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	/** What the online-parameters server sends next. */
	void serve(String json) throws Exception {
		// Overwrites the file, so only the last serve call before launch counts.
		FileWriter out = new FileWriter(new File(app.getFilesDir(), "online_config.json"));
		out.write(json);
		out.close();
	}

	static String quote(String json) {
		// Escapes inner quotes so a JSON object can travel as a string value; {"a":1} becomes
		// "{\"a\":1}".
		return "\"" + json.replace("\"", "\\\"") + "\"";
	}

	static View find(MainActivity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Searches only the activity's decor view, so text in dialog windows is not found; get(0)
		// throws when no view shows the text.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	static void click(MainActivity activity, String text) {
		find(activity, text).performClick();
	}

	static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	void goOffline() {
		// A null active network makes isNetworkAvailable return false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static InterstitialAd interstitialOf(AdManager manager) {
		// Reads AdManager's private interstitial field by reflection.
		return ReflectionHelpers.getField(manager, "interstitial");
	}

	@Test
	public void openShowsTitlesInAssetFontBannerAndPolicyLinkAndStartsLockService() {
		MainActivity activity = launch();
		assertNotNull(activity.typeface);
		assertSame(activity.typeface, ((TextView) activity.findViewById(R.id.title1)).getTypeface());
		assertSame(activity.typeface, ((TextView) activity.findViewById(R.id.title2)).getTypeface());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ad).getVisibility());
		// A positive height shows the buttons were laid out, not only inflated.
		assertTrue(find(activity, "Start").getHeight() > 0);
		assertTrue(find(activity, "Settings").getHeight() > 0);
		TextView policy = (TextView) activity.findViewById(R.id.policy);
		assertTrue((policy.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(ScreenLockService.class.getName(), service.getComponent().getClassName());
		// The service start at launch carries no prev_lock extra.
		assertFalse(service.hasExtra("prev_lock"));
	}

	@Test
	public void startShowsInterstitialThenLockThenRatingDialog() {
		MainActivity activity = launch();
		// Discards the service start from launch, so the next read is the one Start caused.
		shadowOf(activity).getNextStartedService();
		assertTrue(activity.interstitialStart.isLoaded());
		// Start uses up the interstitial loaded at launch and still starts the lock service with
		// prev_lock true.
		click(activity, "Start");
		assertFalse(activity.interstitialStart.isLoaded());
		assertTrue(shadowOf(activity).getNextStartedService().getBooleanExtra("prev_lock", false));
		click(activity, "Start"); // the interstitial has not loaded again yet
		assertTrue(shadowOf(activity).getNextStartedService().getBooleanExtra("prev_lock", false));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The rating dialog is posted with a delay and appears only once the looper runs two
		// seconds ahead.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void startBeforeTheIntervalShowsLockWithoutInterstitial() {
		// Five hours with a fresh first run means the interval has not passed, so Start leaves the
		// interstitial loaded.
		AppUtils.setPrefString(app, "av", "5");
		MainActivity activity = launch();
		shadowOf(activity).getNextStartedService();
		click(activity, "Start");
		assertTrue(activity.interstitialStart.isLoaded());
		assertTrue(shadowOf(activity).getNextStartedService().getBooleanExtra("prev_lock", false));
	}

	@Test
	public void settingsOpensScreenConfig() {
		MainActivity activity = launch();
		click(activity, "Settings");
		// Settings also uses up the loaded interstitial before opening the config screen.
		assertFalse(activity.interstitialStart.isLoaded());
		assertEquals(ScreenConfig.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		click(activity, "Settings"); // the interstitial has not loaded again yet
		assertEquals(ScreenConfig.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Offline, Settings still opens the config screen.
		goOffline();
		click(activity, "Settings");
		assertEquals(ScreenConfig.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void policyLinkOpensPolicyPage() {
		MainActivity activity = launch();
		activity.findViewById(R.id.policy).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(activity.getString(R.string.policy_url), intent.getDataString());
	}

	@Test
	public void backShowsExitDialogWhoseButtonsFinishOrOpenMarket() {
		MainActivity activity = launch();
		activity.onBackPressed();
		shadowOf(getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.exit_more_btn).performClick();
		// The more button opens the configured market package and leaves the activity running.
		assertEquals("market://details?id=" + AppInfo.rmPackage, shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		shadowOf(getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_ok_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backOfflineFinishesAtOnce() {
		MainActivity activity = launch();
		// Without a network no exit dialog appears, and back finishes at once.
		goOffline();
		activity.onBackPressed();
		shadowOf(getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void onlineParametersOpenFeaturedDialogWhoseOkOpensMarket() throws Exception {
		// com.example.a is stored as already shown, after the leading separator, so the dialog
		// must pick App B.
		AppUtils.setPrefString(app, "AlreadyShowedApp_Begin", ";com.example.a");
		// The reply carries the featured JSON as the string ak, ao as "dd", av as zero hours and
		// al as an empty object.
		serve("{\"ak\":" + quote(FEATURED) + ",\"ao\":\"dd\",\"av\":\"0\",\"al\":\"{}\"}");
		MainActivity activity = launch();
		// The fetched av is saved to preferences.
		assertEquals("0", AppUtils.getPrefString(app, "av", null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("App B", ((TextView) dialog.findViewById(R.id.en_title)).getText().toString());
		// With ao "dd" the dialog shows, and the interstitial stays loaded.
		assertTrue(interstitialOf(activity.adManager).isLoaded());
		dialog.findViewById(R.id.en_ok_btn).performClick();
		assertEquals("market://details?id=com.example.b", shadowOf(activity).getNextStartedActivity().getDataString());
		// The exit ads arrive asynchronously; this polls up to 100 times at 20 ms, about two
		// seconds in all.
		for (int i = 0; i < 100 && AdConfig.exitAds.isEmpty(); i++) {
			Thread.sleep(20);
		}
		// Both featured apps become exit ads, including the one already shown at start.
		assertEquals(2, AdConfig.exitAds.size());
	}

	@Test
	public void onlineParameterAmShowsInterstitial() throws Exception {
		// With ao "am" no dialog appears, and the interstitial is shown and used up.
		serve("{\"ak\":" + quote(FEATURED) + ",\"ao\":\"am\"}");
		MainActivity activity = launch();
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(interstitialOf(activity.adManager).isLoaded());
	}

	@Test
	public void failedFirstFetchShowsInterstitialOnlyUntilAFetchSucceeded() {
		MainActivity activity = launch();
		// With no fetch ever recorded as a success, the failed first fetch shows the interstitial
		// at launch.
		assertFalse(interstitialOf(activity.adManager).isLoaded());
		// Once getParams_success is true, a failed fetch no longer shows it, so the second launch
		// keeps it loaded.
		AppUtils.setPrefBoolean(app, "getParams_success", true);
		activity = launch();
		assertTrue(interstitialOf(activity.adManager).isLoaded());
	}

	@Test
	public void featuredDialogSkipsShownAndInstalledAppsThenFallsBackToInterstitial() {
		AppUtils.setPrefBoolean(app, "getParams_success", true);
		MainActivity activity = launch();
		AdConfig.beginAds.add(new AppAdInfo("", "A", "com.example.a", "", ""));
		AdConfig.beginAds.add(new AppAdInfo("", "B", "com.example.b", "", ""));
		AdConfig.beginAds.add(new AppAdInfo("", "C", "com.example.c", "", ""));
		AppUtils.setPrefString(app, "AlreadyShowedApp_Begin", ";com.example.a");
		// A is stored as shown and B is installed, so message 101 must offer C.
		install("com.example.b");
		Handler handler = activity.adManager.getHandler();
		handler.sendEmptyMessage(101);
		shadowOf(getMainLooper()).idle();
		assertEquals("C", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.en_title)).getText().toString());
		// With interstitialIfNone set and no eligible app left, the next 101 shows the
		// interstitial instead.
		AdConfig.interstitialIfNone = true;
		InterstitialAd interstitial = interstitialOf(activity.adManager);
		assertTrue(interstitial.isLoaded());
		handler.sendEmptyMessage(101);
		shadowOf(getMainLooper()).idle();
		assertFalse(interstitial.isLoaded());
	}

	@Test
	public void intervalCheckCountsHoursSinceFirstRun() {
		AppUtils.initAppInfo(app);
		// Stamped just now with no av set, 0 hours passes.
		assertTrue(AppUtils.checkIntervalTime(app));
		AppUtils.setPrefString(app, "av", "x");
		// A non-numeric av counts as 0.
		assertTrue(AppUtils.checkIntervalTime(app));
		AppUtils.setPrefString(app, "av", "3");
		// Three hours since a stamp made moments ago fails.
		assertFalse(AppUtils.checkIntervalTime(app));
		// Backdates the stamp by exactly 3 hours; initAppInfo then keeps it, so 3 >= 3 passes.
		app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
				.putLong("first_run_time", System.currentTimeMillis() - Duration.ofHours(3).toMillis()).commit();
		AppUtils.initAppInfo(app);
		assertTrue(AppUtils.checkIntervalTime(app));
		goOffline();
		// Offline fails the launch conditions even though the interval is met.
		assertFalse(AppUtils.checkLaunchConditions(app));
	}

	static String ap(String title, String name) {
		// One ad entry in JSON; the package is com.example. followed by name.
		return "{\"nn\":\"" + title + "\",\"dd\":\"\",\"pp\":\"com.example." + name + "\",\"oo\":\"\",\"cc\":\"\"}";
	}

	@Test
	public void adConfigSkipsGapsInstalledAndRepeatedAppsAndKeepsWhatParsedBeforeAnError() {
		MainActivity activity = launch();
		install("com.example.i");
		// A fresh main-looper handler, so the test can check which messages loadBeginAds queues.
		Handler handler = new Handler(getMainLooper());
		AdConfig.loadBeginAds(activity, "{\"zhihou\":1,\"weikong\":1,\"ap0\":" + ap("A", "a") + ",\"ap2\":" + ap("I", "i")
				+ ",\"ap3\":" + ap("A2", "a") + ",\"ap4\":" + ap("B", "b") + ",\"ap10\":" + ap("C", "c") + "}", handler);
		assertEquals(2, AdConfig.beginAds.size());
		assertEquals("A", AdConfig.beginAds.get(0).title);
		assertEquals("com.example.b", AdConfig.beginAds.get(1).packageName);
		// zhihou 1 and weikong 1 set both flags, and a message 102 is queued on the passed
		// handler.
		assertTrue(AdConfig.interstitialAfterDialog && AdConfig.interstitialIfNone && handler.hasMessages(102));
		// The exit parse reuses the begin list; exitzhihou 1 sets the after-dialog flag, and
		// exittongshi 2 leaves simultaneous false.
		AdConfig.loadExitAds(activity, "{\"exitzhihou\":1,\"exittongshi\":2}");
		assertEquals(AdConfig.beginAds, AdConfig.exitAds);
		assertTrue(AdConfig.exitInterstitialAfterDialog);
		assertFalse(AdConfig.exitInterstitialSimultaneous);
		handler.removeMessages(102);
		// With zhihou 2 and no weikong, the list ends empty and the after-dialog flag is false,
		// yet 102 is still queued.
		AdConfig.loadBeginAds(activity, "{\"zhihou\":2,\"ap0\":" + ap("A", "a") + "}", handler);
		assertTrue(AdConfig.beginAds.isEmpty());
		assertFalse(AdConfig.interstitialAfterDialog);
		assertTrue(handler.hasMessages(102));
		handler.removeMessages(102);
		goOffline();
		// Offline, loading keeps no apps and queues no 102.
		AdConfig.loadBeginAds(activity, "{\"zhihou\":1,\"weikong\":1,\"ap0\":" + ap("A", "a") + "}", handler);
		assertTrue(AdConfig.beginAds.isEmpty());
		assertFalse(handler.hasMessages(102));
	}
}
