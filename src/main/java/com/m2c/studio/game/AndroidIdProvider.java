/*
 * Supplies the device's Settings.Secure "android_id" value to DeviceIdTracker under the key
 * "android_id". Any exception from the lookup is swallowed, and fetchId then returns null.
 */
package com.m2c.studio.game;

import android.content.Context;
import android.provider.Settings;

public final class AndroidIdProvider extends DeviceIdTracker {
   private Context context;

   public AndroidIdProvider(Context context) {
      super("android_id");
      this.context = context;
   }

   @Override
   public final String fetchId() {
      String id = null;

      try {
         id = Settings.Secure.getString(this.context.getContentResolver(), "android_id");
      } catch (Exception e) {
      }

      return id;
   }
}
