/*
 * Declares start, stop and clear controls, implemented by LightDanmakuView.
 */
package com.drarario.daily.ui.danmaku;

public interface DanmakuPlayer {
  public void start();
  public void stop();
  public void clear();
}
