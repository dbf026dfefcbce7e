/*
 * A preference screen for the lock screen, with a banner ad loaded in onCreate and paused, resumed
 * and destroyed with the activity. Clicks on preferences are routed by key. The wallpaper and
 * time-format items open managed dialogs 1 and 2. The preview item starts ScreenLockService with
 * "prev_lock". The passcode items open EnterPasscodeActivity under request 0, and the result
 * resyncs the "activate_pswd" checkbox with whether a non-empty "password" is stored. Wallpaper
 * choices write "change_wp", "gallery_select_photo" and "app_select_photo" into the same
 * preferences file that ScreenLockView reads when it inflates.
 */
package com.m2c.studio.game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.m2c.studio.silde.keypad.R;

public class ScreenConfig extends PreferenceActivity {
  protected static final String CLASS_NAME = ScreenConfig.class.getName();
  /**
   * Caches whether a non-empty password is stored. It is refreshed in onResume and after request
   * 0.
   */
  private boolean hasPassword;
  private int wallpaperChoice;
  private AdView adView;
  Handler handler = new Handler();
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settings);
    addPreferencesFromResource(R.xml.settings);
    
    AppUtils.initAppInfo(this);
    
    final LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad);
    adView = new AdView(this);
    adView.setAdUnitId(AdManager.adUnitId+"/AD_UNIT_ID");
    adView.setAdSize(AdSize.BANNER);
    adLayout.addView(adView);
    adView.setAdListener(new AdListener() {
        @Override
        public final void onAdLoaded() {
          super.onAdLoaded();
          // The ad container is made visible only after an ad has loaded.
          adLayout.setVisibility(View.VISIBLE);
        }
    });
    
    AdRequest adRequest=new AdRequest.Builder().build();
    adView.loadAd(adRequest);
  }
  
  public static boolean isPasscodeActivated(Context context) {
    // Defaults to false when the key has never been written.
    return AppUtils.getPrefBoolean(context, "activate_pswd", false);
  }
  
  private SharedPreferences.Editor prefsEditor() {
    SharedPreferences prefs = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
    return prefs.edit();
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    adView.resume();
    SharedPreferences prefs = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
    // Reread on every resume because the passcode can be changed in another activity.
    hasPassword = !"".equals(prefs.getString("password", ""));
    
    updateWallpaperSummary();
    
    AdHelper.onResume(this);
  }
  
  private void updateWallpaperSummary() {
    SharedPreferences prefs = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
    // "change_wp" indexes R.array.change_bg and defaults to 1. For example, a stored 2 shows the
    // third entry as the summary, so the value must stay within the array's bounds.
    wallpaperChoice = prefs.getInt("change_wp", 1);
    String[] list = getResources().getStringArray(R.array.change_bg);
    PreferenceManager p = getPreferenceScreen().getPreferenceManager();
    p.findPreference("change_wp").setSummary(list[wallpaperChoice]);
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    adView.pause();
    AdHelper.onPause(this);
  }
  
  @Override
  protected void onDestroy() {
    adView.destroy();
    super.onDestroy();
  }
  
  @Override
  public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
    if (preference == findPreference("change_wp")) {
      showDialog(1);
    } else if (preference == findPreference("time_mode")) {
      showDialog(2);
    } else if (preference == findPreference("prev")) {
      // The "prev_lock" extra makes the service show the lock screen even when locking is
      // disabled.
      Intent service = new Intent(this, ScreenLockService.class);
      service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      service.putExtra("prev_lock", true);
      startService(service);
      
      // The rating dialog is posted 2000 ms later on this activity's handler, after the preview
      // has been shown.
      handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            AppUtils.showRatingDialog(ScreenConfig.this);
          }
        }, 2000);
      
    } else if (preference == findPreference("activate_pswd")) {
      
      // When the box is checked and no password exists, the passcode screen is opened, and request
      // 0 decides the final state. When it is checked and a password exists, the flag is stored at
      // once.
      if (((CheckBoxPreference)preference).isChecked() && hasPassword == false) {
        startActivityForResult(new Intent(this, EnterPasscodeActivity.class), 0x00);
      } else if (((CheckBoxPreference)preference).isChecked() && hasPassword == true) {
        AppUtils.setPrefBoolean(getApplicationContext(), "activate_pswd", true);
      }
      
      // Unchecking always stores false, whether or not a password exists.
      if (((CheckBoxPreference)preference).isChecked() == false) {
        AppUtils.setPrefBoolean(getApplicationContext(), "activate_pswd", false);
      }
      
    } else if (preference == findPreference("change_pswd")) {
      // Uses the same request code 0, so the checkbox is resynced after a change as well.
      startActivityForResult(new Intent(this, EnterPasscodeActivity.class), 0x00);
    } else if (preference == findPreference("disable")) {
      // Any exception while opening security settings is swallowed, and the click still goes to
      // the superclass.
      try {
        startActivity(new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS));
      } catch (Exception ex) {
      }
    }
    
    return super.onPreferenceTreeClick(preferenceScreen, preference);
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    
    switch (requestCode) {
      
      case 0:
        // The result code is ignored. Only the stored password decides the outcome, so backing out
        // without saving one leaves the box unchecked and the flag false.
        SharedPreferences prefs = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        hasPassword = !"".equals(prefs.getString("password", ""));
        if (hasPassword) {
          ((CheckBoxPreference)findPreference("activate_pswd")).setChecked(true);
          AppUtils.setPrefBoolean(getApplicationContext(), "activate_pswd", true);
        } else {
          ((CheckBoxPreference)findPreference("activate_pswd")).setChecked(false);
          AppUtils.setPrefBoolean(getApplicationContext(), "activate_pswd", false);
        }
        break;
      
      case 1:
        // Null data, as on a cancelled pick, leaves the preferences unchanged. The summary is
        // refreshed by onResume when this activity returns.
        if (data != null) {
        	SharedPreferences.Editor editor = prefsEditor();
        	editor.putString("gallery_select_photo", data.getDataString());
        	// The value 2 is the gallery entry of the wallpaper list, matching case 2 of dialog 1.
        	editor.putInt("change_wp", 2);
        	editor.commit();
        }
        break;
      
      default:
        break;
    }
  }
  
  @Override
  protected Dialog onCreateDialog(int id) {
    AlertDialog.Builder builder = null;
    Dialog dialog = null;
    
    switch (id) {
      
      case 1:
        DialogInterface.OnClickListener OkClick1 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int item) {
            
              // Item 3 opens the publisher search instead of choosing a wallpaper and leaves
              // wallpaperChoice unchanged.
              if (item == 3) {
                AppUtils.openPublisherSearch(ScreenConfig.this);
              } else {
                // Set right away for items 0 to 2, although items 1 and 2 store their choice only
                // after another screen returns.
                wallpaperChoice = item;
                SharedPreferences.Editor editor = prefsEditor();
                switch (item) {
                  default: break;
                  
                  case 2: {
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 1);
                    break;
                  }
                  
                  // Clearing the gallery URI and setting "app_select_photo" to 0 makes
                  // ScreenLockView compute photoid -1, so it falls back to the system wallpaper.
                  case 0: {
                    editor.putString("gallery_select_photo", "");
                    editor.putInt("app_select_photo", 0);
                    editor.putInt("change_wp", item);
                    editor.commit();
                    updateWallpaperSummary();
                    break;
                  }
                  
                  case 1: {
                    Intent intent = new Intent();
                    intent.setClass(ScreenConfig.this, Wallpaper_Selector.class);
                    startActivity(intent);
                    break;
                  }
                }
              }
              dialog.dismiss();
            }
          };
        
        DialogInterface.OnClickListener Cancel1 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            
            }
          };
        
        builder = new AlertDialog.Builder(this)
          .setTitle(R.string.wallpaper_change)
          .setSingleChoiceItems(R.array.change_bg, wallpaperChoice, OkClick1)
          .setNegativeButton(R.string.cancel, Cancel1);
        
        dialog = builder.create();
        break;
      
      case 2:
        DialogInterface.OnClickListener OkClick2 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Item 1 of R.array.time_format_items means 24-hour. The checked item starts from
              // the current system format.
              boolean is24 = which == 1;
              setHour24Setting(is24);
              dialog.dismiss();
            }
          };
        
        DialogInterface.OnClickListener Cancel2 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            
            }
          };
        
        builder = new AlertDialog.Builder(this)
          .setTitle(R.string.format_time_title)
          .setSingleChoiceItems(R.array.time_format_items, DateFormat.is24HourFormat(this) ? 1 : 0, OkClick2)
          .setNegativeButton(R.string.cancel, Cancel2);
        
        dialog = builder.create();
        break;
    }
    // Null for any other dialog id.
    return dialog;
  }
  
  // Set the system 12/24 hour display setting
  private void setHour24Setting(boolean is24) {
    ContentResolver cv = getContentResolver();
    // Writes "24" or "12" to the system TIME_12_24 setting. Writing system settings requires the
    // WRITE_SETTINGS permission.
    Settings.System.putString(cv, Settings.System.TIME_12_24, is24 ? "24" : "12");
  }
}
