package com.m2c.studio.game;

/**
 * Base of the server callbacks, typed by their additional and server parameters.
 */
public interface BaseCallback2<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS> {
}
