/*
 * Keeps one lazily created sender that holds a LightDanmakuController. sendDanmaku builds an item
 * from UserManager's current avatar, id and display name, puts it at the front of the controller
 * view's data, and then drops the controller reference, so each attached controller gets at most
 * one send.
 */
package com.drarario.daily.ui.danmaku.v1;

import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.danmaku.model.DanmakuItem;

public class DanmakuSender {

    private final static String TAG = DanmakuSender.class.getSimpleName();
    private LightDanmakuController player;
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance once
     * another thread has published it.
     */
    private static volatile DanmakuSender instance;

    private DanmakuSender(){}

    private static DanmakuSender getInstance(){
        // Double-checked locking: the lock is taken only while no instance exists, and the inner
        // check stops two threads that both passed the outer check from creating two senders.
        if(instance == null){
            synchronized (InteractionManager.class){
                if (instance == null) {
                    instance = new DanmakuSender();
                }
            }
        }
        return instance;
    }
    private void detachPlayer(LightDanmakuController player) {
        this.player = null;
    }
    private void sendDanmaku(String content) {
        final LightDanmakuController player = this.player;
        if (player != null) {
            if (player.view != null) {
                UserManager.getInstance();
                DanmakuItem xcDanmuBean = new DanmakuItem();
                xcDanmuBean.title = content;
                xcDanmuBean.avatarUrl = UserManager.getAvatar();
                xcDanmuBean.timestamp = UserManager.getId();
                xcDanmuBean.content = UserManager.getDisplayName();
                // The item joins the data list only; it appears on screen when a slot is next
                // refilled and picks it at random.
                player.view.addToDanmukuItemsView(xcDanmuBean);
            }
            // The reference is cleared even when the controller has no view, so a later send does
            // nothing until a controller is attached again.
            this.player = null;
        }
    }
}
