/*
 * Plays queued "rain" gift events in a chat room one at a time: each event inflates an overlay
 * into the given container, plays an intro SVGA animation, then hands falling points to RainHelper
 * while taps are batched into snatch requests through PropModel. Snatch replies arrive on a
 * PropModel callback that is registered only while an event runs; they are shown immediately and
 * summed when stop() runs. stop() is reached from the countdown message or from the intro
 * finishing with order id 0. It reports totals, fires any MVP callback for the order, removes the
 * event from the queue and starts the next one.
 */
package com.yy.huanju.daoju;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.chatroom.util.RoomStatisticsHelper;
import com.yy.huanju.commonModel.Downloader;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.musicplayer.MusicUtils;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.prop.PropModel;
import com.yy.huanju.svgaplayer.SVGACallback;
import com.yy.huanju.svgaplayer.SVGADrawable;
import com.yy.huanju.svgaplayer.SVGADynamicEntity;
import com.yy.huanju.svgaplayer.SVGAImageView;
import com.yy.huanju.svgaplayer.SVGAParser;
import com.yy.huanju.svgaplayer.SVGAVideoEntity;
import com.yy.huanju.util.Log;
import com.yy.sdk.module.prop.SnatchInfo;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.hello.room.RoomInfo2;

/**
 * Description 聊天室宇宙红包道具动画管理器
 */
public class RainManager {
    private static final String TAG = "RainManager";

    /**
     * Message codes for mRequestHandler: the first flushes pending snatch taps, the second ends
     * the current event.
     */
    private static final int MSG_SNATCH_TYPE = 1;
    private static final int MSG_STOP_TYPE = 2;

    private Context mContext;
    private ViewGroup mAnimateContentView;

    private View mRootView;
    private View mMaskerView;

    private SVGAImageView mSVGAPlayer;
    private SVGACallback mSVGAPlayerCallback;
    private YuanBaoGiftEntity mYuanBaoGiftEntity;

    private RainHelper mRainHelper;

    /**
     * Keyed by order id; each callback fires at most once, because notifyMVP removes it when that
     * order stops.
     */
    private Map<Integer, OnMvpCallBack> mMvpCallbackMap = new HashMap<>();

    private PropModel.PropCallBack mPropCallBack;

    /**
     * Count of entries in mRequestEntities already sent, so each tapped point is requested only
     * once; reset to 0 with the list in stopSnatchRequest().
     */
    private int mRequestIndex = 0;
    private List<PointInfoEntity> mRequestEntities = new ArrayList<PointInfoEntity>();
    /**
     * Snatch replies for the current event only: cleared in start() and summed in stop().
     */
    private List<SnatchInfo> mReceiveSnatchInfoList = new ArrayList<>();
    /**
     * Grows for the life of the manager; a repeated order id is added again.
     */
    private List<Integer> mPlayedOrderIds = new ArrayList<>();
    /**
     * FIFO queue whose head is the event currently playing; the head stays in the list until
     * stop() removes it, which is how queue() can tell that playback is busy.
     */
    private List<RainEvent> mEventDeque = new ArrayList<>();
    /**
     * Created with the no-argument Handler constructor, so messages run on the Looper of the
     * thread that built this manager.
     */
    private Handler mRequestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SNATCH_TYPE) {
                sendSnatchRequest();
            } else if (msg.what == MSG_STOP_TYPE) {
                stop();
            }
        }
    };
    private Handler mSVGAHandler = new Handler();
    private OnStopCallback mOnStopCallback;

    /**
     * RainHelper is built before the null check, so a null container throws only after the helper
     * exists.
     */
    public RainManager(Context context, ViewGroup animateContentView) {
        mContext = context;
        mRainHelper = new RainHelper(context, animateContentView);
        mPropCallBack = new PropModel.DefaultPropCallBack() {
            @Override
            public void onSnatchCandyGiftSuccess(List<SnatchInfo> infos) {
                Log.i(TAG, "onSnatchCandyGiftSuccess");
                // 接收到抢红包回复
                mReceiveSnatchInfoList.addAll(infos);
                // 显示抢红包结果
                showSnatchResult(infos);
            }
        };
        mAnimateContentView = animateContentView;
        if (mAnimateContentView == null) {
            throw new IllegalArgumentException("mAnimateContentView can not be null");
        }
    }

    private void initView(RainEvent event) {
        // The event is stored as the root view's tag so stop() can find and dequeue the event that
        // owns this overlay.
        mRootView = View.inflate(mContext, R.layout.yuanbao_gift_anim_layout, null);
        mRootView.setTag(event);
        mMaskerView = mRootView.findViewById(R.id.masker);
        // Setting even a null click listener marks the mask clickable, so it absorbs taps meant
        // for the views underneath.
        mMaskerView.setOnClickListener(null);
        mSVGAPlayer = (SVGAImageView) mRootView.findViewById(R.id.player);
    }

    public void queue(YuanBaoGiftEntity entity, OnStopCallback callback) {
        if (entity == null) {
            return;// 无效实体
        }
        Log.i(TAG, "queue orderId: " + entity.getOrderId());
        RainEvent e = new RainEvent();
        e.entity = entity;
        e.callback = callback;
        mEventDeque.add(e);
        // When another event is already at the head, this one just waits; stop() later calls
        // next(), which starts it.
        if (mEventDeque.size() == 1) {// 队列中仅此一个，立即开始
            start(e);
        }
    }

    /**
     * 开始宇宙红包道具动画
     *
     * @param event 宇宙红包事件
     */
    private void start(RainEvent event) {
        if (event == null) {
            return;
        }
        // Must happen before the rain phase, otherwise the replies to the first snatch requests
        // would be missed.
        PropModel.getInstance().addPropCallBack(mPropCallBack);
        mYuanBaoGiftEntity = event.entity;
        mOnStopCallback = event.callback;
        if (mYuanBaoGiftEntity != null) {
            initView(event);
            // Without this, totals from the previous event would be counted again in this event's
            // onStop.
            mReceiveSnatchInfoList.clear();
            getAnimateContent().addView(mRootView);
            startSVGA();
        }
    }

    /**
     * 判断屏幕是否点亮
     */
    private boolean isScreenOn() {
        boolean isScreenOn;
        PowerManager pm = (PowerManager) MyApplication.getContext().getSystemService(Context.POWER_SERVICE);
        isScreenOn = pm.isScreenOn();
        return isScreenOn;
    }

    /**
     * 暂停动画
     */
    public void pauseSVGA() {
        // Only acts while the player is actually shown, so calling it when nothing is playing has
        // no effect.
        if ((mSVGAPlayer != null) && mSVGAPlayer.isShown()) {
            mSVGAPlayer.stopAnimation();
            mSVGAPlayer.setVisibility(View.GONE);
        }
    }

    /**
     * 停止该动画
     */
    public void stop() {
        getAnimateContent().removeView(mRootView);
        stopSnatchRequest();
        stopSVGA();
        if (mOnStopCallback != null) {
            // Sums the replies per kind: act type 1 adds and act type 2 subtracts. For example,
            // type 1 replies of +10 and -3 give candy = 7; unknown types or act types are ignored.
            int candy = 0;
            int coin = 0;
            int yuanBao = 0;
            if (mReceiveSnatchInfoList != null) {
                for (SnatchInfo info : mReceiveSnatchInfoList) {
                    if (info.vm_typeid == 1) {
                        if (info.vm_acttype == 1) {
                            candy += info.vm_count;
                        } else if (info.vm_acttype == 2) {
                            candy -= info.vm_count;
                        }
                    } else if (info.vm_typeid == 2) {
                        if (info.vm_acttype == 1) {
                            coin += info.vm_count;
                        } else if (info.vm_acttype == 2) {
                            coin -= info.vm_count;
                        }
                    } else if (info.vm_typeid == 3) {
                        if (info.vm_acttype == 1) {
                            yuanBao += info.vm_count;
                        } else if (info.vm_acttype == 2) {
                            yuanBao -= info.vm_count;
                        }
                    }
                }
            }
            // Argument order follows the interface: candy, then yuanBao, then coin.
            mOnStopCallback.onStop(candy, yuanBao, coin);
        }
        // Marked before next() runs, so isPlayed() already returns true for this order when the
        // following event starts.
        markOrderId(mYuanBaoGiftEntity.getOrderId());
        notifyMVP(mYuanBaoGiftEntity.getOrderId());
        PropModel.getInstance().removePropCallBack(mPropCallBack);
        RainEvent e = (RainEvent) mRootView.getTag();
        if (e != null) {
            mEventDeque.remove(e);
        }
        next();
    }

    /**
     * After stop() removes the finished event, the new head is the next queued event; an empty
     * queue leaves the manager idle until queue() is called again.
     */
    private void next() {
        if (mEventDeque.size() == 0) {
            return;
        }
        RainEvent nextE = mEventDeque.get(0);
        if (nextE != null) {
            start(nextE);
        }
    }

    private void markOrderId(int orderId) {
        mPlayedOrderIds.add(orderId);
    }

    public boolean isPlayed(int orderId) {
        return mPlayedOrderIds.contains(orderId);
    }

    /**
     * A second registration for the same order id replaces the first callback.
     */
    public void queueMvp(int orderId, OnMvpCallBack callBack) {
        mMvpCallbackMap.put(orderId, callBack);
    }

    private void notifyMVP(int orderId) {
        OnMvpCallBack cb = mMvpCallbackMap.remove(orderId);
        if (cb != null) {
            cb.onMvp();
        }
    }

    private void startSVGA() {
        // One loop only, so onFinished marks the end of the intro and the point where the rain
        // phase begins.
        mSVGAPlayer.setLoops(1);
        mSVGAPlayer.setClearsAfterStop(true);
        mSVGAPlayer.setShowBanner(false);
        mSVGAPlayerCallback = new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                Log.i(TAG, "SVG animation stop!");
                // Posted to mSVGAHandler so the follow-up work runs on that handler's thread, and
                // stopSVGA() can cancel it if it is still pending.
                mSVGAHandler.post( new Runnable() {
                    @Override
                    public void run() {
                        stopAnimationMusicWithOutMusic();
                        mSVGAPlayer.setVisibility(View.GONE);
                        Log.i(TAG, "orderId: " + mYuanBaoGiftEntity.getOrderId());
                        // Order id 0 ends the event right after the intro; any other id goes on to
                        // the interactive rain phase and its timed stop.
                        if (mYuanBaoGiftEntity.getOrderId() == 0) {
                            stop();
                        } else {
                            // 开启动画
                            showRainAnimation();
                            // 开始倒计时
                            countDown();
                        }
                    }
                });
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {
            }
        };

        mSVGAPlayer.setCallback(mSVGAPlayerCallback);

        final String bannerMsg = mYuanBaoGiftEntity.getBannerMsg();
        SVGADynamicEntity svgaDynamicEntity = new SVGADynamicEntity();
        // The banner text is drawn into the animation's "banner" slot only when a message exists;
        // otherwise the banner stays off.
        if (!TextUtils.isEmpty(bannerMsg)) {
            mSVGAPlayer.setShowBanner(true);
            TextPaint paint = new TextPaint();
            paint.setTextSize(30);
            paint.setFakeBoldText(true);
            paint.setARGB(0xff, 0xff, 0xe0, 0xa4);
            paint.setShadowLayer(1, 0, 1, Color.BLACK);
            svgaDynamicEntity.setDynamicText(bannerMsg, paint, "banner");
        }

        SVGAParser parser = new SVGAParser(MyApplication.getContext());
        final SVGADynamicEntity dynamicItem = svgaDynamicEntity;
        try {
            // A malformed animation_url throws from the URL constructor and ends up in the catch
            // below, which reports the same onError as a parse failure.
            parser.parse(new URL(mYuanBaoGiftEntity.getYuanBaoGiftInfo().animation_url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(final SVGAVideoEntity videoItem) {
                    Log.i(TAG, "SVGAStart");
                    mSVGAHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mSVGAPlayer.setVisibility(View.VISIBLE);
                            SVGADrawable drawable = new SVGADrawable(videoItem, dynamicItem, !TextUtils.isEmpty(bannerMsg));
                            mSVGAPlayer.setImageDrawable(drawable);
                            mSVGAPlayer.startAnimation();
                            playAnimationMusic(mYuanBaoGiftEntity.getYuanBaoGiftInfo().sound_url);
                        }
                    });
                }
                @Override
                public void onError() {
                    // This only reports the failure; neither error path removes the overlay or the
                    // queue head, which happens in stop().
                    if (mOnStopCallback != null) {
                        mOnStopCallback.onError();
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "SVGAError!");
            if (mOnStopCallback != null) {
                mOnStopCallback.onError();
            }
        }
    }

    private void stopAnimationMusicWithOutMusic() {
        // Clears the temporary karaoke flag set by playAnimationMusic, and stops karaoke only when
        // no user music is playing or paused, so the user's own track keeps going.
        RoomSessionManager.getInstance().setTmpKaraokeRoom(false);

        boolean isMusicPlaying = MusicUtils.isPlaying();
        boolean isMusicPaused = MusicUtils.isPaused();
        if(!isMusicPlaying && !isMusicPaused) {
            RoomSessionManager.getInstance().stopKaraoke();
        }
    }

    /**
     * 播放特效音效
     */
    private void playAnimationMusic(String soundUrl) {
        String musicPath = Downloader.getSoundPath(soundUrl);
        File musicFile = new File(musicPath);

        // Sound plays only when isIamRoomOwner() is true and the file for soundUrl has already
        // been downloaded; otherwise only the statistics miss is recorded.
        if (!(isIamRoomOwner() && musicFile.exists())) {
            RoomStatisticsHelper.getInstance().unHit("5");
            return;
        }

        RoomStatisticsHelper.getInstance().isHit("5");

        boolean isMusicPlaying = MusicUtils.isPlaying();
        boolean isMusicPaused = MusicUtils.isPaused();
        Log.i(TAG, "playAnimationMusic: " + soundUrl + " isMusicPlaying " + isMusicPlaying + "isMusicPaused " +
                isMusicPaused);

        RoomSessionManager.getInstance().setTmpKaraokeRoom(true);

        // When nothing is playing, the effect file itself is started as karaoke; otherwise it is
        // mixed into the running music as a sound effect.
        if(!(isMusicPlaying || isMusicPaused)) {
            RoomSessionManager.getInstance().startKaraoke(musicFile.getAbsolutePath());
        } else {
            RoomSessionManager.getInstance().addKaraokeSoundEffect(musicFile.getAbsolutePath());
        }
    }

    /**
     * 是否是房主
     */
    private boolean isIamRoomOwner() {
        RoomInfo2 roomInfo = RoomSessionManager.getInstance().getCurrentRoom();
        int uid = ConfigLet.myUid();
        Log.i(TAG, "isIamRoomOwner: uid=" + uid + " roomInfo=" + roomInfo);
        // True only when a current room exists and its getRoomType() value equals the local uid.
        if (roomInfo != null && uid == roomInfo.getRoomType()) {
            return true;
        }
        return false;
    }

    /**
     * 显示抢到的红包动画
     */
    private void showSnatchResult(List<SnatchInfo> infos) {
        Log.i(TAG, "show snatch result: " + infos);
        if (infos != null) {
            for (SnatchInfo info : infos) {
                // Each reply entry is shown on its own through RainHelper as soon as it arrives,
                // separate from the totals summed in stop().
                mRainHelper.showResult(info);
            }
        }
    }

    /**
     * 开启宇宙红包动画
     */
    private void showRainAnimation() {
        // Candy and bomb entries are paired with their image URLs to build the points that
        // RainHelper animates for getAnimationTss().
        List<PointInfoEntity> pointInfoEntities = PointInfoEntity.buildPointInfoEntities(mYuanBaoGiftEntity
                .getCandyInfoList(), mYuanBaoGiftEntity.getYuanBaoGiftInfo().gift_urls,
                mYuanBaoGiftEntity.getBombInfoList(), mYuanBaoGiftEntity.getYuanBaoGiftInfo().bomb_urls);
        Log.i(TAG, "pointInfoEntities: " + pointInfoEntities);

        mRainHelper.start(pointInfoEntities, mYuanBaoGiftEntity.getAnimationTss(), //
                new RainHelper.SnatchListener() {
                    @Override
                    public void onSnatch(PointInfoEntity pointInfoEntity) {
                        // Taps are batched: the first tap schedules a flush in 200 ms, and later
                        // taps only append. For example, taps at 0, 50 and 150 ms go out in one
                        // request at 200 ms.
                        mRequestEntities.add(pointInfoEntity);
                        if (!mRequestHandler.hasMessages(MSG_SNATCH_TYPE)) {
                            mRequestHandler.sendEmptyMessageDelayed(MSG_SNATCH_TYPE, 200);
                        }
                    }
                });
    }

    /**
     * 倒计时
     */
    private void countDown() {
        // The event ends 2000 ms after the rain duration; for example, a duration of 5000 gives
        // stop() at 7000 ms.
        mRequestHandler.sendEmptyMessageDelayed(MSG_STOP_TYPE, mYuanBaoGiftEntity.getAnimationTss() + 2000);
    }

    /**
     * 抢红包接口调用
     */
    private void sendSnatchRequest() {
        Log.i(TAG, "send snatch candy request");
        List<Short> candyIds = new ArrayList<Short>();
        List<Short> bombIds = new ArrayList<Short>();
        // Starts at mRequestIndex, so only taps added since the last flush are sent; type 1 points
        // count as candy and type 2 as bombs, and other types are skipped but still consumed.
        for (int i = mRequestIndex; i < mRequestEntities.size(); i++) {
            mRequestIndex++;
            PointInfoEntity infoEntity = mRequestEntities.get(i);
            int type = infoEntity.getType();
            // The cast keeps only the low 16 bits of the id.
            short id = (short) infoEntity.getId();
            if (type == 1) {
                candyIds.add(id);
            } else if (type == 2) {
                bombIds.add(id);
            }
        }
        // No request is sent when the batch has no candy or bomb ids.
        if (candyIds.size() > 0 || bombIds.size() > 0) {
            Log.i(TAG, "candyIds: " + candyIds);
            Log.i(TAG, "bombIds: " + bombIds);
            PropModel.getInstance().snatchCandyGift(mYuanBaoGiftEntity.getOrderId(), candyIds, bombIds);
        }
    }

    private ViewGroup getAnimateContent() {
        return mAnimateContentView;
    }

    public void stopSVGA() {
        mSVGAPlayer.stopAnimation();
        // Drops pending posted runnables as well, so a late onComplete or onFinished cannot
        // restart or re-stop an event that has already ended.
        mSVGAHandler.removeCallbacksAndMessages(null);
    }

    private void stopSnatchRequest() {
        // Removes both the pending flush and the pending stop message, so a manual stop() is not
        // followed by a second, timed one.
        mRequestHandler.removeCallbacksAndMessages(null);
        mRainHelper.stop();
        mRequestEntities.clear();
        mRequestIndex = 0;
    }

    /**
     * 停止动画回调
     */
    public interface OnStopCallback {
        public void onStop(int candyAmount, int yuanbaoAmount, int coinAmount);

        public void onError();
    }

    public interface OnMvpCallBack {
        void onMvp();
    }

    /**
     * Pairs an entity with the callback that receives its totals; instances live in mEventDeque
     * and on the overlay's tag.
     */
    class RainEvent {
        YuanBaoGiftEntity entity;
        OnStopCallback callback;

        private RainEvent() {
        }
    }
}
