/*
 * wrap puts any object in a binder stub; unwrap casts the wrapper's binder back to that stub, so a
 * wrapper not made here throws ClassCastException.
 */
package com.m2c.studio.game;

/**
 * Holds an object in an ObjectWrapper, to hand it through a binder within this process.
 */
public final class ObjectWrappers {

	private static final class Holder extends ObjectWrapper.Stub {
		private final Object object;

		Holder(Object object) {
			this.object = object;
		}
	}

	public static ObjectWrapper wrap(Object object) {
		return new Holder(object);
	}

	/**
	 * The object of a wrapper made by wrap in this process.
	 */
	public static Object unwrap(ObjectWrapper wrapper) {
		return ((Holder) wrapper.asBinder()).object;
	}
}
