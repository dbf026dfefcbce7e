// Stand-in for Google Play services' placeholder +1 button: a plain disabled "+1" button, shown
// when the real button can't be made.
package com.google.android.gms.plus;

import android.content.Context;
import android.widget.Button;

public class PlusOneDummyView extends Button {

	public PlusOneDummyView(Context context, int size) {
		super(context);
		setText("+1");
		setEnabled(false);
	}
}
