package com.m2c.studio.game;

/**
 * Empty marker interface.
 */
public interface Marker {
}
