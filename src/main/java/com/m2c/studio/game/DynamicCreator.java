/*
 * Loads a named class from the Google Play services package through a package context that
 * includes its code, creates an instance of it, and has the subclass turn that binder into the
 * remote creator. The result is cached per instance; a failure propagates as an exception.
 */
package com.m2c.studio.game;

import android.content.Context;
import android.os.IBinder;

/**
 * Reaches a creator class inside Google Play services. The first call loads it with the services'
 * class loader; later calls give the kept instance. A failure throws, and the caller falls back.
 */
public abstract class DynamicCreator {
	private final String className;
	private Object remoteInstance;

	protected DynamicCreator(String className) {
		this.className = className;
	}

	protected abstract Object createInstance(IBinder binder);

	protected final Object getRemoteInstance(Context context) throws Exception {
		if (remoteInstance == null) {
			Context remoteContext = context.createPackageContext("com.google.android.gms",
					Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			Class<?> creatorClass = remoteContext.getClassLoader().loadClass(className);
			// newInstance needs a public no-arg constructor. If anything here throws,
			// remoteInstance stays null and the next call tries again.
			remoteInstance = createInstance((IBinder) creatorClass.newInstance());
		}
		return remoteInstance;
	}
}
