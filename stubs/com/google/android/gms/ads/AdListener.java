// Stand-in for the Google Mobile Ads listener: ˇ() is "ad loaded", ˇˇˇ() is "ad closed".
package com.google.android.gms.ads;

public abstract class AdListener {

	public void ˇ() {
	}

	public void ˇˇˇ() {
	}
}
