/*
 * Abstract base in which each instance creates its own private anonymous Placeholder object when
 * it is constructed.
 */
package com.m2c.studio.game;

public abstract class ListenerHolder {
      private final Placeholder listener = new Placeholder() {
  };
}
