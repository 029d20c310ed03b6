/*
 * Shows notices at the top of the room screen in the RoomPushComein view, and pops a dialog for
 * returned lucky gift money. onCreateView finds the view, onViewCreated subscribes to
 * TopNoticeController, and onDestroy unsubscribes, so room broadcasts and lucky gift pushes arrive
 * only between those steps. Limited gift successes come in through ITopNoticeComponent instead.
 * For those, the sender's nickname is looked up first, then the notice goes to the same view with
 * offer followed by update.
 */
package com.yy.huanju.component.topNotice;

import android.util.SparseArray;

import androidx.lifecycle.LifecycleOwner;

import com.yy.huanju.R;
import com.yy.huanju.chatroom.view.RoomPushComein;
import com.yy.huanju.commonModel.cache.UserInfoUtil;
import com.yy.huanju.component.bus.ComponentBusEvent;
import com.yy.huanju.component.topNotice.model.TopNoticeController;
import com.yy.huanju.component.topNotice.model.TopNoticeModelCallback;
import com.yy.huanju.component.wrapper.IActivityServiceWrapper;
import com.yy.huanju.contacts.SimpleContactStruct;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.widget.dialog.ReturnLuckyGiftMoneyDialog;

import sg.bigo.common.RunUtils;
import sg.bigo.core.component.AbstractComponent;
import sg.bigo.core.component.ComponentHost;
import sg.bigo.core.component.registry.MutableRegistry;
import sg.bigo.core.mvp.presenter.Presenter;

public class TopNoticeComponent extends AbstractComponent<Presenter, ComponentBusEvent, IActivityServiceWrapper>
        implements ITopNoticeComponent, TopNoticeModelCallback {



    /**
     * Looked up in onCreateView. onRoomBroadcast and the limited gift path use it without a null
     * check, so they rely on onCreateView having run first.
     */
    private RoomPushComein mRoomPushComein;

    public TopNoticeComponent(ComponentHost host) {
        super(host);
    }

    @Override
    public void onCreateView() {
        mRoomPushComein = (RoomPushComein) mActivityServiceWrapper.findViewById(R.id.room_push_reward);
    }

    @Override
    public void onViewCreated() {
        // Subscribing here, after onCreateView has set mRoomPushComein, keeps broadcasts from
        // reaching the component before the view is found.
        TopNoticeController.getInstance().addListener(this);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);
        // Pairs with addListener in onViewCreated, so the component stops receiving pushes once it
        // is destroyed.
        TopNoticeController.getInstance().removeListener(this);
    }

    @Override
    public void onRoomBroadcast(RoomPushComein.RoomPushInfo pushInfo) {
        // Each notice is passed to the view with offer and then update, the same pair the limited
        // gift path uses.
        mRoomPushComein.offer(pushInfo);
        mRoomPushComein.update(pushInfo);
    }

    @Override
    public void onLuckGiftMoney(final int money) {
        // Because of the 1000 ms delay, isRunning and the stored panel source are checked when the
        // task runs, not when the push arrives. If the host stopped in that second, nothing is
        // shown.
        RunUtils.postDelayed(() -> {
            //延时显示
            ReturnLuckyGiftMoneyDialog dialog = new ReturnLuckyGiftMoneyDialog(mActivityServiceWrapper.getContext(), money);
            // 102: gift panel was opened from the lucky gift card
            if (mActivityServiceWrapper.isRunning()
                    && SharePrefManager.getJumpToGiftPanelSourcve(mActivityServiceWrapper.getContext())
                    == 102
                    && money != 0) {
                // The dialog is built every time but shown only when the host is running and both
                // checks pass. A zero amount never shows it, whatever the source.
                dialog.show();
            }
        }, 1000L);
    }

    @Override
    public void onLimitedGiftSuccess(int fromUid, String giftName, String giftUrl) {
        // The notice is built only from the lookup's reply. A failed lookup or a null contact
        // drops it without any message.
        UserInfoUtil.getInstance().getUserInfoByUid(fromUid,
                0, new UserInfoUtil.OnGetSingleUserInfoCallback() {

                    @Override
                    public void OnGetUserInfo(SimpleContactStruct contactStruct) {
                        if (contactStruct != null) {
                            // isRunning is checked when the reply comes, so a reply that arrives
                            // after the host has stopped is dropped.
                            if (mActivityServiceWrapper.isRunning()) {
                                // Carries the sender uid, nickname, gift name and gift url.
                                // TopNoticeController builds broadcast notices with 3 in the
                                // position where this uses 2.
                                RoomPushComein.RoomPushInfo pushInfo = new RoomPushComein.RoomPushInfo(fromUid,
                                        contactStruct.nickname,
                                        0,
                                        "",
                                        2,
                                        giftName,
                                        giftUrl);
                                mRoomPushComein.offer(pushInfo);
                                mRoomPushComein.update(pushInfo);
                            }
                        }
                    }

                    @Override
                    public void OnGetUserInfoFailed(int reason) {
                    }
                });
    }

    @Override
    public void registerComponent(MutableRegistry registry) {
        // Registers under ITopNoticeComponent so other components can fetch it by that interface;
        // unregisterComponent removes the same key.
        registry.register(ITopNoticeComponent.class, this);
    }

    @Override
    public void unregisterComponent(MutableRegistry registry) {
        registry.unregister(ITopNoticeComponent.class);
    }

    @Override
    public ComponentBusEvent[] getEvents() {
        // Returns no bus events and onEvent below is empty, so the component bus plays no part
        // here.
        return new ComponentBusEvent[0];
    }

    @Override
    public void onEvent(ComponentBusEvent p, SparseArray<Object> extra) {
    }
}
