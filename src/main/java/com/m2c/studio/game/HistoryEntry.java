/*
 * A plain record of one tracked-id change. The fields are package-private, so trackers and tests
 * read them directly, and the setters are for the code that builds the entries.
 */
package com.m2c.studio.game;

/**
 * One change of a tracked id: the tracker's key, the new and old values and the time.
 */
public class HistoryEntry {
	String key;
	String newValue;
	String oldValue;
	long timestamp;

	public void setKey(String key) {
		this.key = key;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
