package com.m2c.studio.game;

/**
 * Marker type that bounds ServerCallback's server-parameter type.
 */
public interface ServerParameters {
}
