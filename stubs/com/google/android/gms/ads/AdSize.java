// Stand-in for the Google Mobile Ads sizes: ˉˉˉ is the banner.
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize ˉˉˉ = new AdSize();
}
