/*
 * Bridges room push notifications to the banner animation queue. onCreateView finds the banner
 * FrameLayout, wraps it in a BannerAnimManager, then registers mRoomCommonNotify. Each accepted
 * notification becomes a LotteryBannerAnimEntity added to that manager, and onDestroy unregisters
 * the handler. The bus and registry hooks are empty and getEvents returns an empty array, so the
 * push handler is the component's only input.
 */
package com.yy.huanju.chatroom.banner;

import android.util.SparseArray;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.drarario.daily.cache2.ConfigCache2;
import com.yy.huanju.PushUICallBack;
import com.yy.huanju.R;
import com.yy.huanju.chatroom.banner.proto.PCS_DrararioRoomCommonNotify;
import com.yy.huanju.commonModel.bbst.ChatRoomNotifyLet;
import com.yy.huanju.component.bus.ComponentBusEvent;
import com.yy.huanju.component.wrapper.IActivityServiceWrapper;

import sg.bigo.core.component.AbstractComponent;
import sg.bigo.core.component.ComponentHost;
import sg.bigo.core.component.registry.MutableRegistry;
import sg.bigo.core.mvp.presenter.Presenter;

/**
 * Desc 房间banner的桥接组件，用于收到推送后调起banner里的动画view
 */

public class BannerComponent extends AbstractComponent<Presenter, ComponentBusEvent, IActivityServiceWrapper> {
    private static final String TAG = "BannerComponent";

    private FrameLayout mBannerLayout;
    private BannerAnimManager mBannerAnimManager;

    public BannerComponent(@NonNull ComponentHost host) {
        super(host);
    }

    /**
     * The manager is built before the handler is registered, so a push that arrives right after
     * registration finds mBannerAnimManager already set.
     */
    @Override
    public void onCreateView() {
        // 获取banner容器
        mBannerLayout = (FrameLayout) mActivityServiceWrapper.findViewById(R.id.generateGuardFrameLayout);
        // 创建anim管理类
        mBannerAnimManager = new BannerAnimManager(mBannerLayout, true);
        // 注册通知，进行添加
        ChatRoomNotifyLet.Inst().regPushHandler(mRoomCommonNotify);
    }

    @Override
    public void onViewCreated() {

    }

    /**
     * 房间通用推送通知
     */
    private PushUICallBack<PCS_DrararioRoomCommonNotify> mRoomCommonNotify = new PushUICallBack<PCS_DrararioRoomCommonNotify>() {
        @Override
        public void onPushOnUIThread(PCS_DrararioRoomCommonNotify res) {
            // Invalid types are dropped first. Among valid types only type 1 is also gated by the
            // ConfigCache2 lottery switch, so every other valid type reaches the queue.
            if(!PCS_DrararioRoomCommonNotify.Companion.isTypeValid(res.getType())) { // 如果type非法
                return;
            }

            if(res.getType() == 1 && !ConfigCache2.getInstance().isLotterySwitch()) { // 如果是中奖推送，并且开关关闭，则忽略
                return;
            }

            // 从extra里取出头像、昵称和奖品
            String avatar = res.getMapExtra().get(LotteryBannerAnimEntity.Companion.getAVATAR());
            // The keys are constants exposed by LotteryBannerAnimEntity. A key absent from the map
            // gives null, which becomes an empty string when the entity is built below, so the
            // entity never receives null.
            String name = res.getMapExtra().get(LotteryBannerAnimEntity.Companion.getNAME());
            String award = res.getMapExtra().get(LotteryBannerAnimEntity.Companion.getAWARD());

            // 往队列里添加元素并显示
            mBannerAnimManager.addBannerAnimEntity(new LotteryBannerAnimEntity(
                    avatar == null ? "" : avatar,
                    name == null ? "" : name,
                    award == null ? "" : award));
        }
    };

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // 取消通知注册
        ChatRoomNotifyLet.Inst().unregPushHandler(mRoomCommonNotify);
        // Unregistering before the base teardown means no later push can queue a banner into the
        // manager of a destroyed component.
        super.onDestroy(owner);
    }

    @Override
    public ComponentBusEvent[] getEvents() {
        return new ComponentBusEvent[0];
    }

    @Override
    public void onEvent(ComponentBusEvent componentBusEvent, SparseArray<Object> sparseArray) {

    }

    @Override
    public void registerComponent(@NonNull MutableRegistry registry) {

    }

    @Override
    public void unregisterComponent(@NonNull MutableRegistry registry) {

    }
}
