/*
 * Empty deprecated marker interface, used as the bound for ServerCallback's first type parameter.
 */
package com.m2c.studio.game;

@Deprecated
public interface DeprecatedMarker {
}
