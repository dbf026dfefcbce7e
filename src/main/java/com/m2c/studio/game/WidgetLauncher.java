/*
 * Provides a home-screen widget whose image, when tapped, broadcasts a package-named click action.
 * Receiving that action starts the activity named by the package name plus ".rm" in a new task.
 * onUpdate builds the layout with its click intent for each widget. onReceive rebuilds that layout
 * if the static views are missing, then pushes it to all of this provider's widgets after every
 * broadcast.
 */
package com.m2c.studio.game;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.m2c.studio.silde.keypad.R;

public class WidgetLauncher extends AppWidgetProvider {

	/**
	 * Static so that onReceive reuses the views built in onUpdate while the process lives. When it
	 * is null, as in a new process, the layout is built again with its click intent.
	 */
	private static RemoteViews views;
	
	

	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass passes update broadcasts to onUpdate, which can fill views before the
		// null check below.
		super.onReceive(context, intent);
		
		if (views == null) {
			views = new RemoteViews(context.getPackageName(),R.layout.widget);
			views.setOnClickPendingIntent(R.id.widget_image, PendingIntent.getBroadcast(context, 0, new Intent(context.getPackageName() + ".click"), 0));
		}
			

		// Only the widget's own click action launches the activity, yet every broadcast still
		// reaches the update below.
		if (intent.getAction().equals(context.getPackageName() + ".click")) {
			Intent i = new Intent();
			// The new-task flag is needed because a receiver's context has no activity task to
			// start into.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setClassName(context.getPackageName(), context.getPackageName() + ".rm");
			context.startActivity(i);
		}

		
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		ComponentName widgetProvider = new ComponentName(context, WidgetLauncher.class);
		// Pushes the shared views to every widget id of this provider in one call.
		widgetManager.updateAppWidget(widgetManager.getAppWidgetIds(widgetProvider), views);
		
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		for (int appWidgetId : appWidgetIds) {
			
			Intent it = new Intent(context.getPackageName() + ".click");	
			// The same action and request code 0 give every widget the same PendingIntent.
			PendingIntent pendingintent = PendingIntent.getBroadcast(context, 0, it	, 0);
			
			views = new RemoteViews(context.getPackageName(), R.layout.widget);
			views.setOnClickPendingIntent(R.id.widget_image, pendingintent);


			appWidgetManager.updateAppWidget(appWidgetId, views);

		}

	}

}
