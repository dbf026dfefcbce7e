/*
 * Robolectric tests of ScreenLockService and the ScreenLockView it puts up. They cover when the
 * lock shows or hides (start extras, the enable setting, screen and call-state broadcasts), the
 * keyguard, the background, date and battery icon, the slide to unlock with its vibration and
 * sound, and the pin pad. Each test starts a service with at most one boolean extra and drives it
 * with broadcasts and touch events, draining the main looper after each so that receivers and
 * posts have run. "Showing" means the lock view exists and is attached to a window; sound and
 * vibration are read from the MediaPlayer and Vibrator shadows.
 */
package com.m2c.studio.game;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.m2c.studio.silde.keypad.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenLockServiceTest {
	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * ShadowMediaPlayer fails on a data source it has no media info for; answering every source
	 * with default info lets the unlock sound prepare and play.
	 */
	@Before
	public void playAnySound() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo();
			}
		});
	}

	/**
	 * A null extra sends a plain intent; otherwise the named extra is set to true. Every call
	 * builds a new service, so its lockView belongs to that start only.
	 */
	ScreenLockService start(String extra) {
		Intent intent = new Intent(app, ScreenLockService.class);
		if (extra != null) {
			intent.putExtra(extra, true);
		}
		ScreenLockService service = Robolectric.buildService(ScreenLockService.class, intent).create().startCommand(0, 1).get();
		shadowOf(getMainLooper()).idle();
		return service;
	}

	/**
	 * Both checks are needed: a view that was made but taken off the window, or never put on it,
	 * counts as hidden.
	 */
	static boolean showing(ScreenLockService service) {
		return service.lockView != null && service.lockView.isAttachedToWindow();
	}

	/**
	 * Reaches every receiver registered on the application, then idles so they have all run before
	 * the caller asserts.
	 */
	void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Sends the phone-state broadcast with the given EXTRA_STATE; this changes what receivers
	 * hear, not what TelephonyManager.getCallState reports.
	 */
	void callState(String state) {
		broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
	}

	/**
	 * Down at x 0, a move to x 2000 and up there, all at the same time, at y 0 and relative to the
	 * block; the tests below take a 2000 px drag to reach the end of the track.
	 */
	static void slide(ScreenLockService service) {
		View block = service.lockView.findViewById(R.id.un_lock_block);
		long now = SystemClock.uptimeMillis();
		block.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		block.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2000, 0, 0));
		block.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 2000, 0, 0));
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Passcode 2580 and the passcode switch are saved before the start, prev_lock makes the lock
	 * show whatever enable says, and the slide then swaps the slider for the pin pad instead of
	 * unlocking.
	 */
	ScreenLockService pinPad() {
		AppUtils.setPrefString(app, "password", "2580");
		AppUtils.setPrefBoolean(app, "activate_pswd", true);
		ScreenLockService service = start("prev_lock");
		slide(service);
		return service;
	}

	static void tap(View root, int... ids) {
		for (int id : ids) {
			root.findViewById(id).performClick();
		}
	}

	/**
	 * The start of foregroundSpan5 in the slide text moves while the shimmer runs, so two equal
	 * readings a second apart mean it is paused.
	 */
	static int shimmerPosition(ScreenLockService service) {
		TextToSlide text = service.lockView.slideText;
		return text.spannable.getSpanStart(text.foregroundSpan5);
	}

	@Test
	public void prevLockShowsEvenWhenDisabledLaunchOnlyWhenEnabledNeverDuringCall() {
		// No extra puts up no lock; launch_lock_service puts it up while enable is on, its
		// starting value here.
		assertFalse(showing(start(null)));
		assertTrue(showing(start("launch_lock_service")));
		AppUtils.setPrefBoolean(app, "enable", false);
		assertFalse(showing(start("launch_lock_service")));
		// prev_lock ignores enable, which is still off here, but a ringing call set on the
		// TelephonyManager shadow keeps even a preview away.
		assertTrue(showing(start("prev_lock")));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(showing(start("prev_lock")));
	}

	@Test
	public void screenOffShowsLockAndPausesShimmerScreenOnResumesIt() {
		ScreenLockService service = start(null);
		// Screen off puts the lock up and stops the shimmer, so the span stays in place for a full
		// second; screen on restarts it and moves the span within 300 ms.
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertTrue(showing(service));
		int position = shimmerPosition(service);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(position, shimmerPosition(service));
		broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
		assertNotEquals(position, shimmerPosition(service));
	}

	@Test
	public void callHidesLockAndItsEndBringsItBackOnlyIfItWasShowing() {
		ScreenLockService service = start(null);
		// A call that rings and ends while no lock is up leaves none up.
		callState(TelephonyManager.EXTRA_STATE_RINGING);
		callState(TelephonyManager.EXTRA_STATE_IDLE);
		assertFalse(showing(service));
		// With the lock up, an answered call hides it and the call's end brings it back.
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		callState(TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertFalse(showing(service));
		callState(TelephonyManager.EXTRA_STATE_IDLE);
		assertTrue(showing(service));
		// With enable off, the end of a ringing call leaves the lock down.
		AppUtils.setPrefBoolean(app, "enable", false);
		callState(TelephonyManager.EXTRA_STATE_RINGING);
		callState(TelephonyManager.EXTRA_STATE_IDLE);
		assertFalse(showing(service));
	}

	@Test
	public void keyguardIsDisabledWhileLockingIsEnabled() {
		// inKeyguardRestrictedInputMode reports true at start; keyguardLock is a static field read
		// by reflection, so every service instance shares the same one.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		start(null);
		KeyguardManager.KeyguardLock keyguardLock = ReflectionHelpers.getStaticField(ScreenLockService.class, "keyguardLock");
		assertFalse(shadowOf(keyguardLock).isEnabled());
		// A disabled keyguard no longer restricts input.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(false);
		// Once enable is off, the next screen-on broadcast is where the keyguard comes back on.
		AppUtils.setPrefBoolean(app, "enable", false);
		broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertTrue(shadowOf(keyguardLock).isEnabled());
	}

	@Test
	public void lockViewShowsChosenBackgroundDateAndBatteryLevel() throws Exception {
		// A 7 x 5 PNG is written to the cache and saved as the gallery photo's file URI; a
		// background bitmap 7 pixels wide shows that this photo was used at its own size.
		File photo = new File(app.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		AppUtils.setPrefString(app, "gallery_select_photo", Uri.fromFile(photo).toString());
		ScreenLockView view = start("prev_lock").lockView;
		assertEquals(7, ((BitmapDrawable) view.findViewById(R.id.wallpaper_bg).getBackground()).getBitmap().getWidth());
		String date = ((TextView) view.findViewById(R.id.date_tv)).getText().toString();
		// The date must read as a word, a comma and a space, then the rest; the text itself serves
		// as the failure message.
		assertTrue(date, date.matches("\\w+, .+"));
		// The battery icon is the first child of the wallpaper_bg layout.
		ImageView battery = (ImageView) ((ViewGroup) view.findViewById(R.id.wallpaper_bg)).getChildAt(0);
		// A sticky broadcast is kept after it is sent, so a receiver registered later still gets
		// it; level 45 gives battery3.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45));
		shadowOf(getMainLooper()).idle();
		assertEquals(R.drawable.battery3, shadowOf(battery.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void backgroundFallsBackFromUnreadablePhotoToAppWallpaperThenSystemWallpaper() {
		// The saved photo can't be read, so the background must fall back to app wallpaper 3,
		// R.drawable.w3, compared pixel by pixel with sameAs.
		AppUtils.setPrefString(app, "gallery_select_photo", "file:///missing.png");
		Bitmap expected = BitmapFactory.decodeResource(app.getResources(), R.drawable.w3);
		app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putInt("app_select_photo", 3).commit();
		View background = start("prev_lock").lockView.findViewById(R.id.wallpaper_bg);
		assertTrue(expected.sameAs(((BitmapDrawable) background.getBackground()).getBitmap()));
		// With the app wallpaper at 0 and the photo still unreadable, the background is the system
		// wallpaper from WallpaperManager.
		app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putInt("app_select_photo", 0).commit();
		background = start("prev_lock").lockView.findViewById(R.id.wallpaper_bg);
		assertEquals(WallpaperManager.getInstance(app).getDrawable(), background.getBackground());
	}

	@Test
	public void batteryIconFollowsLevelStepsAndCharging() {
		ScreenLockView view = start("prev_lock").lockView;
		ImageView battery = (ImageView) ((ViewGroup) view.findViewById(R.id.wallpaper_bg)).getChildAt(0);
		// Pairs of level and expected icon: 20 and 21 sit on either side of one step, and 80 and
		// 81 on either side of another, while 60, like 45 in the test above, gives battery3.
		int[][] cases = { { 20, R.drawable.battery1 }, { 21, R.drawable.battery2 }, { 60, R.drawable.battery3 }, { 80, R.drawable.battery4 }, { 81, R.drawable.battery5 } };
		for (int[] c : cases) {
			// Each sticky broadcast takes the place of the one before, and none of these carries
			// EXTRA_STATUS, so none counts as charging.
			app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, c[0]));
			shadowOf(getMainLooper()).idle();
			assertEquals(c[1], shadowOf(battery.getDrawable()).getCreatedFromResId());
		}
		// Charging wins over the level: 90 while charging shows battery_charging, not a level
		// icon.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 90)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		shadowOf(getMainLooper()).idle();
		assertEquals(R.drawable.battery_charging, shadowOf(battery.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void slidingToTheEndUnlocksWithVibrationAndSound() {
		ScreenLockService service = start("prev_lock");
		// The unlock sound's MediaPlayer is taken by reflection from the sliding_unlock view
		// before the slide, so its state can still be read after the lock is gone.
		MediaPlayer player = ReflectionHelpers.getField(service.lockView.findViewById(R.id.sliding_unlock), "player");
		slide(service);
		assertFalse(showing(service));
		// With vibration and sound on, their starting values, the slide vibrates for 30 ms and
		// starts the sound.
		assertEquals(30, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
	}

	@Test
	public void slideFeedbackFollowsSettingsAndPasscodeOpensPinPad() {
		// Vibration and sound are off and the passcode switch is on, with no passcode saved; the
		// slide must still open the pin pad instead of unlocking.
		AppUtils.setPrefBoolean(app, "activate_vibrate", false);
		AppUtils.setPrefBoolean(app, "activate_sound", false);
		AppUtils.setPrefBoolean(app, "activate_pswd", true);
		ScreenLockService service = start("prev_lock");
		MediaPlayer player = ReflectionHelpers.getField(service.lockView.findViewById(R.id.sliding_unlock), "player");
		slide(service);
		assertTrue(showing(service));
		assertEquals(View.VISIBLE, service.lockView.findViewById(R.id.pinvivew).getVisibility());
		assertEquals(View.GONE, service.lockView.findViewById(R.id.slideunlock_ll).getVisibility());
		// 0 ms means no vibration, and IDLE means the player was never prepared or started.
		assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
	}

	@Test
	public void slidingAgainAfterCancellingThePinPadPlaysTheSoundAgain() {
		ScreenLockService service = pinPad();
		MediaPlayer player = ReflectionHelpers.getField(service.lockView.findViewById(R.id.sliding_unlock), "player");
		// Two seconds of looper time let the sound play to its end, so the replay after cancelling
		// starts from PLAYBACK_COMPLETED.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player).getState());
		tap(service.lockView, R.id.cancel);
		slide(service);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
	}

	@Test
	public void pinPadUnlocksWithSavedPasscode() {
		ScreenLockService service = pinPad();
		// 2, 5, 8, 0 is the saved 2580; the idle lets the unlock finish.
		tap(service.lockView, R.id.pin2, R.id.pin5, R.id.pin8, R.id.pin0);
		shadowOf(getMainLooper()).idle();
		assertFalse(showing(service));
	}

	@Test
	public void wrongPinShakesVibratesAndClearsDeleteAndCancelGoBack() {
		ScreenLockService service = pinPad();
		View lock = service.lockView;
		// 1234 is wrong: the row of pin fields gets a shake animation and the phone vibrates for
		// 1100 ms; a second later the fields are empty and the lock is still up.
		tap(lock, R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4);
		assertNotNull(lock.findViewById(R.id.pswd_edits_layout).getAnimation());
		assertEquals(1100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("", ((EditText) lock.findViewById(R.id.pin_edittext04)).getText().toString());
		assertTrue(showing(service));
		// Each digit shows as one ● in the next field; delete clears the last, so 1 2 goes back to
		// 1.
		tap(lock, R.id.pin1, R.id.pin2, R.id.del_key_image);
		assertEquals("\u25CF", ((EditText) lock.findViewById(R.id.pin_edittext01)).getText().toString());
		assertEquals("", ((EditText) lock.findViewById(R.id.pin_edittext02)).getText().toString());
		// With every field empty, the delete key hides and cancel takes its place.
		tap(lock, R.id.del_key_image);
		assertEquals(View.VISIBLE, lock.findViewById(R.id.cancel).getVisibility());
		assertEquals(View.INVISIBLE, lock.findViewById(R.id.del_key_image).getVisibility());
		// Trace: 2 5, two deletes, then 8 8 8 leaves 888 in three fields, and the lock stays up.
		tap(lock, R.id.pin2, R.id.pin5, R.id.del_key_image, R.id.del_key_image, R.id.pin8, R.id.pin8, R.id.pin8);
		assertTrue(showing(service));
		// Three deletes empty the fields again, bringing cancel back, and cancel returns to the
		// slider.
		tap(lock, R.id.del_key_image, R.id.del_key_image, R.id.del_key_image, R.id.cancel);
		assertEquals(View.VISIBLE, lock.findViewById(R.id.slideunlock_ll).getVisibility());
		assertEquals(View.GONE, lock.findViewById(R.id.pinvivew).getVisibility());
	}
}
