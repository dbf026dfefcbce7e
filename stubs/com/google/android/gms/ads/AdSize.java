// Stand-in for the Google Mobile Ads sizes: a size in dp that the banner measures to; BANNER is
// 320 x 50.
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	/**
	 * Package-private here; the library's AdSize(int, int) is public.
	 */
	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
