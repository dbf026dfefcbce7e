package com.m2c.studio.game;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.view.View;

import com.m2c.studio.silde.keypad.R;

/**
 * Listens for screen and call-state broadcasts, shows the lock view, and turns the system keyguard
 * off or on to follow the "enable" preference.
 */
public class ScreenLockService extends Service {
    /**
     * set when the service is created, cleared on the first screen-on broadcast
     */
    private boolean startupPending = false; 
    /**
     * set when the lock screen was hidden for a call, cleared when it is shown again after the call
     */
    private boolean relockAfterCall = false;
    private ScreenStateReceiver stateReceiver;
    private LockCallback lockManager;
    private static KeyguardManager.KeyguardLock keyguardLock;
    private TelephonyManager telephonyManager;
    ScreenLockView lockView;
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // sometimes an intent is sent and the intent is null
        if (intent != null) {
            // "prev_lock" shows the lock even when locking is disabled. "launch_lock_service"
            // shows it only when enabled.
            boolean prev_lock = intent.hasExtra("prev_lock");
            
            if (prev_lock || intent.hasExtra("launch_lock_service")) {
                showLockScreen(prev_lock);
            }
        }
        
        // make this sticky so it is restarted if killed
        return START_STICKY;
    }
    
    /**
     * justShow skips the enable check but never the call check.
     */
    private void showLockScreen(boolean justShow) {
        // only launch the lock screen in case that there is no call (neither incoming nor ongoing call)
        if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE && (isLockEnabled() || justShow)){
            // A new view is inflated and added only if none is showing or none exists yet.
            if(!lockManager.shown || lockView == null) {
                View v = View.inflate(this, R.layout.mainlock, null);
                lockManager.addLockView(v);
                lockView = (ScreenLockView) v.findViewById(R.id.lockscreen);
                lockView.setLockManager(lockManager);
            }
            lockManager.show();
        }
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        startupPending = true;
        
        stateReceiver = new ScreenStateReceiver();
        
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Registered at runtime because screen on/off broadcasts are delivered only to receivers
        // registered in code.
        registerReceiver(stateReceiver, filter);
        
        telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        
        KeyguardManager keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        lockManager = new LockCallback(getApplicationContext());
        // Static, so the same lock object both disables and re-enables the keyguard.
        keyguardLock = keyguardManager.newKeyguardLock("LockScreen");
        
        updateKeyguard();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(stateReceiver);
    }
    
    private void updateKeyguard() {
        // get keyguard manager. If there was no keyguard the inKeyguardRestrictedInputMode()
        // function always returns false
        KeyguardManager keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        
        // check if lock is enabled, if yes we disable the keyguard
        if (isLockEnabled()) {
            // check if keyguard is active at the moment
            if (keyguardManager.inKeyguardRestrictedInputMode() && keyguardLock != null) {
                // Touches the keyguard only while it is currently active.
                keyguardLock.disableKeyguard();
            }
            
        } else {
            // lock is disabled. Re-enabling keyguard: one this service disabled is not in
            // restricted mode, so that is not checked here
            if (keyguardLock != null) {
                keyguardLock.reenableKeyguard();
            }
        }
    }
    
    private boolean isLockEnabled() {
        SharedPreferences prefs = ScreenLockService.this.getSharedPreferences(getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        // Locking counts as enabled when the preference is missing.
        return prefs.getBoolean("enable", true);
    }
    
    private final class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (startupPending == true) {
                    startupPending = false;
                }
                
                updateKeyguard();
                
                if(lockManager == null)
                    lockManager = new LockCallback(getApplicationContext());
                // Screen on resumes the slide text animation. Screen off pauses it below.
                lockManager.screenView.startSlideAnimation();
                
            } else if(TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                if(lockManager == null)
                    lockManager = new LockCallback(getApplicationContext());
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                // Idle after a call: relock only if the lock was showing when the call began.
                if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                    // call ended: bring back the lock screen if it was hidden for the call
                    if (relockAfterCall) {
                        relockAfterCall = false;
                        showLockScreen(false);
                    }
                } else {
                    // Ringing or in a call: remember whether the lock was showing, then hide it so
                    // the call screen is reachable.
                    if (lockManager.shown) {
                        relockAfterCall = true;
                    }
                    lockManager.dismiss();
                }
            }else{
                // launch the lock screen
                showLockScreen(false);
                if(lockManager == null)
                    lockManager = new LockCallback(getApplicationContext());
                // Given the filter, this branch is screen off. The lock is shown first, then the
                // slide text pauses.
                lockManager.screenView.stopSlideAnimation();
            }
        }
    }
}
