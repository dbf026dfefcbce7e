/*
 * Holds one featured app's package name and dialog texts, built by AdConfig from an "ap" entry;
 * note the constructor takes content before title.
 */
package com.m2c.studio.game;

public class AppAdInfo {
	private static final String TAG = AppAdInfo.class.getName();
	// the packagename of the ad;
	public String packageName;
	// title
	public String title;
	// content
	public String content;
	// okText
	public String okText;
	// exitText
	public String exitText;

	public AppAdInfo(String content, String title, String packageName, String ok, String exit) {
		this.title = title;
		this.content = content;
		this.packageName = packageName;
		this.okText = ok;
		this.exitText = exit;
	}
}
