// Stand-in for Google Play services' parameter-map formatting.
package com.google.android.gms.internal;

import java.util.Map;
import java.util.TreeMap;

public final class ParameterMaps {

	/** The text form of a parameter map: its entries in key order, as {key=value, ...}. */
	public static String format(Map<String, String> params) {
		return new TreeMap<String, String>(params).toString();
	}
}
