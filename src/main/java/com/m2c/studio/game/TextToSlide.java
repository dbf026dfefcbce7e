/*
 * Animates a shimmer across the fixed text "Slide to Unlock" shown in a child TextView. A band of
 * five white character colors, whose alpha fades from the middle toward the edges, moves one
 * character every 100 ms and restarts before the text once it has passed it. SlideAnimator is a
 * Runnable that reposts itself on the view's Handler. Inflation, attachment, becoming visible and
 * resume post it, while detachment and pause remove it and set flags it checks. On its first run
 * after layout it also sizes the text to the view's width and to the unlock block's height.
 */
package com.m2c.studio.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m2c.studio.silde.keypad.R;

public class TextToSlide extends LinearLayout {
	private Context context;
	
	private TextView textView;
	private SlideAnimator animator = new SlideAnimator();
	private Handler handler = new Handler();
	boolean textMeasured = false;
	/**
	 * Starts at -4 so the band enters from the left: at -4 only span 5 falls inside the text, on
	 * character 0.
	 */
	private int animIndex = -4;
	private boolean detached = false;
	private boolean paused = false;

	String text;
	int textLength;
	
	SpannableString spannable;
	CharacterStyle foregroundSpan1;
	CharacterStyle foregroundSpan2;
	CharacterStyle foregroundSpan3;
	CharacterStyle foregroundSpan4;
	CharacterStyle foregroundSpan5;
	
	public TextToSlide(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		
		text = "Slide to Unlock";
		textLength = text.length();

		spannable = new SpannableString(text);
		foregroundSpan5 = new ForegroundColorSpan(alphaColor(5));
		foregroundSpan4 = new ForegroundColorSpan(alphaColor(4));
		foregroundSpan3 = new ForegroundColorSpan(alphaColor(3));
		foregroundSpan2 = new ForegroundColorSpan(alphaColor(2));
		foregroundSpan1 = new ForegroundColorSpan(alphaColor(1));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		detached = false;
		handler.post(animator);
	}

	@Override
	protected void onDetachedFromWindow() {
		detached = true;
		handler.removeCallbacks(animator);
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onFinishInflate() {
	
		super.onFinishInflate();
		textView = (TextView) findViewById(R.id.slide_unlock_tv);
		

		handler.post(animator);
	}


	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		// Removing the callback first keeps repeated visibility changes from stacking a second
		// chain.
		handler.removeCallbacks(animator);
		if (visibility == View.VISIBLE)
			handler.post(animator);

	}

	private final class SlideAnimator implements Runnable {
		
		@Override
		public final void run() {

			// Returning without reposting ends the chain until something posts the animator again.
			if (detached || paused)
				return;

			if (animIndex == textLength) {
				animIndex = -4;
				// Spans 1 to 4 are set again only as the band reaches them, so they leave the last
				// characters now.
				spannable.removeSpan(foregroundSpan1);
				spannable.removeSpan(foregroundSpan2);
				spannable.removeSpan(foregroundSpan3);
				spannable.removeSpan(foregroundSpan4);
			}

			// Span k sits on character animIndex + k - 1 and is set only while that index is
			// inside the text. For example, at animIndex 2 spans 1 to 5 cover characters 2 to 6,
			// brightest at 4. Setting an already attached span moves it, so span 5 needs no
			// removal at the wrap: at -4 it returns to character 0.
			if (animIndex >= 0 && animIndex < textLength + 0) {
				spannable.setSpan(foregroundSpan1, 0 + animIndex, 0 + animIndex + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (animIndex >= -1 && animIndex < textLength - 1) {
				spannable.setSpan(foregroundSpan2, 1 + animIndex, 1 + animIndex + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (animIndex >= -2 && animIndex < textLength - 2) {
				spannable.setSpan(foregroundSpan3, 2 + animIndex, 2 + animIndex + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (animIndex >= -3 && animIndex < textLength - 3) {
				spannable.setSpan(foregroundSpan4, 3 + animIndex, 3 + animIndex + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (animIndex >= -4 && animIndex < textLength - 4) {
				spannable.setSpan(foregroundSpan5, 4 + animIndex, 4 + animIndex + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// Fit the text size to the view once it has been laid out
			if (!textMeasured && textView.getWidth() != 0) {
				textMeasured = true;

				Drawable unlockBlock = getResources().getDrawable(
						R.drawable.un_lock_block);
				// The text's bound height may use up to two thirds of this value, the block's
				// height plus 4 px.
				int maxSize = unlockBlock.getIntrinsicHeight() + 4;

				int measuredWidth = textView.getWidth()
						- textView.getPaddingLeft()
						- textView.getPaddingRight();

				Paint p = textView.getPaint();
				p.setTextSize(1);
				Rect bounds = new Rect();
				p.getTextBounds(text, 0, text.length() - 1, bounds);
				int textSize = 1;
				// Grows the paint size 1 px at a time while the text fits in 5/6 of the content
				// width and in 2/3 of maxSize. Because the bounds are read before each size
				// change, the loop ends one step past a fit, so textSize - 1 is used. For example,
				// a 600 px content width stops once the text is wider than 500 px.
				while (p.measureText(text) <= 5 * measuredWidth / 6
						&& bounds.height() <= 2 * maxSize / 3) {
					textSize++;
					p.getTextBounds(text, 0, text.length() - 1, bounds);
					p.setTextSize(textSize);
				}

				DisplayMetrics dm = new DisplayMetrics();
				WindowManager wm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(dm);

				textView.setText(text);
				// Dividing by the density turns the pixel size into the scaled units that
				// setTextSize(float) expects.
				textView.setTextSize((textSize - 1) / dm.density);

			}

			textView.setText(spannable);

			animIndex++;

			// One step every 100 ms; positions -4 to 14 make a 19-step cycle of about 1.9 s.
			handler.postDelayed(animator, 100);

		}
	};

	/**
	 * Returns white whose alpha peaks at level 3 (255), with 167 at levels 2 and 4 and 87 at
	 * levels 1 and 5, so the band fades toward its edges; any other level gets 255.
	 */
	private static int alphaColor(int alphaLevel) {

		int alpha = 255;

		if (alphaLevel == 3)
			alpha = 255;
		else if (alphaLevel == 2 || alphaLevel == 4)
			alpha = 167;
		else if (alphaLevel == 1 || alphaLevel == 5)
			alpha = 87;

		int red = 255;
		int green = 255;
		int blue = 255;
		return Color.argb(alpha, red, green, blue);

	}

	/**
	 * The flag is cleared before posting, since run returns at once while paused.
	 */
	public final void resume() {
		paused = false;
		handler.post(animator);
	}

	public final void pause() {
		paused = true;
		handler.removeCallbacks(animator);
	}

}
