package com.m2c.studio.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.m2c.studio.silde.keypad.R;

/**
 * Shows a battery icon that follows the battery status and level. This class
 * sets up a listener on the battery status while attached to a window.
 * 
 */

public class StatusBatView extends ImageView {

	/**
	 * Battery status actual value
	 */
	private int batteryStatus;

	/**
	 * Battery level actual value
	 */
	private int batteryLevel;

	/**
	 * Indicate if receiver is registered
	 */
	private boolean registered;

	/**
	 * Context
	 */
	private Context context;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context
	 * @param attrSet
	 *            XML attributes
	 */
	public StatusBatView(Context context, AttributeSet attrSet) {
		super(context, attrSet);

		// Placeholder values until the first battery broadcast arrives.
		batteryStatus = -100;
		batteryLevel = -100;
		registered = false;

		this.context = context;

	}

	/**
	 * Manage Handler messages
	 */
	private Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				int status = msg.arg1;
				int level = msg.arg2;
				int idImage;

				// Charging takes priority over the level. Otherwise the level picks an icon in
				// 20-point steps, so 45 shows battery3.
				if (status == BatteryManager.BATTERY_STATUS_CHARGING)
					idImage = R.drawable.battery_charging;
				else if (level <= 20)
					idImage = R.drawable.battery1;
				else if (level <= 40)
					idImage = R.drawable.battery2;
				else if (level <= 60)
					idImage = R.drawable.battery3;
				else if (level <= 80)
					idImage = R.drawable.battery4;
				else
					idImage = R.drawable.battery5;

				setImageResource(idImage);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Battery broadcast action manager
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
						0);
				batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

				// Drops any update that has not been handled yet, so only the latest reading is
				// drawn.
				handler.removeMessages(1000);
				handler.obtainMessage(1000, batteryStatus, batteryLevel)
						.sendToTarget();
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The flag keeps registration and unregistration paired across repeated attach and detach.
		if (!registered) {
			registered = true;

			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once.
			context.registerReceiver(receiver, filter);

		}
	}

	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();

		if (registered) {
			registered = false;
			context.unregisterReceiver(receiver);
		}

	}
}
