/*
 * Click handler that reads the policy_url string resource and starts an ACTION_VIEW intent for it
 * from the held activity, so the system opens the page in a matching app.
 */
package com.m2c.studio.game;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.m2c.studio.silde.keypad.R;

/**
 * Opens the privacy-policy page in the browser.
 */
public class PolicyClickListener implements View.OnClickListener {
	private final Activity activity;

	public PolicyClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.policy_url))));
	}
}
