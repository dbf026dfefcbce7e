/*
 * Mutable bean for a tracker's current id, its change count and the time it was taken; restoring
 * from a snapshot shares this object by reference rather than copying it.
 */
package com.m2c.studio.game;

/**
 * The latest accepted id of a DeviceIdTracker, with its change count and the time it was taken.
 */
public class TrackerState {
	private String value;
	private int count;
	private long timestamp;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
