/*
 * Plays precious-gift effects one at a time on the main thread. enqueue accepts only items with
 * aniFlag 1 or 2, skips equal items already waiting, and posts the consumer task when the queue
 * reaches one item with no run pending. Each run polls one item, looks up head icon URLs when
 * fromHeadIconUrl is empty, hands the item to the weakly held display callback, and reposts itself
 * after ANI_TIME, so effects start 6800 ms apart. A run that finds the queue empty clears
 * mConsuming and ends the loop; release cancels pending runs and drops the callback.
 */
package com.yy.huanju.component.gift.preciousGift.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yy.huanju.chatroom.ChatroomGiftItem;
import com.yy.huanju.commonModel.cache.InfoCacheBaseUtil;
import com.yy.huanju.commonModel.cache.UserHeadIconUtil;
import com.yy.huanju.datatypes.EnhanceSparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Queue;

public class PreciousGiftEffectManager {
    private static final String TAG = "PreciousGiftEffectManager";

    /**
     * Also the delay between consumer runs, so the next effect starts only after this one's window
     * ends.
     */
    private static final long ANI_TIME = 6800; // 动画持续6800ms

    // 礼物消息队列
    private Queue<ChatroomGiftItem> mQueue = new ArrayDeque<>();

    // 用来主动取礼物消息的消费者handler 取出后需要显示动画，所以需要在主线程 不在主线程也会通过主线程handler中转
    private Handler mConsumerHandler = new Handler(Looper.getMainLooper());

    /**
     * Held weakly so the display target is not kept alive; when it is gone next() skips showing
     * but the loop keeps draining the queue.
     */
    private WeakReference<IShowPreciousGiftEffect> mShowPreciousGiftEffectRef;

    // True while a consumer run is pending or an effect is still inside its ANI_TIME window.
    private boolean mConsuming = false;

    public void enqueue(ChatroomGiftItem item) {
        if(item == null){
            return;
        }
        // Items with any other aniFlag are dropped without being queued.
        if (item.aniFlag ==  1 || item.aniFlag == 2) {
            // The duplicate check uses ChatroomGiftItem.equals and covers only waiting items, not
            // the one currently shown.
            if (!mQueue.contains(item)) { // 放入队列
                mQueue.add(item);
            }
            // A size of 1 means the queue was empty before this add; if no consumer run is
            // pending, the consumer loop has to be started by hand.
            if (mQueue.size() == 1 && !mConsuming) {
                mConsuming = true;
                // 如果放进队列之前队列是空的 需要手动开始消费
                // 消费者的handler将消费者任务抛到主线程 同时它是一个隔一段时间执行的handler
                mConsumerHandler.post(mConsumerTask);
            }
        }
    }

    /**
     * 消费者任务
     */
    private Runnable mConsumerTask = new Runnable() {
        @Override
        public void run() {
            if (mQueue.isEmpty()) { // 判空
                mConsuming = false;
                return;
            }
            // 从队列中取出一个消息
            final ChatroomGiftItem giftItem = mQueue.poll();
            if (giftItem == null) {
                mConsuming = false;
                return;
            }
            if (!TextUtils.isEmpty(giftItem.fromHeadIconUrl)) {
                next(giftItem);
                return;
            }
            // Fetches the sender's and receiver's icons in one call; the loop resumes only when
            // the callback fires, and mConsuming stays true meanwhile so enqueue does not start a
            // second run.
            UserHeadIconUtil.getInstance().getInfos(
                    new int[]{giftItem.fromUid, giftItem.toUid},
                    new InfoCacheBaseUtil.GetInfosCallBack<String>() {
                        @Override
                        public void onGetInfos(EnhanceSparseArray<String> array) {
                            // Both URLs are replaced, including toHeadIconUrl, though only the
                            // empty fromHeadIconUrl caused the lookup.
                            giftItem.toHeadIconUrl = array.get(giftItem.toUid);
                            giftItem.fromHeadIconUrl = array.get(giftItem.fromUid);

                            next(giftItem);
                        }
                    }
            );

        }
    };

    private void next(ChatroomGiftItem giftItem) {
        if (mShowPreciousGiftEffectRef != null && mShowPreciousGiftEffectRef.get() != null) {
            mShowPreciousGiftEffectRef.get().showPreciousGiftEffect(giftItem);
        }
        // 每个动画6800ms 所以循环周期也设置成和动画相同的时间
        mConsumerHandler.postDelayed(mConsumerTask, ANI_TIME);
    }

    public void setShowPreciousGiftEffect(IShowPreciousGiftEffect showPreciousGiftEffect) {
        mShowPreciousGiftEffectRef = new WeakReference<>(showPreciousGiftEffect);
    }

    /**
     * Queued items are kept; with mConsuming false, the next enqueue that brings the queue size to
     * one restarts the loop.
     */
    public void release() {
        mConsumerHandler.removeCallbacks(mConsumerTask);
        mConsuming = false;
        if (mShowPreciousGiftEffectRef != null && mShowPreciousGiftEffectRef.get() != null) {
            mShowPreciousGiftEffectRef.clear();
            mShowPreciousGiftEffectRef = null;
        }
    }

    public interface IShowPreciousGiftEffect {
        void showPreciousGiftEffect(ChatroomGiftItem item);
    }
}
