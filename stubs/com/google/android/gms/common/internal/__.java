// Stand-in for Google Play services' argument checks.
package com.google.android.gms.common.internal;

public final class __ {

	/** Throws NullPointerException with the message when the reference is null. */
	public static Object ˇ(Object reference, Object message) {
		if (reference == null) {
			throw new NullPointerException(String.valueOf(message));
		}
		return reference;
	}

	/** Throws IllegalArgumentException with the message when the text is null or empty. */
	public static String ˇ(String text, Object message) {
		if (text == null || text.length() == 0) {
			throw new IllegalArgumentException(String.valueOf(message));
		}
		return text;
	}
}
