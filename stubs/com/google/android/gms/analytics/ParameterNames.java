// Stand-in for Google Analytics' parameter names.
package com.google.android.gms.analytics;

public final class ParameterNames {

	/** The parameter name of the custom dimension at this index. */
	public static String customDimension(int index) {
		return "cd" + index;
	}

	/** The parameter name of the custom text at this index. */
	public static String customText(int index) {
		return "ct" + index;
	}
}
