package com.m2c.studio.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.m2c.studio.silde.keypad.R;

public class Wallpaper_Selector extends FragmentActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bg_frgt);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		
		Fragment chooser = fragmentManager.findFragmentByTag("fgmet");
		
		// The chooser dialog is only shown when none is restored under its tag "fgmet".
		if (chooser == null) {
		
			ChooserWpFragment.newInstance().show(fragmentManager, "fgmet");
			
		}
		
	}
	
}
