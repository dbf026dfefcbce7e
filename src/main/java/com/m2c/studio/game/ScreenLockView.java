/*
 * The root view of the lock screen. When inflated, it writes the weekday and date, and it picks a
 * background in this order: a gallery photo that loads, otherwise a bundled image chosen by
 * "app_select_photo", otherwise the system wallpaper. It passes the lock manager down to the
 * sliding and PIN panels. It switches between those two panels by visibility, and it pauses or
 * resumes the slide text animation when asked.
 */
package com.m2c.studio.game;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m2c.studio.silde.keypad.R;

import java.util.Calendar;

public class ScreenLockView extends LinearLayout {
  /**
   * Static, so every instance shares one loader.
   */
  private static WallpaperLoader wallpaperLoader = new WallpaperLoader();
  private Context context;
  private LockCallback lockManager;
  private LinearLayout wallpaperBg;
  private TextView dateView;
  private Bitmap currentBitmap;
  public TextToSlide slideText;
  
  public ScreenLockView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
  }
  
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    
    context = getContext();
    
    wallpaperBg = (LinearLayout) findViewById(R.id.wallpaper_bg);
    
    dateView = (TextView)findViewById(R.id.date_tv);
    
    slideText = (TextToSlide) findViewById(R.id.slidetext);
    
    // The weekday and the date are formatted separately and joined with ", ". They are set once at
    // inflation and are not updated while the view lives.
    String weekdayStr = DateUtils.formatDateTime(getContext(), Calendar.getInstance().getTimeInMillis(), DateUtils.FORMAT_SHOW_WEEKDAY);
    String dateStr = DateUtils.formatDateTime(getContext(), Calendar.getInstance().getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE);
    dateView.setText(weekdayStr + ", " + dateStr);
    
    SharedPreferences prefs = getContext().getSharedPreferences(getContext().getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
    // replace current wallpaper
    // apply gallery photo
    String uri = prefs.getString("gallery_select_photo", "");
    // A gallery photo that loads takes precedence and returns here.
    if (!uri.equals("")) {
      Drawable gallery = wallpaperLoader.load(Uri.parse(uri), getContext());
      if (gallery != null) {
        wallpaperBg.setBackgroundDrawable(gallery);
        return;
      }
    }
    // select between app photo
    int photoid = prefs.getInt("app_select_photo", 1) - 1;
    if (photoid < 0) {
      WallpaperManager manager = WallpaperManager.getInstance(getContext());
      wallpaperBg.setBackgroundDrawable(manager.getDrawable());
    } else {
      int id = wallpaperIds[photoid];
      
      // Recycles any bitmap held from an earlier decode before a new one replaces it.
      if (currentBitmap != null) {
        currentBitmap.recycle();
        currentBitmap = null;
      }
      
      currentBitmap = BitmapFactory.decodeResource(getResources(), id);
      wallpaperBg.setBackgroundDrawable(new BitmapDrawable(currentBitmap));
    }
  }
  
  public void setLockManager(LockCallback lockManager) {
    this.lockManager = lockManager;
    ((SlidingView) findViewById(R.id.sliding_unlock)).setLockManager(lockManager);
    // The PIN panel receives the lock manager only when the passcode is activated and the manager
    // is non-null. PinView needs it to dismiss the lock on a matching PIN.
    if (ScreenConfig.isPasscodeActivated(context) && this.lockManager!=null) {
      ((PinView) findViewById(R.id.pinvivew)).setLockManager(this.lockManager);
    }
  }
  
  public final void showSlideUnlock() {
    // Called by PinView when cancel or delete is pressed with no digits entered.
    findViewById(R.id.slideunlock_ll).setVisibility(View.VISIBLE);
    findViewById(R.id.pinvivew).setVisibility(View.GONE);
  }
  
  public final void showPinView() {
    findViewById(R.id.slideunlock_ll).setVisibility(View.GONE);
    findViewById(R.id.pinvivew).setVisibility(View.VISIBLE);
  }
  
  public static final int[] wallpaperIds = {
    R.drawable.w1,
    R.drawable.w2,
    R.drawable.w3,
    R.drawable.w4,
    R.drawable.w5,
    R.drawable.w6,
    R.drawable.w7,
    R.drawable.w8,
    R.drawable.w9,
    R.drawable.w10
  };
  
  public final void stopSlideAnimation() {
    // The lock service calls this when the screen turns off, and startSlideAnimation when it turns
    // on.
    slideText.pause();
  }
  
  public final void startSlideAnimation() {
    slideText.resume();
  }
}
