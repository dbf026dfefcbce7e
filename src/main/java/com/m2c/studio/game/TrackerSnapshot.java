/*
 * Final references to a states map keyed by tracker key and to one history list for all trackers;
 * both collections are kept as passed, not copied.
 */
package com.m2c.studio.game;

import java.util.List;
import java.util.Map;

/**
 * Saved tracker states by key, and the saved history of all keys.
 */
public class TrackerSnapshot {
	private final Map<String, TrackerState> states;
	private final List<HistoryEntry> history;

	public TrackerSnapshot(Map<String, TrackerState> states, List<HistoryEntry> history) {
		this.states = states;
		this.history = history;
	}

	public Map<String, TrackerState> getStates() {
		return states;
	}

	public List<HistoryEntry> getHistory() {
		return history;
	}
}
