package com.m2c.studio.game;

/**
 * Base of the callback interfaces.
 */
public interface BaseCallback {
}
