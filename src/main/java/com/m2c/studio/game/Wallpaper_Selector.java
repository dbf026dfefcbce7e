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
		
		FragmentManager flm = getSupportFragmentManager();
		
		Fragment wpselect = flm.findFragmentByTag("fgmet");
		
		// The chooser dialog is only shown when none is restored under its tag "fgmet".
		if (wpselect == null) {
		
			ChooserWpFragment.newInstance().show(flm, "fgmet");
			
		}
		
	}
	
}
