/*
 * Declares show, hide and visibility checks for a danmaku display, plus adding, removing and
 * resuming DanmakuTask callbacks and pausing.
 */
package com.drarario.daily.ui.danmaku;

public interface DanmakuManager {

    public boolean isVisible();
    public void show();
    public void hide();
    public void addListener(DanmakuTask danmakuTask);
    public void removeListener(DanmakuTask danmakuTask);
    public void resume(DanmakuTask danmakuTask);
    public void pause();
}
