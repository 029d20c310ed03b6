/*
 * Declares a single parameterless action that DanmakuManager adds, removes and resumes.
 */
package com.drarario.daily.ui.danmaku;

public interface DanmakuTask {

    public void execute();
}
