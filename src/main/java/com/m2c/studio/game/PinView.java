/*
 * A four-digit PIN entry panel for the lock screen. Each digit button appends its tag to a buffer
 * and puts a dot in the next of four boxes. When the fourth digit arrives, the buffer is compared
 * with the stored "password". A match calls lockManager.dismiss(); a mismatch shakes the box row
 * and vibrates, and the end of the shake clears everything for a retry. The input buffer,
 * enteredCount and the box texts move in step. The context from the constructor must be set before
 * inflation finishes, and setLockManager must be called before a matching PIN is entered.
 */
package com.m2c.studio.game;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m2c.studio.silde.keypad.R;

import java.util.ArrayList;

public class PinView extends LinearLayout implements View.OnClickListener, Animation.AnimationListener {
	private static final int[] pinButtonIds = { R.id.pin0, R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4, R.id.pin5, R.id.pin6, R.id.pin7, R.id.pin8,
			R.id.pin9 };
	/**
	 * Its length of four is both the most digits accepted and the point at which the PIN is
	 * checked.
	 */
	private static final int[] editTextIds = { R.id.pin_edittext01, R.id.pin_edittext02, R.id.pin_edittext03, R.id.pin_edittext04 };
	private LockCallback lockManager;
	private Context context;
	private Animation shakeAnimation;
	private Vibrator vibrator;
    private StringBuffer input = new StringBuffer();
    private String password;
    private int enteredCount;
    private ArrayList<EditText> editTexts = new ArrayList<EditText>();
    private ImageView delKeyImage;
    private TextView cancelView;
    
    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
    	cancelView = (TextView) findViewById(R.id.cancel);
    	cancelView.setOnClickListener(this);
    	
    	delKeyImage = (ImageView) findViewById(R.id.del_key_image);
    	delKeyImage.setOnClickListener(this);
    	
    	for (int j = 0; j < editTextIds.length; j++) {
    		editTexts.add((EditText) findViewById(editTextIds[j]));
    	}
    	
    	for (int i = 0; i < pinButtonIds.length; i++) {
    		findViewById(pinButtonIds[i]).setOnClickListener(this);
    	}
    	
    	// This is the same "<package>_preferences" file the settings screen writes to. The
    	// password is read only here, at inflation.
    	SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
    	vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    	password = prefs.getString("password", "");
    	
    	Button button=((Button) findViewById(R.id.emergency));
    	button.setOnClickListener(null);
    	button.setText("");
    }
    
    public void setLockManager(LockCallback lockManager) {
        this.lockManager = lockManager;
    }
    
	public PinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	@Override
	public void onAnimationRepeat(Animation arg0) {
	}
	
	@Override
	public void onAnimationEnd(Animation arg0) {
		// This runs when the shake ends, so a wrong PIN stays on screen until the animation
		// finishes, and only then is everything cleared.
		enteredCount = 0;
		input.delete(0, input.length());
		for (EditText edit : editTexts) {
			edit.setText("");
		}
	    delKeyImage.setVisibility(INVISIBLE);
	    cancelView.setVisibility(VISIBLE);
	}
	
	@Override
	public void onAnimationStart(Animation arg0) {
	}
	
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    case R.id.cancel:
	    case R.id.del_key_image:
	    	// With nothing entered, cancel or delete goes back to slide unlock. This assumes the
	    	// panel's grandparent is a ScreenLockView; otherwise the cast throws.
	    	if (enteredCount == 0) {
	    		((ScreenLockView) getParent().getParent()).showSlideUnlock();
	    	} else {
	    		// Removes the last digit and clears its box before the count drops. For example,
	    		// with 3 entered it clears box index 2 and leaves enteredCount at 2.
	    		input.deleteCharAt(input.length()-1);
				editTexts.get(enteredCount-1).setText("");
				enteredCount--;
	    		if (enteredCount == 0) {
	    			delKeyImage.setVisibility(INVISIBLE);
	    			cancelView.setVisibility(VISIBLE);
	    		}
	    	}
    		break;
    	case R.id.emergency:
    		Intent intent = new Intent();
    		intent.setAction("com.android.phone.EmergencyDialer.DIAL");
    		context.startActivity(intent);
    		break;
    	default:
			// Extra taps are ignored once four digits are held, so the buffer never grows past
			// four tags.
			if (enteredCount < editTextIds.length) {
	    		delKeyImage.setVisibility(VISIBLE);
	    		cancelView.setVisibility(INVISIBLE);
				input.append(v.getTag());
				enteredCount++;
	    	}
			if (enteredCount >= editTextIds.length) {
				if (input.toString().equals(password)) {
					lockManager.dismiss();
				} else {
					
					// The animation is loaded once, and a new shake starts only after the previous
					// one has ended. Taps during a shake still vibrate but do not restart it.
					if (shakeAnimation == null){
						shakeAnimation=AnimationUtils.loadAnimation(context, R.anim.shake_on_x);
						shakeAnimation.setAnimationListener(this);
						findViewById(R.id.pswd_edits_layout).startAnimation(shakeAnimation);
					} else if (shakeAnimation.hasEnded()) {
						findViewById(R.id.pswd_edits_layout).startAnimation(shakeAnimation);
					}
					vibrator.vibrate(1100);
				}
			}
			// Runs after a fourth digit too, so the last box shows its dot while the check and any
			// shake happen.
			if (enteredCount > 0) {
				//can be any char
				editTexts.get(enteredCount-1).setText("\u25CF");
			}
    		break;
	    }
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Clears any partial entry each time the panel is attached, so an old entry does not carry
		// over to the next time the lock screen appears.
		input.delete(0, input.length());
		for (EditText edit : editTexts) {
			edit.setText("");
		}
	    enteredCount = 0;
	    delKeyImage.setVisibility(INVISIBLE);
	    cancelView.setVisibility(VISIBLE);
	}
	
}
