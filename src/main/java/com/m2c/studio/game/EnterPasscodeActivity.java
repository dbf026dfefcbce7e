/*
 * Collects a new passcode: OK accepts only exactly four digits, saves them as a string under
 * "password" and closes. Any other input shows a toast and leaves the screen open and the stored
 * passcode unchanged.
 */
package com.m2c.studio.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.m2c.studio.silde.keypad.R;

/**
 * Asks for a new four-digit passcode and saves it under "password", where PinView reads it.
 * Anything else is refused and nothing is saved.
 */
public class EnterPasscodeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_passcode);
		final EditText passcodeEdit = (EditText) findViewById(R.id.passcode_edit);
		findViewById(R.id.passcode_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String passcode = passcodeEdit.getText().toString();
				// matches tests the whole string, so "123" and "12345" both fail.
				if (!passcode.matches("[0-9]{4}")) {
					Toast.makeText(EnterPasscodeActivity.this, R.string.passcode_invalid, Toast.LENGTH_SHORT).show();
					return;
				}
				AppUtils.setPrefString(EnterPasscodeActivity.this, "password", passcode);
				finish();
			}
		});
	}
}
