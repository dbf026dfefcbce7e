/*
 * Tracks one device identifier under a fixed key. A subclass supplies the raw value through
 * fetchId, and recordIfChanged filters it, compares it with the stored TrackerState and, on a
 * change, updates that state and appends a HistoryEntry to a bounded list. restoreFrom reloads the
 * state and the matching history from a TrackerSnapshot, and isUnderLimit reports whether the
 * number of recorded changes is still within bounds.
 */
package com.m2c.studio.game;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class DeviceIdTracker {
    private final String key;
    private TrackerState state;
    private List<HistoryEntry> history;
    /**
     * Largest number of history entries held; each add beyond it drops the oldest entry.
     */
    private final int maxHistory = 10;
    /**
     * isUnderLimit stays true while the change count is 20 or less, so the 21st recorded change
     * turns it false.
     */
    private final int maxCount = 20;

    public DeviceIdTracker(String key)
    {
        this.key = key;
    }

    /** Reads the current id and records it when it differs from the stored one. */
    public final boolean recordIfChanged()
    {
        boolean changed = false;
        String newValue = null;
        String oldValue = null;
        int count = 0;
        TrackerState current = this.state;
        if (current != null) {
            oldValue = current.getValue();
            count = current.getCount();
        }

        String fetched = this.fetchId();
        if (fetched != null) {
            fetched = fetched.trim();
            // Blank values, "0" and any casing of "unknown" are rejected after trimming, so "
            // Unknown " leaves newValue null and nothing is recorded.
            if ((fetched.length() != 0) && (!"0".equals(fetched)) && (!"unknown".equals(fetched.toLowerCase(Locale.US)))) {
                newValue = fetched;
            }
        }

        // Only a new, different, non-null value counts. On the first valid read, current is null,
        // oldValue is null and count is 0, so the state gets count 1 and the entry's old value is
        // null.
        if ((newValue != null) && (!newValue.equals(oldValue)))
        {
            if (current == null)
                current = new TrackerState();
            current.setValue(newValue);
            current.setTimestamp(System.currentTimeMillis());
            count++;
            current.setCount(count);

            HistoryEntry entry = new HistoryEntry();
            entry.setKey(this.key);
            entry.setNewValue(newValue);
            entry.setOldValue(oldValue);
            entry.setTimestamp(current.getTimestamp());

            if (this.history == null)
            {
                this.history = new ArrayList<>(2);
            }
            this.history.add(entry);
            // Holds the list at maxHistory by dropping index 0, the oldest entry; an 11th entry
            // evicts the first.
            if (this.history.size() > maxHistory) {
                this.history.remove(0);
            }
            this.state = current;
            changed = true;
        }
        return changed;
    }

    public final String getKey() {
        return this.key;
    }

    public abstract String fetchId();

    public final boolean isUnderLimit() {
        return (this.state == null) || (this.state.getCount() <= maxCount);
    }

    public final TrackerState getState() {
        return this.state;
    }

    public final List<HistoryEntry> getHistory() {
        return this.history;
    }

    public final void clearHistory() {
        this.history = null;
    }

    /**
     * Replaces the state with the snapshot's entry for this key, which is null when the key is
     * absent. History entries whose key matches are added after any entries already held.
     */
    public final void restoreFrom(TrackerSnapshot snapshot) {
        this.state = snapshot.getStates().get(this.key);
        List<HistoryEntry> entries = snapshot.getHistory();
        if ((entries != null) && (entries.size() > 0)) {
            if (this.history == null)
                this.history = new ArrayList<>();
            Iterator<HistoryEntry> iterator = entries.iterator();
            while (iterator.hasNext()) {
                HistoryEntry entry = iterator.next();
                if (this.key.equals(entry.key))
                    this.history.add(entry);
            }
        }
    }
}
