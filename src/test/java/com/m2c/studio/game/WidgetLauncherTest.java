/*
 * Robolectric tests of the WidgetLauncher home-screen widget: a tap on its widget_image must start
 * an activity, checked through the intent the application shadow records. The started component is
 * the activity alias named by the package name plus ".rm", which the package manager resolves to
 * MainActivity. Clearing the static views field stands for a new process, and the tap must still
 * work then and again after the widget's view is built anew.
 */
package com.m2c.studio.game;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.m2c.studio.silde.keypad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetLauncherTest {

	final Application app = RuntimeEnvironment.getApplication();
	final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	/**
	 * Clicks the image in the view the shadow built for this widget id and returns the next
	 * started activity, or null if none was started.
	 */
	Intent tap(int id) {
		widgets.getViewFor(id).findViewById(R.id.widget_image).performClick();
		shadowOf(getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void tappingTheWidgetOpensTheApp() {
		int id = widgets.createWidget(WidgetLauncher.class, R.layout.widget);
		Intent started = tap(id);
		assertEquals(app.getPackageName() + ".rm", started.getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.targetActivity);
	}

	@Test
	public void widgetKeepsOpeningTheAppAfterTheProcessRestarts() {
		int id = widgets.createWidget(WidgetLauncher.class, R.layout.widget);
		ReflectionHelpers.setStaticField(WidgetLauncher.class, "views", null); // a new process
		assertNotNull(tap(id));
		widgets.reconstructWidgetViewAsIfPhoneWasRotated(id); // the home screen builds it anew
		assertNotNull(tap(id));
	}
}
