/*
 * Extends BaseCallback with three no-argument notifications and an isEnabled query that
 * implementers answer.
 */
package com.m2c.studio.game;

public interface Callback extends BaseCallback {
  void onReady();

  void onOpen();

  void onClose();

  boolean isEnabled();
}
