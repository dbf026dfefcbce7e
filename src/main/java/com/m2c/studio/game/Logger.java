/*
 * Holds a log tag together with flags describing it.
 */
package com.m2c.studio.game;

public final class Logger {

    private static boolean defaultDebug = false;

    private final boolean tagValid;

    private boolean debugEnabled;
    private boolean initialized;

    protected final String tag;

    public Logger(String tag) {
        this(tag, defaultDebug);
    }

    private Logger(String tag, boolean debug) {
        // An empty or null tag is rejected with the given message.
        com.google.android.gms.common.internal.Preconditions.checkNotEmpty(tag, "The log tag cannot be null or empty.");

        this.tag = tag;
        // tagValid is true only for tags of 23 characters or fewer. debugEnabled takes the static
        // default, which is false.
        this.tagValid = (tag.length() <= 23);
        this.debugEnabled = debug;
        this.initialized = false;
    }

}
