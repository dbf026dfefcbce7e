/*
 * Deprecated callback that keeps both type parameters of BaseCallback2 and adds load and error
 * notifications.
 */
package com.m2c.studio.game;

@Deprecated
public interface ServerCallback
    <ADDITIONAL_PARAMETERS extends DeprecatedMarker, SERVER_PARAMETERS extends ServerParameters>
    extends BaseCallback2
    <ADDITIONAL_PARAMETERS, SERVER_PARAMETERS> {
  public void onLoaded();

  public void onError();
}
