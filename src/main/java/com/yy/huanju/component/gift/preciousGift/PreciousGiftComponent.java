/*
 * Plays the precious-gift animation in a room through the full-screen gift component. An item
 * whose aniFlag is 1 or 2 is wrapped in a FullScreenAnimTask and handed to that component. When
 * the task runs, missing head icons are fetched first and the view is then filled and animated.
 * When the view reports its animation has ended, the full-screen component is told of the success.
 * A timeout cancels the view's animation. onCreateView must run before any method that touches the
 * view.
 */
package com.yy.huanju.component.gift.preciousGift;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.yy.huanju.R;
import com.yy.huanju.chatroom.ChatroomGiftItem;
import com.yy.huanju.commonModel.cache.InfoCacheBaseUtil;
import com.yy.huanju.commonModel.cache.UserHeadIconUtil;
import com.yy.huanju.component.bus.ComponentBusEvent;
import com.yy.huanju.component.gift.fullScreenEffect.IFullScreenGiftComponent;
import com.yy.huanju.component.gift.fullScreenEffect.model.FullScreenAnimTask;
import com.yy.huanju.component.gift.global.RoomAnimQueue;
import com.yy.huanju.component.gift.preciousGift.view.PreciousGiftView;
import com.yy.huanju.component.wrapper.IActivityServiceWrapper;
import com.yy.huanju.datatypes.EnhanceSparseArray;
import com.yy.huanju.util.Log;
import com.yy.huanju.utils.collections.TimeLimitTask;
import com.yy.huanju.utils.collections.TimeLimitTaskQueue;

import sg.bigo.core.component.AbstractComponent;
import sg.bigo.core.component.ComponentHost;
import sg.bigo.core.component.registry.MutableRegistry;
import sg.bigo.core.mvp.presenter.Presenter;

public class PreciousGiftComponent extends
        AbstractComponent<Presenter, ComponentBusEvent, IActivityServiceWrapper> implements
        IPreciousGiftComponent {

    private final String TAG = "PreciousGiftComponent";
    private PreciousGiftView mPreciousGiftView;

    /**
     * The capacity passed to the time-limited queue below.
     */
    private static final int MAX_SIZE_FULL_SCREEN_GIFT = 600;

    /**
     * Built during construction, after the superclass constructor has run. onDestroy tears it
     * down.
     */
    private RoomAnimQueue<TimeLimitTask> effectQueue = new RoomAnimQueue<TimeLimitTask>(
            mActivityServiceWrapper, new TimeLimitTaskQueue<TimeLimitTask>(MAX_SIZE_FULL_SCREEN_GIFT));

    public PreciousGiftComponent(ComponentHost host) {
        super(host);
    }

    @Override
    public void onCreateView() {
        // Looks up the view in the host activity. setBallAlpha and showPreciousGiftEffect
        // dereference this field without a null check.
        mPreciousGiftView = (PreciousGiftView) mActivityServiceWrapper.findViewById(R.id.precious_gift_view);
        mPreciousGiftView.setAnimListener(mPreciousGiftAnimListener);
    }

    /**
     * Created with the component, so it already exists when onCreateView attaches it.
     */
    private PreciousGiftView.AnimListener mPreciousGiftAnimListener = () -> {
        if (mPreciousGiftView != null) {
            // Posting defers the success report to the view's UI message queue instead of making
            // it inside the animation's own callback.
            mPreciousGiftView.post(() -> {
                Log.i(TAG, "PreciousGiftView onAnimEnd");
                IFullScreenGiftComponent component = mManager.get(IFullScreenGiftComponent.class);

                if (component == null) {
                    Log.w(TAG, "equeueGiftItem: full screen component null");
                } else {
                    component.onAnimSuccess();
                }
            });
        }
    };

    public void showPreciousGiftEffect(ChatroomGiftItem giftItem) {
        // A visible view means an effect is already on screen. The new item is then not shown and
        // not kept.
        if (mPreciousGiftView.getVisibility() == View.INVISIBLE) {
            mPreciousGiftView.setVisibility(View.VISIBLE);
            mPreciousGiftView.initInformation(giftItem.fromName, giftItem.toName, giftItem.giftCount,
                    giftItem.fromHeadIconUrl, giftItem.toHeadIconUrl, giftItem.giftIconUrl);
            mPreciousGiftView.startSelfAnimation(giftItem.aniFlag);
        }
    }

    /**
     * Stops the running animation when its task's time limit expires.
     */
    private void onPreciousGiftEffectTimeout(ChatroomGiftItem giftItem) {
        if (mPreciousGiftView != null) {
            Log.i(TAG, "PreciousGiftView cancelSelfAnimation");
            mPreciousGiftView.cancelSelfAnimation();
        }
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);
        // The queue is destroyed after the superclass has finished its own teardown.
        effectQueue.destroy();
    }

    @Override
    public void equeueGiftItem(final ChatroomGiftItem giftItem) {
        if (giftItem == null) {
            return;
        }
        // Without the full-screen component, the item is dropped.
        IFullScreenGiftComponent component = mManager.get(IFullScreenGiftComponent.class);
        if (component == null) {
            Log.w(TAG, "equeueGiftItem: full screen component null");
            return;
        }

        // Items with any other aniFlag value are ignored.
        if (giftItem.aniFlag == 1 || giftItem.aniFlag == 2) {
            component.onPreciousGift(giftItem, new FullScreenAnimTask(2, giftItem) {
                @Override
                public void run() {
                    // Only the sender's URL is checked. If it is empty, both users' icons are
                    // fetched together and written back onto the item before showing. A present
                    // sender URL means the receiver's URL is used as it is.
                    if (TextUtils.isEmpty(giftItem.fromHeadIconUrl)) {
                        UserHeadIconUtil.getInstance().getInfos(new int[]{giftItem.fromUid, giftItem.toUid}, new InfoCacheBaseUtil.GetInfosCallBack<String>() {
                            @Override
                            public void onGetInfos(
                                    EnhanceSparseArray<String> result) {
                                giftItem.toHeadIconUrl = result.get(giftItem.toUid);
                                giftItem.fromHeadIconUrl = result.get(giftItem.fromUid);
                                showPreciousGiftEffect(giftItem);
                            }
                        });
                    } else {
                        showPreciousGiftEffect(giftItem);
                    }
                }

                @Override
                public void onTaskTimeout() {
                    onPreciousGiftEffectTimeout(giftItem);
                }
            });
        }
    }

    @Override
    public ComponentBusEvent[] getEvents() {
        // Subscribes to no bus events, so onEvent is never needed.
        return new ComponentBusEvent[0];
    }

    @Override
    public void onEvent(ComponentBusEvent event, SparseArray<Object> extra) {

    }

    @Override
    public void onViewCreated() {
    }

    @Override
    public void setBallAlpha(float tocurrentAlpha) {
        // The alpha applies to the whole precious-gift view.
        mPreciousGiftView.setAlpha(tocurrentAlpha);
    }

    @Override
    public void registerComponent(MutableRegistry registry) {
        registry.register(IPreciousGiftComponent.class, this);
    }

    @Override
    public void unregisterComponent(MutableRegistry registry) {
        registry.unregister(IPreciousGiftComponent.class);
    }
}
