/*
 * Declares the calls other code can make on the chat room panel component, a LifecycleComponent2:
 * setting flags, initialising panel visibility from a root view, forwarding activity results and
 * touch-downs, and refreshing plugins, function items and panels.
 */
package com.yy.huanju.component.chatroomPanel;

import android.content.Intent;
import android.view.View;

import sg.bigo.core.component.registry.LifecycleComponent2;

/**
 * 直播间面板区域组件接口
 */
public interface IChatRoomPanelComponent extends LifecycleComponent2 {
    void setIsHandsFree(boolean isHandsFree);

    boolean isWearSetting();

    void setReceiveEnable(boolean enable);

    void initPanelsVisibility(View rootView);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onParentTouchDown(int x, int y);

    void updatePlugins();

    void updateEmotionPlugins();

    void updateFunctionItems(boolean changed);

    void updateFunctionRedPoint(boolean show);

    void showLotteryDialog();

    void showWearPanel();

    void setCurrentWearSeat(int index);
}
