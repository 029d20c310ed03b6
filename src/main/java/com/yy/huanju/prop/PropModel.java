/*
 * Caches the user's yuan bao count and the prop gift list, both fetched through PropLet, and
 * passes the result of each remote call to every registered PropCallBack. A gift list response
 * also starts image fetches and, on a background handler, downloads sound files and parses SVGA
 * animations that are not cached yet. Sending and snatching need a current room; without one they
 * return quietly and no callback fires. A callback must be added before a call to hear its result,
 * and the getters hand out the cached lists, which each new gift list response clears and refills
 * in place.
 */
package com.yy.huanju.prop;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.text.TextUtils;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.yy.huanju.MyApplication;
import com.yy.huanju.commonModel.Downloader;
import com.yy.huanju.image.ImageHelper;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.PropLet;
import com.yy.huanju.svgaplayer.SVGAParser;
import com.yy.huanju.util.StorageManager;
import com.yy.sdk.module.prop.IGetPropGiftListListener;
import com.yy.sdk.module.prop.IGetUserYuanBaoInfoListener;
import com.yy.sdk.module.prop.ISendPropGiftListener;
import com.yy.sdk.module.prop.ISnatchCandyGiftListener;
import com.yy.sdk.module.prop.SnatchInfo;
import com.yy.sdk.module.prop.YuanBaoGiftInfo;
import com.yy.sdk.util.Daemon;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.hello.room.RoomInfo2;

public class PropModel {

    private static final String TAG = "PropModel";

    /**
     * Listeners are notified in the order they were added. add does not check for duplicates, so a
     * callback added twice hears each event twice, and one remove call takes out only its first
     * occurrence.
     */
    private List<PropCallBack> mPropCallBackList = new ArrayList<>();

    /**
     * Holds the last count from a successful response: 0 until the first success, and unchanged
     * when a request fails.
     */
    private int mYuanBaoCount = 0;
    /**
     * The full gift list as the server returned it; mVisiblePropList holds its entries with
     * is_visible == 1, in the same order.
     */
    private List<YuanBaoGiftInfo> mPropList = new ArrayList<>();
    private List<YuanBaoGiftInfo> mVisiblePropList = new ArrayList<>();

    public final static int YUAN_BAO_TOTAL_COUNT = 9999999;

    /**
     * volatile lets a thread that skips the lock in getInstance see a fully built instance.
     */
    private volatile static PropModel mInstance = null;

    /**
     * Double-checked locking: the outer check avoids locking once the instance exists, and the
     * inner check stops two threads that both saw null from building two models.
     */
    public static PropModel getInstance() {
        if (mInstance == null) {
            synchronized (PropCallBack.class) {
                if (mInstance == null) {
                    mInstance = new PropModel();
                }
            }
        }
        return mInstance;
    }

    /**
     * Only clears the static reference. The next getInstance builds a new model with empty lists
     * and a zero count, while callers that still hold the old instance keep using it.
     */
    public void reset() {
        mInstance = null;
    }


    public void addPropCallBack(PropCallBack callBack) {
        if (callBack != null) {
            mPropCallBackList.add(callBack);
        }
    }

    public void removePropCallBack(PropCallBack callBack) {
        if (callBack != null) {
            mPropCallBackList.remove(callBack);
        }
    }

    /**
     * Asynchronous: on success the count is stored before listeners are told, so they can read
     * getYuanBaoCount at once. A failure is ignored and no callback fires.
     */
    public void getUserYuanBaoInfo() {
        PropLet.getUserYuanBaoInfo(new IGetUserYuanBaoInfoListener.Stub() {
            @Override
            public void onGetUserYuanBaoInfoSuccess(int yuanBaoCount, String sign) throws RemoteException {
                mYuanBaoCount = yuanBaoCount;
                for (PropCallBack propCallBack : mPropCallBackList) {
                    propCallBack.onGetUserYuanBaoInfoSuccess();
                }
            }

            @Override
            public void onGetUserYuanBaoInfoFailed(int code) throws RemoteException {
            }
        });
    }

    /**
     * 获取所有礼物列表
     */
    public void getPropGiftList() {
        // A null list leaves the previous cache untouched, and a failure is ignored, so in both
        // cases listeners are not notified.
        PropLet.getPropGiftList(new IGetPropGiftListListener.Stub() {
            @Override
            public void onGetPropGiftListSuccess(List<YuanBaoGiftInfo> yuanBaoGiftInfoList, String sign) throws RemoteException {
                if (yuanBaoGiftInfoList == null) {
                    return;
                }
                // Both lists are cleared and rebuilt from the same response, so the visible list
                // always stays a subset of the full list.
                mPropList.clear();
                mVisiblePropList.clear();
                mPropList.addAll(yuanBaoGiftInfoList);
                for (YuanBaoGiftInfo yuanBaoGiftInfo : mPropList) {
                    if (yuanBaoGiftInfo.is_visible == 1) {
                        mVisiblePropList.add(yuanBaoGiftInfo);
                    }
                }
                // Listeners are told before any media prefetch starts, so they can read the new
                // lists right away.
                for (PropCallBack propCallBack : mPropCallBackList) {
                    propCallBack.onGetPropGiftListSuccess();
                }

                final List<YuanBaoGiftInfo> giftListCopy = new ArrayList<>(yuanBaoGiftInfoList);
                for (final YuanBaoGiftInfo yuanBaoGiftInfo : yuanBaoGiftInfoList) {
                    // The images for gift_urls and bomb_urls are only fetched. The bitmaps are not
                    // kept here.
                    fetchImage(yuanBaoGiftInfo.gift_urls);
                    fetchImage(yuanBaoGiftInfo.bomb_urls);
                    // One background task is posted per gift. Each task gathers sound URLs from
                    // a copy of this response's list, so a later response cannot change it mid-run.
                    Daemon.otherHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                List<String> urls = new ArrayList<>();
                                for (YuanBaoGiftInfo giftInfo : giftListCopy) {
                                    if (!TextUtils.isEmpty(giftInfo.sound_url)) {
                                        urls.add(giftInfo.sound_url);
                                    }
                                }
                                // Each task passes the sound URLs of the whole response, then
                                // handles the animation of its own gift only. With 3 gifts, three
                                // tasks each download the same sound list and each parses one
                                // animation.
                                Downloader.downloadGiftSound(urls);
                                SVGAParser svgaParser = new SVGAParser(MyApplication.getContext());
                                // A null or malformed animation_url throws here. The catch logs it
                                // and ends only this gift's task, after its sound download has
                                // already run.
                                URL url = new URL(yuanBaoGiftInfo.animation_url);
                                String cacheKey = svgaParser.cacheKey(url);
                                boolean isCacheExist = StorageManager.isSvgaSerializeFileExists(MyApplication.getContext(),
                                        cacheKey);
                                // Parsing happens only when no serialized file exists for the
                                // parser's cache key, so an animation cached earlier is not
                                // fetched again.
                                if (!isCacheExist) {
                                    svgaParser.parse(url, false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onGetPropGiftListFailed(int code) throws RemoteException {
            }
        });

    }

    /**
     * A null list is skipped. The subscriber ignores both the bitmap and any failure, so each call
     * has no effect beyond the fetch itself.
     */
    private void fetchImage(List<String> urls) {
        if (urls != null) {
            for (String url : urls) {
                ImageHelper.fetchImage(MyApplication.getContext(), url, new BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(Bitmap bitmap) {
                        if (bitmap != null) {
                            bitmap.isRecycled();
                        }
                    }

                    @Override
                    public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                    }
                });
            }
        }
    }

    /**
     * Sends the gift to the current room. When there is no room it returns without a request or a
     * callback.
     */
    public void sendPropGift(int id) {
        RoomInfo2 roomInfo2 = RoomSessionManager.getInstance().getCurrentRoom();
        if (roomInfo2 == null) {
            return;
        }
        PropLet.sendPropGift(id, roomInfo2.getRoomId(), new ISendPropGiftListener.Stub() {
            @Override
            public void onSendPropGiftListSuccess(int ts, long addr) throws RemoteException {
                for (PropCallBack propCallBack : mPropCallBackList) {
                    propCallBack.onSendPropGiftListSuccess();
                }
            }

            @Override
            public void onSendPropGiftListFailed(int code, String msg) throws RemoteException {
                // The server's failure code and message go to every listener unchanged.
                for (PropCallBack propCallBack : mPropCallBackList) {
                    propCallBack.onSendPropGiftListFail(code, msg);
                }
            }
        });
    }

    /**
     * goldItems and medalItems are passed to PropLet as they are. On success the snatch results go
     * to every listener; a failure is ignored.
     */
    public void snatchCandyGift(final int candyId, final List<Short> goldItems, final List<Short> medalItems) {
        RoomInfo2 roomInfo2 = RoomSessionManager.getInstance().getCurrentRoom();
        if (roomInfo2 == null) {
            return;
        }
        PropLet.snatchCandyGift(candyId, roomInfo2.getRoomId(), goldItems, medalItems, new ISnatchCandyGiftListener.Stub() {
            @Override
            public void onSnatchCandyGiftSuccess(int ts, long addr, List<SnatchInfo> snatchInfoList) throws RemoteException {
                for (PropCallBack propCallBack : mPropCallBackList) {
                    propCallBack.onSnatchCandyGiftSuccess(snatchInfoList);
                }
            }

            @Override
            public void onSnatchCandyGiftFailed(int code) throws RemoteException {

            }
        });
    }

    public int getYuanBaoCount() {
        return mYuanBaoCount;
    }

    /**
     * Returns the cached list itself, not a copy. A later gift list response clears and refills
     * it, and callers holding it see the change.
     */
    public List<YuanBaoGiftInfo> getPropList() {
        return mPropList;
    }

    public List<YuanBaoGiftInfo> getVisiblePropList() {
        return mVisiblePropList;
    }

    /**
     * Searches the full list, hidden gifts included, and returns the first entry whose id matches.
     * It returns null when no entry matches or the list has not loaded yet.
     */
    public YuanBaoGiftInfo findYuanBaoGiftInfoById(int giftId) {
        if (mPropList != null) {
            for (int i = 0, N = mPropList.size(); i < N; i++) {
                YuanBaoGiftInfo yuanBaoGiftInfo = mPropList.get(i);
                if (yuanBaoGiftInfo.id == giftId) {
                    return yuanBaoGiftInfo;
                }
            }
        }
        return null;
    }

    /**
     * Only sending a gift has a failure event. Failures of the count, list and snatch calls reach
     * no listener.
     */
    public interface PropCallBack {
        void onGetUserYuanBaoInfoSuccess();

        void onGetPropGiftListSuccess();

        void onSendPropGiftListSuccess();

        void onSendPropGiftListFail(int code, String msg);

        void onSnatchCandyGiftSuccess(List<SnatchInfo> snatchInfoList);
    }

    /**
     * Every method is empty, so a subclass overrides just the events it needs.
     */
    public static class DefaultPropCallBack implements PropCallBack {

        @Override
        public void onGetUserYuanBaoInfoSuccess() {

        }

        @Override
        public void onGetPropGiftListSuccess() {

        }

        @Override
        public void onSendPropGiftListSuccess() {

        }

        @Override
        public void onSendPropGiftListFail(int code, String msg) {

        }

        @Override
        public void onSnatchCandyGiftSuccess(List<SnatchInfo> snatchInfoList) {

        }
    }

}
