/*
 * Lists what the mic-seat presenter asks of its view: the owner seat display, the seat description
 * data, and drawing emotions and the slot machine. The presenter checks isRunning before handling
 * emotion notifications and drops them while it returns false.
 */
package com.yy.huanju.component.micseat.view;

import com.yy.huanju.micseatdec.proto.AFInfo;
import com.yy.sdk.module.emotion.EmotionInfo;

import java.util.ArrayList;

import sg.bigo.core.mvp.view.MvpView;

/**
 * 麦位的接口
 */

public interface IMicSeatView extends MvpView {


    void setOwNobleImage(int imageId);


    void setOwNobleLevelImage(int imageId);


    void setOwName(String name);


    void setOwAvatar(String avatar);


    void updateMicSeatDec(AFInfo MicSeatDec);


    /**
     * Called both when updateOwnerMic finds the owner seat empty and from checkOwnerOccupied.
     */
    void clearOwnerMicView();

    void refreshOwRipple();

    /**
     * 判断页面是否处于活跃状态（是否正常显示）
     */
    boolean isRunning();

    /**
     * 绘制 gif
     */
    void drawGif(int seatIndex, EmotionInfo emotionInfo);

    /**
     * 绘制 gif，并显示结果
     *
     * @param resultIndex 结果索引
     */
    void drawGifWithResult(int seatIndex, int resultIndex, EmotionInfo emotionInfo);

    /**
     * 绘制 svga
     */
    void drawSvga(int seatIndex, int orderIndex, EmotionInfo emotionInfo);

    /**
     * 开始转动老虎机
     *
     * @param isRoomOwner 是否是房主
     * @param result      点数
     */
    void startSlotMachine(boolean isRoomOwner, int seatIndex , ArrayList<Integer> result);

}
