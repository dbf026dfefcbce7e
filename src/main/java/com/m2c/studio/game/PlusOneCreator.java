/*
 * Creates a +1 button View through a remote PlusOneButtonCreator obtained from a single shared
 * DynamicCreator instance. Any failure falls back to a PlusOneDummyView of the requested size.
 */
package com.m2c.studio.game;

import android.content.Context;
import android.os.IBinder;
import android.view.View;

import com.google.android.gms.plus.PlusOneDummyView;

public final class PlusOneCreator extends DynamicCreator {
	private static final PlusOneCreator sInstance = new PlusOneCreator();

	private PlusOneCreator() {
		super("com.google.android.gms.plus.plusone.PlusOneButtonCreatorImpl");
	}

	public static View createPlusOneButton(Context context, int size, int annotation, String url, int requestCode) {
		try {
			// A null url raises an exception that the catch below turns into the dummy view, as it
			// does for remote errors or a failed cast.
			if (url == null)
				throw new NullPointerException();
			return (View) ObjectWrappers.unwrap(((PlusOneButtonCreator) sInstance.getRemoteInstance(context)).createPlusOneButton(ObjectWrappers.wrap(context), size, annotation, url, requestCode));
		}
		catch (Exception e) {
			return new PlusOneDummyView(context, size);
		}
	}

	@Override
	protected final Object createInstance(IBinder binder) {
		return PlusOneButtonCreator.Stub.asInterface(binder);
	}
}
