// Stand-in for Google Analytics' parameter names.
package com.google.android.gms.analytics;

public final class u2c9u2c9u2c9 {

	/** The parameter name of the custom dimension at this index. */
	public static String ˊˊ(int index) {
		return "cd" + index;
	}

	/** The parameter name of the custom text at this index. */
	public static String ˊˊˊ(int index) {
		return "ct" + index;
	}
}
