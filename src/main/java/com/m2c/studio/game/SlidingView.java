/*
 * Implements a slide-to-unlock control, in which dragging an image block scrolls this layout's
 * content horizontally after the finger. A down on the block records its x position and can
 * vibrate. Each move scrolls the content within a clamped range. An up or cancel either snaps the
 * content back, or, near the right end, vibrates, plays a sound, and then shows the PIN view or
 * calls the lock callback. Preferences read when the layout is inflated decide whether vibration
 * and sound are used.
 */
package com.m2c.studio.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.m2c.studio.silde.keypad.R;

public class SlidingView extends RelativeLayout implements View.OnTouchListener {

	private ImageView unlockBlock;
	private boolean vibrateEnabled;
	private boolean soundEnabled;
	private Vibrator vibrator;
	private LockCallback lockManager;
	private float touchX;
	private float downX;
	private MediaPlayer player = new MediaPlayer();
	private Context context;

	public SlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {

		super.onFinishInflate();
		unlockBlock = (ImageView) findViewById(R.id.un_lock_block);
		unlockBlock.setOnTouchListener(this);
		// Being long-clickable lets the block's own touch handling consume the down event, so
		// later move and up events still reach onTouch although it returns false.
		unlockBlock.setLongClickable(true);

		// Reads the package-named default preference file, in multi-process mode so that values
		// written by another process are seen.
		SharedPreferences prefs = context.getSharedPreferences(
				context.getPackageName() + "_preferences",
				Context.MODE_MULTI_PROCESS);
		vibrateEnabled = prefs.getBoolean("activate_vibrate", true);
		soundEnabled = prefs.getBoolean("activate_sound", true);

		// The vibrator is fetched only when vibration is on, so its staying null is what disables
		// vibration in onTouch.
		if (vibrateEnabled)
			vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();

		touchX = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();

			if (vibrator != null)
				vibrator.vibrate(30);

			break;
		case MotionEvent.ACTION_CANCEL:
		// Example: a view 400 px wide with an 80 px block and no padding unlocks only when 320
		// plus scrollX is below 32, that is, a drag of more than 288 px to the right; a shorter
		// release snaps back to 0.
		case MotionEvent.ACTION_UP:

			// Block dragged close enough to the right end: unlock
			if (getWidth() - unlockBlock.getWidth() + getScrollX() < getPaddingLeft()
					+ getPaddingRight() + 32) {

				if (vibrator != null)
					vibrator.vibrate(30);

				if (soundEnabled) {
					try {
						@SuppressWarnings("static-access")
						AssetFileDescriptor afd = getResources()
								.openRawResourceFd(R.raw.unlock);
						if (afd != null) {
							// Back to idle, so a player used by an earlier slide takes a source again
							player.reset();
							player.setDataSource(afd.getFileDescriptor(),
									afd.getStartOffset(), afd.getLength());
							afd.close();
						}
						player.setAudioStreamType(AudioManager.STREAM_MUSIC);
						player.prepare();
						player.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// The cast assumes the ScreenLockView sits exactly four parents up; any other
				// nesting throws ClassCastException here.
				ScreenLockView lockView = (ScreenLockView) getParent()
						.getParent().getParent().getParent();

				if (ScreenConfig.isPasscodeActivated(context)) {
					lockView.showPinView();
				} else {
					if (lockManager != null) {
						lockManager.unlock();
					}
				}

				this.scrollTo(0, 0);
			}
			else
			{
				this.scrollTo(0, 0);
			}
			touchX = 0;
			downX = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// The distance is measured from the down point, not from the previous move event.
			int distanceX = (int) (touchX - downX);
			int tempScroll = this.getScrollX() - (distanceX);
			// boxWidth is the travel range. For example, width 400, paddings of 10, an 80 px block
			// and a left offset of 10 give 400-20-80-20 = 280, so scrollX stays within -280..0.
			int boxWidth = getWidth() - getPaddingLeft() - getPaddingRight()
					- unlockBlock.getWidth() - unlockBlock.getLeft() * 2;
			if (tempScroll > 0)
				this.scrollTo(0, 0);
			else if (tempScroll < -boxWidth)
				this.scrollTo(-boxWidth, 0);
			else {
				this.scrollBy(-distanceX, 0);
			}
			break;
		}

		return false;
	}

	public void setLockManager(LockCallback lockCallback) {
		this.lockManager = lockCallback;

	}
}
