/*
 * Holds two public static strings: an author name and a package name.
 */
package com.m2c.studio.game;

public final class AppInfo {
    public static String author = "Example Studio";
    public static String rmPackage = "com.m2c.studio.game.rm";
}
