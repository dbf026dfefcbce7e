// Stand-in for the +1 button creator that Google Play services holds: it makes a plain "+1" button
// on the caller's context and hands it back wrapped.
package com.google.android.gms.plus.plusone;

import android.content.Context;
import android.os.IBinder;
import android.widget.Button;

import com.m2c.studio.game.ObjectWrapper;
import com.m2c.studio.game.ObjectWrappers;
import com.m2c.studio.game.PlusOneButtonCreator;

public class PlusOneButtonCreatorImpl extends PlusOneButtonCreator.Stub {

	@Override
	public IBinder asBinder() {
		return this;
	}

	/**
	 * Size, annotation, URL and request code go unused here, unlike the Play services creator,
	 * whose button uses them.
	 */
	@Override
	public ObjectWrapper createPlusOneButton(ObjectWrapper wrapper, int size, int annotation, String url, int requestCode) {
		Button button = new Button((Context) ObjectWrappers.unwrap(wrapper));
		button.setText("+1");
		return ObjectWrappers.wrap(button);
	}

	@Override
	public ObjectWrapper createPlusOneButtonWithAccount(ObjectWrapper wrapper, int size, int annotation, String url, String account) {
		return createPlusOneButton(wrapper, size, annotation, url, 0);
	}
}
