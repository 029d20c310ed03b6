package com.yy.huanju.component.topbar;

import sg.bigo.core.component.registry.LifecycleComponent2;

/**
 * 用户列表等功能
 */
public interface ITopBarComponent extends LifecycleComponent2 {
    /**
     * 刷新TopBar的view
     */
    void updateView();

    /**
     * 显示音乐图标，比如：房主暂停音乐，再回来，看到音乐图标。
     */
    void showMusicIcon(boolean isOwnerStopMusic);
}
