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

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetLauncherTest {

	@Test
	public void tappingTheWidgetOpensTheApp() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(WidgetLauncher.class, R.layout.widget);
		widgets.getViewFor(id).findViewById(R.id.widget_image).performClick();
		shadowOf(getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(app.getPackageName() + ".rm", started.getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.targetActivity);
	}
}
