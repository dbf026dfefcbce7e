/*
 * Robolectric tests of the settings screen ScreenConfig, of EnterPasscodeActivity and of
 * Wallpaper_Selector. The helpers open the activity, click a preference by key and pick an item in
 * the latest alert dialog, each draining the main looper so that posted work has run before the
 * asserts. Results are read back where the code leaves them: the default shared preferences
 * (package name plus "_preferences"), Settings.System, and the intents the shadows record as
 * started. Each getNextStartedActivity call takes one of those intents off a queue, in order.
 */
package com.m2c.studio.game;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.m2c.studio.silde.keypad.R;

import java.time.Duration;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenConfigTest {
	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * setup() takes the activity through create, start, resume and visible; the idle then runs
	 * whatever those steps posted to the main thread.
	 */
	ScreenConfig open() {
		ScreenConfig screen = Robolectric.buildActivity(ScreenConfig.class).setup().get();
		shadowOf(getMainLooper()).idle();
		return screen;
	}

	/**
	 * performClick with the PreferenceScreen is the path a real tap takes, so the preference's
	 * change and click listeners both fire; the preference is returned so a caller can check its
	 * own state afterwards.
	 */
	static Preference click(ScreenConfig screen, String key) {
		Preference preference = screen.findPreference(key);
		preference.performClick(screen.getPreferenceScreen());
		shadowOf(getMainLooper()).idle();
		return preference;
	}

	/**
	 * Takes the next recorded start off the queue, so each call consumes one intent; it throws a
	 * NullPointerException if nothing was started.
	 */
	static String startedClass(ScreenConfig screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Acts on the most recently shown alert dialog, so it must come right after the click that
	 * opened it.
	 */
	static void chooseItem(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void lockVibrationAndSoundSwitchesTurnThemOff() {
		ScreenConfig screen = open();
		// Each switch must start on, and one click must turn it off; reading first with default
		// false and then with default true proves a stored value each time rather than the
		// fallback.
		for (String key : new String[] { "enable", "activate_vibrate", "activate_sound" }) {
			assertTrue(AppUtils.getPrefBoolean(app, key, false));
			click(screen, key);
			assertFalse(AppUtils.getPrefBoolean(app, key, true));
		}
		// With enable now off, even an explicit launch extra leaves the service without a lock
		// view.
		Intent launch = new Intent(app, ScreenLockService.class).putExtra("launch_lock_service", true);
		ScreenLockService service = Robolectric.buildService(ScreenLockService.class, launch).create().startCommand(0, 1).get();
		assertNull(service.lockView);
	}

	@Test
	public void wallpaperDialogOffersSystemAppGalleryAndMoreInOrder() {
		ScreenConfig screen = open();
		click(screen, "change_wp");
		// The items are compared with the change_bg string array itself, so their order is that
		// array's order: 0 stores a choice, 1 opens Wallpaper_Selector, 2 picks from the gallery
		// (next test) and 3 opens the store.
		CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		assertArrayEquals(screen.getResources().getStringArray(R.array.change_bg), items);
		chooseItem(0);
		// The default -1 tells a stored 0 apart from no value; 0 is the value that
		// ScreenLockServiceTest's background test uses for the system wallpaper.
		assertEquals(0, app.getSharedPreferences(app.getPackageName() + "_preferences", 0).getInt("app_select_photo", -1));
		assertEquals(items[0], screen.findPreference("change_wp").getSummary());
		click(screen, "change_wp");
		chooseItem(1);
		assertEquals(Wallpaper_Selector.class.getName(), startedClass(screen));
		click(screen, "change_wp");
		chooseItem(3);
		// The publisher name goes through Uri.encode, so a name with spaces or symbols still forms
		// one query value.
		assertEquals("market://search?q=pub:" + Uri.encode(AppInfo.author), shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void galleryPickSavesPhotoOnlyWhenOneComesBack() {
		// Built without open(), so nothing is idled before the first click.
		ActivityController<ScreenConfig> controller = Robolectric.buildActivity(ScreenConfig.class).setup();
		ScreenConfig screen = controller.get();
		click(screen, "change_wp");
		chooseItem(2);
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// A cancelled pick with no data must leave the saved gallery photo empty.
		shadowOf(screen).receiveResult(pick, ScreenConfig.RESULT_CANCELED, null);
		assertEquals("", AppUtils.getPrefString(app, "gallery_select_photo", ""));
		// The successful result arrives while the activity is paused and is checked only after
		// resume, as on a device, where onActivityResult comes before onResume; the photo must
		// already be saved by then.
		controller.pause();
		shadowOf(screen).receiveResult(pick, ScreenConfig.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
		controller.resume();
		assertEquals("content://media/7", AppUtils.getPrefString(app, "gallery_select_photo", ""));
		// Once a photo is saved, item 2 of change_bg becomes the summary.
		assertEquals(screen.getResources().getStringArray(R.array.change_bg)[2], screen.findPreference("change_wp").getSummary());
	}

	@Test
	public void timeFormatDialogWritesTheSystemSetting() {
		ScreenConfig screen = open();
		click(screen, "time_mode");
		// Item 1 writes "24" into TIME_12_24 and item 0 writes "12"; the setting is a string, so
		// the compare is on text.
		chooseItem(1);
		assertEquals("24", Settings.System.getString(app.getContentResolver(), Settings.System.TIME_12_24));
		click(screen, "time_mode");
		chooseItem(0);
		assertEquals("12", Settings.System.getString(app.getContentResolver(), Settings.System.TIME_12_24));
	}

	@Test
	public void previewShowsLockEvenWhenDisabledThenRatingDialog() {
		// Locking is off before the screen opens, yet the preview must still start the service.
		AppUtils.setPrefBoolean(app, "enable", false);
		ScreenConfig screen = open();
		click(screen, "prev");
		Intent service = shadowOf(screen).getNextStartedService();
		// The preview reaches the service as the boolean extra prev_lock, which
		// ScreenLockServiceTest shows puts up the lock whatever enable says.
		assertTrue(service.getBooleanExtra("prev_lock", false));
		// The rating dialog comes from a delayed post: it is absent right after the click and
		// showing once two seconds of looper time have passed.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void passcodeBoxAsksForPasscodeAndFollowsWhetherOneWasSaved() {
		ScreenConfig screen = open();
		// Turning the box on asks for a passcode first; a cancelled request leaves the box
		// unchecked and the passcode off.
		CheckBoxPreference box = (CheckBoxPreference) click(screen, "activate_pswd");
		Intent ask = shadowOf(screen).getNextStartedActivity();
		assertEquals(EnterPasscodeActivity.class.getName(), ask.getComponent().getClassName());
		shadowOf(screen).receiveResult(ask, ScreenConfig.RESULT_CANCELED, null);
		assertFalse(box.isChecked());
		assertFalse(ScreenConfig.isPasscodeActivated(app));
		click(screen, "activate_pswd");
		// The passcode is saved before the OK result is delivered, because the box follows whether
		// a passcode now exists.
		AppUtils.setPrefString(app, "password", "1234");
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), ScreenConfig.RESULT_OK, null);
		assertTrue(box.isChecked());
		assertTrue(ScreenConfig.isPasscodeActivated(app));
		// Clicking the checked box turns the passcode off at once.
		click(screen, "activate_pswd");
		assertFalse(ScreenConfig.isPasscodeActivated(app));
		// On a new screen, with "1234" still saved, turning the box on starts no passcode request
		// and takes effect directly.
		screen = Robolectric.buildActivity(ScreenConfig.class).setup().get();
		click(screen, "activate_pswd");
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(ScreenConfig.isPasscodeActivated(app));
		// Changing the passcode opens EnterPasscodeActivity even though a passcode is saved.
		click(screen, "change_pswd");
		assertEquals(EnterPasscodeActivity.class.getName(), startedClass(screen));
	}

	@Test
	public void disableOpensSecuritySettingsAndBannerShowsOnceLoaded() {
		ScreenConfig screen = open();
		// The banner is visible once the load posted during setup has run; disable then sends the
		// user to the security settings.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ad).getVisibility());
		click(screen, "disable");
		assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
	}

	@Test
	public void passcodeEntrySavesOnlyFourDigits() {
		EnterPasscodeActivity entry = Robolectric.buildActivity(EnterPasscodeActivity.class).setup().get();
		EditText edit = (EditText) entry.findViewById(R.id.passcode_edit);
		// Three digits, five digits and a letter are each refused with the passcode_invalid toast,
		// and the activity stays open.
		for (String wrong : new String[] { "123", "12345", "12a4" }) {
			edit.setText(wrong);
			entry.findViewById(R.id.passcode_ok).performClick();
			assertEquals(entry.getString(R.string.passcode_invalid), ShadowToast.getTextOfLatestToast());
			assertFalse(entry.isFinishing());
		}
		assertEquals("", AppUtils.getPrefString(app, "password", ""));
		// The leading zero survives, so the passcode is kept as the four-character text "0907",
		// not as a number; only a valid entry finishes the activity.
		edit.setText("0907");
		entry.findViewById(R.id.passcode_ok).performClick();
		assertEquals("0907", AppUtils.getPrefString(app, "password", ""));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void wallpaperChooserSavesChoiceAndClosesSelector() {
		Wallpaper_Selector selector = Robolectric.buildActivity(Wallpaper_Selector.class).setup().get();
		shadowOf(getMainLooper()).idle();
		// The chooser is a DialogFragment under the tag "fgmet", and its AlertDialog lists ten
		// wallpapers.
		DialogFragment chooser = (DialogFragment) selector.getSupportFragmentManager().findFragmentByTag("fgmet");
		AlertDialog dialog = (AlertDialog) chooser.getDialog();
		assertEquals(10, dialog.getListView().getAdapter().getCount());
		AppUtils.setPrefString(app, "gallery_select_photo", "content://media/7");
		// A photo chosen earlier is set first, to show that picking an app wallpaper clears it.
		shadowOf(dialog).clickOnItem(4);
		// Item 4 is stored as 5, one more than its position, which leaves 0 to the system
		// wallpaper; the photo is read with default null, so "" must have been written; change_wp
		// becomes 1 and the selector finishes.
		assertEquals(5, app.getSharedPreferences(app.getPackageName() + "_preferences", 0).getInt("app_select_photo", 0));
		assertEquals("", AppUtils.getPrefString(app, "gallery_select_photo", null));
		assertEquals(1, app.getSharedPreferences(app.getPackageName() + "_preferences", 0).getInt("change_wp", 0));
		assertTrue(selector.isFinishing());
		ActivityController<Wallpaper_Selector> controller = Robolectric.buildActivity(Wallpaper_Selector.class).setup();
		shadowOf(getMainLooper()).idle();
		controller.recreate(); // the device is rotated
		shadowOf(getMainLooper()).idle();
		// Counts every dialog still showing, from both selectors, once each through the set: after
		// the rotation exactly one chooser may be up, not a restored one beside a newly made one.
		int showing = 0;
		for (Dialog shown : new HashSet<Dialog>(ShadowDialog.getShownDialogs())) {
			showing += shown.isShowing() ? 1 : 0;
		}
		assertEquals(1, showing);
		// get() now gives the recreated selector; cancelling its restored chooser, as Back would,
		// must finish it too.
		selector = controller.get();
		((DialogFragment) selector.getSupportFragmentManager().findFragmentByTag("fgmet")).getDialog().cancel();
		shadowOf(getMainLooper()).idle();
		assertTrue(selector.isFinishing());
	}
}
