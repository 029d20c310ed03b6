/*
 * Caches the gift catalogue, face packets, cars and the current user's currency balances, and
 * builds lookups and filtered "send" lists from those caches. Most getters return the cached
 * collection at once and, while it is empty or a refresh is asked for, also start an asynchronous
 * request; the request's callback later fills or replaces the cache and tells every registered
 * GiftListener. Index and isUnderMoney methods only read the caches, so they yield null or true
 * until the matching responses have arrived, and balances arrive only through myGifts. A
 * one-second timer counts down how long a received gift is kept, and reset clears the state and
 * drops the shared instance.
 */
package com.yy.huanju.gift;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.yy.huanju.MyApplication;
import com.yy.huanju.chatroom.ChatroomGiftModel;
import com.yy.huanju.content.util.GiftUtils;
import com.yy.huanju.image.ImageHelper;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.ExpandLet;
import com.yy.huanju.outlets.GiftLet;
import com.yy.huanju.svgaplayer.SVGAParser;
import com.yy.huanju.svgaplayer.SVGAVideoEntity;
import com.yy.huanju.theme.ThemeManager;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.StorageManager;
import com.yy.sdk.module.expand.IGetHomePageRuleInfoListener;
import com.yy.sdk.module.expand.IGetUserUrlInviteGiftInfoListener;
import com.yy.sdk.module.gift.CBPurchasedCarInfoV2;
import com.yy.sdk.module.gift.FacePacketInfo;
import com.yy.sdk.module.gift.GarageCarInfoV2;
import com.yy.sdk.module.gift.GiftGroupInfo;
import com.yy.sdk.module.gift.GiftGroupInfoV2;
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.module.gift.GiftInfoV2;
import com.yy.sdk.module.gift.GiftRevAndSendInfo;
import com.yy.sdk.module.gift.MoneyInfo;
import com.yy.sdk.protocol.gift.PCS_GetRoomLimitedGiftGroupAck;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Utils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import sg.bigo.svcapi.RequestUICallback;

/**
 * State here is shared by callers and by request callbacks; only getInstance, listener add/remove
 * and insertReceiveGiftToDB are synchronized.
 */
public class LocalGiftManager {
    public static final String TAG = "LocalGiftManager";
    private static LocalGiftManager mInstance;
    /**
     * Balances from the last myGifts response; null until then. isUnderMoney treats null, empty or
     * longer-than-two arrays as "cannot afford".
     */
    private MoneyInfo[] mMoney;
    /**
     * Kept free of duplicates by addGiftListener; each notify helper walks it by index and skips
     * null entries.
     */
    private final List<GiftListener> mGiftListeners = new ArrayList();
    /**
     * Replaced by every startGiftRevDelay call and cancelled by cancelGiftRev and reset.
     */
    private Timer mRevTimer = null;
    private Timer mSendTimer = null;
    /**
     * Seconds still to wait before the received gift is cleared; counted down by the rev timer and
     * returned by getGiftRevMs.
     */
    private int mRevDelayCount = 0;
    /**
     * Read by cancelGiftSend and getSendDelayMs; reset puts it back to 0.
     */
    private int mSendDelayCount = 0;
    /**
     * Set by setPreGift, read by getPreGift, cleared only by reset.
     */
    private GiftInfo mPreSetGift = null;
    /**
     * Cleared when the rev countdown reaches zero, by cancelGiftRev and by reset.
     */
    private GiftInfo mPreRevGift = null;
    /**
     * Filled by whichever of getAllGiftV2 or getAllGifts gets its response first; both send a
     * request only while this list is empty.
     */
    private List<GiftInfo> mAllGifts = new ArrayList();
    /**
     * Subsets of the getAllGiftV2 result split by money type 1 and 2; gifts of other money types
     * appear only in mAllGifts.
     */
    private List<GiftInfo> mAllCommonCoinGifts = new ArrayList();
    private List<GiftInfo> mAllCommonDiamondGifts = new ArrayList();
    /**
     * Built from the room-limited response in getLimitedGifts; separate from mAllLimitedMap, which
     * comes from a different request.
     */
    private List<GiftInfo> mAllLimitedGifts = new ArrayList();
    /**
     * Holds the list object last handed out by myGifts, which the callback fills later.
     */
    private List<GiftInfo> mMyGifts = new ArrayList();
    private List<GiftInfo> mAllFortuneGifts = new ArrayList();
    private List<FacePacketInfo> mAllFaceGifts = new ArrayList();
    /**
     * Result of the purchased-car request with argument 0; indexCar and indexGiftAndCar search it.
     */
    private List<CBPurchasedCarInfoV2> mCBPurchasedCarLists = new ArrayList();
    /**
     * Filled from the purchased-car request with argument 1, keyed by carId;
     * indexInAllGiftsAndCars reads it.
     */
    private SparseArray<CBPurchasedCarInfoV2> mAllCBPurchasedCarMap = new SparseArray<>();
    /**
     * Filled from group type 3, keyed by gift mTypeId; a later gift with the same id overwrites an
     * earlier one.
     */
    private SparseArray<GiftInfo> mAllLimitedMap = new SparseArray<>();
    /**
     * The five expand fields stay 0 or null until the expand callbacks run.
     */
    private int mExpandGiftTotalNum = 0;
    private int mExpandGiftTodayNum = 0;
    private String mExpandGiftName;
    private String mExpandDownloadUrl;
    private String mExpandRuleMsg;
    /**
     * Raw group array from the latest getAllGiftV2 response, stored before the groupType check, so
     * it can hold groups of another type.
     */
    private GiftGroupInfoV2[] mGiftGroupInfos = null;
    public static final int FORTUNE_GIFT_VERSION = 1;
    /**
     * Same values as the literals 1 and 0 that getAllCBPurchasedCarList and getCBPurchasedCarList
     * pass to GiftLet.getCBPurchasedCarList.
     */
    public static final int GET_ALL_CARS = 1;
    public static final int GET_CAR_ON_SHELVES = 0;
    /**
     * Same values as the group-type literals that getAllFortuneGiftV2 (1), getAllGiftV2 (2) and
     * getAllLimitedGifts (3) pass to GiftLet.getGiftGroupV2.
     */
    public static final int GET_ALL_FORTUNE_GIFT = 1;
    public static final int GET_ALL_COMMON_GIFT = 2;
    public static final int GET_ALL_LIMITED_GIFT = 3;
    public static final int LIMITED_GIFT_GROUP_ID = 4;
    public static final int JUMP_TO_GIFT_PANEL_BY_P2P_CALL = 100;
    public static final int JUMP_TO_GIFT_PANEL_BY_TIME_LINE = 101;
    public static final int JUMP_TO_GIFT_PANEL_BY_CHAT_ROOM = 102;
    public static final int JUMP_TO_GIFT_PANEL_BY_CONTACT = 103;

    private LocalGiftManager() {
    }

    /**
     * Creates the manager on first use; after reset nulls mInstance, the next call builds a fresh,
     * empty manager.
     */
    public static synchronized LocalGiftManager getInstance() {
        LocalGiftManager localGiftManager;
        synchronized (LocalGiftManager.class) {
            if (mInstance == null) {
                mInstance = new LocalGiftManager();
            }
            localGiftManager = mInstance;
        }
        return localGiftManager;
    }

    /**
     * Null and already-registered listeners are ignored, so each listener gets each callback at
     * most once.
     */
    public synchronized void addGiftListener(GiftListener listener) {
        if (listener != null) {
            if (this.mGiftListeners.indexOf(listener) < 0) {
                this.mGiftListeners.add(listener);
            }
        }
    }

    /**
     * Stops the countdown and forgets the received gift; mRevDelayCount keeps whatever value it
     * had reached.
     */
    public void cancelGiftRev() {
        if (this.mRevTimer != null) {
            this.mRevTimer.cancel();
        }
        this.mPreRevGift = null;
    }

    /**
     * The timer is cancelled only while mSendDelayCount is positive; otherwise the call has no
     * effect.
     */
    public void cancelGiftSend() {
        if (this.mSendDelayCount > 0 && this.mSendTimer != null) {
            this.mSendTimer.cancel();
        }
    }

    public void clearGiftListener() {
        this.mGiftListeners.clear();
    }

    /**
     * Asks for the invite-gift counters of the current uid; a reply stores them whatever its
     * resCode, and an error leaves the previous values.
     */
    public void getExpandGiftInfo() {
        ExpandLet.getUserUrlInviteGiftInfo(ConfigLet.myUid(), new IGetUserUrlInviteGiftInfoListener.Stub() {
            public void onGetUserUrlInviteGiftInfoReturn(int resCode, int uid, int giftTypeId, String giftName, String giftDesc, int todayNum, int totalNum, String downloadUrl, String extraInfo) throws RemoteException {
                LocalGiftManager.this.mExpandGiftTotalNum = totalNum;
                LocalGiftManager.this.mExpandGiftTodayNum = todayNum;
                LocalGiftManager.this.mExpandGiftName = giftName;
                LocalGiftManager.this.mExpandDownloadUrl = downloadUrl;
            }

            public void onGetUserUrlInviteGiftInfoError(int reasonCode) throws RemoteException {
            }
        });
    }

    /**
     * Stores only the rule message from the reply; title and timestamp are dropped, and an error
     * keeps the old message.
     */
    public void getExpandRuleInfo() {
        ExpandLet.getHomePageRuleInfo(ConfigLet.myUid(), new IGetHomePageRuleInfoListener.Stub() {
            public void onGetHomePageRuleInfoReturn(String title, String ruleMsg, long ts) throws RemoteException {
                LocalGiftManager.this.mExpandRuleMsg = ruleMsg;
            }

            public void onGetHomePageRuleInfoError(int reason) throws RemoteException {
            }
        });
    }

    public String getExpandRuleMsg() {
        return this.mExpandRuleMsg;
    }

    public int getExpandGiftTotalNum() {
        return this.mExpandGiftTotalNum;
    }

    public int getExpandGiftTodayNum() {
        return this.mExpandGiftTodayNum;
    }

    public String getExpandGiftName() {
        return this.mExpandGiftName;
    }

    public String getExpandDownloadUrl() {
        return this.mExpandDownloadUrl;
    }

    /**
     * Writes status into every GiftInfoV2 of the limited list; the send-list builders include
     * limited gifts only when mStatus is 1, so passing another value hides them there.
     */
    public void setLimitedGiftStatus(int status) {
        if (this.mAllLimitedGifts != null) {
            Iterator<GiftInfo> it = this.mAllLimitedGifts.iterator();
            while (it.hasNext()) {
                GiftInfo info = it.next();
                if (info instanceof GiftInfoV2) {
                    ((GiftInfoV2) info).mStatus = status;
                }
            }
        }
    }

    /**
     * Sends a request when the cache is empty or isBeforePaiMai is true, yet always returns the
     * list held at call time, so fresh data shows up only on a later call.
     */
    public List<GiftInfo> getLimitedGifts(long roomId, boolean isBeforePaiMai) {
        if (this.mAllLimitedGifts.size() == 0 || isBeforePaiMai) {
            final List<GiftInfo> allLimitedGifts = new ArrayList();
            // The response list is collected in a new local list, so the cached list is never
            // half-filled.
            GiftReqHelper.Inst().getRoomLimitedGiftGroup(roomId, new RequestUICallback<PCS_GetRoomLimitedGiftGroupAck>() {
                public void onUIResponse(PCS_GetRoomLimitedGiftGroupAck ack) {
                    // Only a non-null ack with rescode 200 replaces the cache; any other response
                    // and a timeout keep the old list.
                    if (ack != null && ack.rescode == 200) {
                        for (int i = 0; i < ack.mGiftGroupInfoVec.size(); i++) {
                            for (int j = 0; j < ack.mGiftGroupInfoVec.get(i).mGiftInfos.size(); j++) {
                                allLimitedGifts.add(ack.mGiftGroupInfoVec.get(i).mGiftInfos.get(j));
                            }
                        }
                        // Swaps in a new list object; a caller still holding the earlier returned
                        // list does not see these gifts.
                        LocalGiftManager.this.mAllLimitedGifts = allLimitedGifts;
                    }
                }

                public void onUITimeout() {
                }
            });
        }
        return this.mAllLimitedGifts;
    }

    /**
     * Requests group type 2 only while mAllGifts is empty and returns the current, possibly empty,
     * list at once.
     */
    public List<GiftInfo> getAllGiftV2() {
        if (this.mAllGifts.size() == 0) {
            final List<GiftInfo> gifts = new ArrayList();
            final List<GiftInfo> commonCoinGifts = new ArrayList();
            final List<GiftInfo> commonDiamondGifts = new ArrayList();
            GiftLet.getGiftGroupV2(ConfigLet.myUid(), 2, new DefaultGiftResultListener() {
                public void onGetGiftGroupV2(int opCode, int groupType, GiftGroupInfoV2[] infos) throws RemoteException {
                    // Saved before the loop and before the groupType check, so getGiftGroup
                    // reflects every response.
                    LocalGiftManager.this.mGiftGroupInfos = infos;
                    GiftGroupInfoV2[] groups = infos;
                    int length = groups.length;
                    int i = 0;
                    while (i < length) {
                        GiftGroupInfoV2 item = groups[i];
                        int j = 0;
                        while (j < item.mGiftInfos.size()) {
                            gifts.add(item.mGiftInfos.get(j));
                            // Every gift goes into gifts; money type 1 also goes into the coin
                            // list and type 2 into the diamond list. For example, a type-3 gift is
                            // found only in mAllGifts.
                            if (item.mGiftInfos.get(j).mMoneyTypeId == 1) {
                                commonCoinGifts.add(item.mGiftInfos.get(j));
                            } else if (item.mGiftInfos.get(j).mMoneyTypeId == 2) {
                                commonDiamondGifts.add(item.mGiftInfos.get(j));
                            }
                            j++;
                        }
                        i++;
                    }
                    // Listeners are told before the groupType check, so they get the list even
                    // when the caches are not updated.
                    LocalGiftManager.this.callbackGetGiftList(gifts);
                    if (groupType == 2) {
                        LocalGiftManager.this.mAllGifts = gifts;
                        LocalGiftManager.this.mAllCommonCoinGifts = commonCoinGifts;
                        LocalGiftManager.this.mAllCommonDiamondGifts = commonDiamondGifts;
                    }
                }

                // On failure listeners get the empty local list, and the cache stays empty, so the
                // next call retries.
                public void onOpFailed(int resCode) throws RemoteException {
                    LocalGiftManager.this.callbackGetGiftList(gifts);
                }
            });
        }
        return this.mAllGifts;
    }

    /**
     * Unlike the list getters, the map is filled in place, so a map returned before the response
     * holds the gifts once the callback has run.
     */
    public SparseArray<GiftInfo> getAllLimitedGifts() {
        if (this.mAllLimitedMap.size() == 0) {
            GiftLet.getGiftGroupV2(ConfigLet.myUid(), 3, new DefaultGiftResultListener() {
                public void onGetGiftGroupV2(int opCode, int groupType, GiftGroupInfoV2[] infos) throws RemoteException {
                    // Responses of another group type or with a null array are ignored; null
                    // groups, group lists and gifts are skipped one by one.
                    if (groupType == 3 && infos != null) {
                        for (GiftGroupInfoV2 info : infos) {
                            if (!(info == null || info.mGiftInfos == null)) {
                                List<GiftInfoV2> gifts = info.mGiftInfos;
                                int len = gifts.size();
                                for (int i = 0; i < len; i++) {
                                    GiftInfo gift = (GiftInfo) gifts.get(i);
                                    if (gift != null) {
                                        LocalGiftManager.this.mAllLimitedMap.put(gift.mTypeId, gift);
                                    }
                                }
                            }
                        }
                    }
                }

                public void onOpFailed(int resCode) throws RemoteException {
                }
            });
        }
        return this.mAllLimitedMap;
    }

    /**
     * Requests group type 1 only while the fortune cache is empty and returns the current list at
     * once.
     */
    public List<GiftInfo> getAllFortuneGiftV2() {
        if (this.mAllFortuneGifts.size() == 0) {
            final List<GiftInfo> gifts = new ArrayList();
            GiftLet.getGiftGroupV2(ConfigLet.myUid(), 1, new DefaultGiftResultListener() {
                public void onGetGiftGroupV2(int opCode, int groupType, GiftGroupInfoV2[] infos) throws RemoteException {
                    for (GiftGroupInfoV2 item : infos) {
                        for (int k = 0; k < item.mGiftInfos.size(); k++) {
                            gifts.add(item.mGiftInfos.get(k));
                        }
                    }
                    // Listeners hear of the list whatever groupType came back; only a type-1
                    // response is cached.
                    LocalGiftManager.this.callbackGetGiftList(gifts);
                    if (groupType == 1) {
                        LocalGiftManager.this.mAllFortuneGifts = gifts;
                    }
                }

                public void onOpFailed(int resCode) throws RemoteException {
                    LocalGiftManager.this.callbackGetGiftList(gifts);
                }
            });
        }
        return this.mAllFortuneGifts;
    }

    /**
     * The cache is cleared in place before the request, so this call returns an empty list and any
     * list handed out earlier is emptied too.
     */
    public List<FacePacketInfo> getAllFaceGift(boolean isForceRefresh) {
        if (isForceRefresh || this.mAllFaceGifts.size() == 0) {
            this.mAllFaceGifts.clear();
            final List<FacePacketInfo> result_faces = new ArrayList();
            GiftLet.getAllFaces(ConfigLet.myUid(), new DefaultGiftResultListener() {
                public void onGetAllFaceAck(int resCode, FacePacketInfo[] gifts) throws RemoteException {
                    // Faces are added only when resCode is non-zero and the array is non-null;
                    // otherwise listeners and the cache get an empty list.
                    if (!(resCode == 0 || gifts == null)) {
                        Collections.addAll(result_faces, gifts);
                    }
                    for (int i = 0; i < LocalGiftManager.this.mGiftListeners.size(); i++) {
                        if (LocalGiftManager.this.mGiftListeners.get(i) != null) {
                            ((GiftListener) LocalGiftManager.this.mGiftListeners.get(i)).onFaceList(result_faces);
                        }
                    }
                    // The cache is replaced after the listeners have run, so a listener that calls
                    // getAllFaceGift during onFaceList still sees the old, cleared list.
                    LocalGiftManager.this.mAllFaceGifts = result_faces;
                }
            });
        }
        return this.mAllFaceGifts;
    }

    /**
     * Refreshes when forced or empty and returns the list held at call time; argument 0 selects
     * the list this method caches.
     */
    public List<CBPurchasedCarInfoV2> getCBPurchasedCarList(boolean isForceRefresh) {
        if (isForceRefresh || this.mCBPurchasedCarLists.size() == 0) {
            final List<CBPurchasedCarInfoV2> carList = new ArrayList();
            GiftLet.getCBPurchasedCarList(0, new DefaultGiftResultListener() {
                public void onGetCBPurchasedCarListAck(int resCode, CBPurchasedCarInfoV2[] cars) throws RemoteException {
                    if (cars != null) {
                        Collections.addAll(carList, cars);
                    }
                    // Listeners get the new list before the old cache object is cleared and
                    // replaced.
                    LocalGiftManager.this.callbackGetCBPurchasedCarList(carList);
                    // Clearing in place empties any list handed out earlier, so older references
                    // go empty rather than stale.
                    LocalGiftManager.this.mCBPurchasedCarLists.clear();
                    LocalGiftManager.this.mCBPurchasedCarLists = carList;
                    for (final CBPurchasedCarInfoV2 carInfo : LocalGiftManager.this.mCBPurchasedCarLists) {
                        if (carInfo != null) {
                            // Animation prefetch runs on the icon handler, one posted task per
                            // car, so the parsing is kept out of this callback.
                            Daemon.iconHandler().post(new Runnable() {
                                public void run() {
                                    try {
                                        // A car without a dynamic animation URL falls back to
                                        // fetching its static animation image.
                                        if (TextUtils.isEmpty(carInfo.dynaicAnimationUrl)) {
                                            LocalGiftManager.this.fetchCarAniUrl(carInfo.animationUrl);
                                            return;
                                        }
                                        String dynaicAnimationUrl = carInfo.dynaicAnimationUrl;
                                        SVGAParser parser = new SVGAParser(MyApplication.getContext());
                                        URL url = new URL(dynaicAnimationUrl);
                                        String cacheKey = parser.cacheKey(url);
                                        // Parsing happens only when no serialized file exists for
                                        // this URL's cache key; afterwards the entity's bitmaps
                                        // are recycled and its collections cleared, so nothing
                                        // parsed here is kept in memory.
                                        if (!StorageManager.isSvgaSerializeFileExists(MyApplication.getContext(), cacheKey)) {
                                            SVGAVideoEntity entity = parser.parse(url, false);
                                            if (entity != null) {
                                                for (Bitmap bitmap : entity.getImages().values()) {
                                                    bitmap.recycle();
                                                }
                                                entity.getImages().clear();
                                                entity.getImagePaths().clear();
                                                entity.getSprites().clear();
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any exception, including a malformed URL, is logged and
                                        // ends only this car's task; the other cars' tasks still
                                        // run.
                                        Log.e(LocalGiftManager.TAG, "SVGAParser parser exception", e);
                                    }
                                }
                            });
                        }
                    }
                }

                // On failure listeners get null rather than an empty list, and the cache is left
                // unchanged.
                public void onOpFailed(int resCode) throws RemoteException {
                    LocalGiftManager.this.callbackGetCBPurchasedCarList(null);
                }
            });
        }
        return this.mCBPurchasedCarLists;
    }

    /**
     * Fetches with argument 1 only while the map is empty; the map is filled in place, so an
     * earlier returned reference sees the cars later.
     */
    public SparseArray<CBPurchasedCarInfoV2> getAllCBPurchasedCarList() {
        if (this.mAllCBPurchasedCarMap.size() == 0) {
            GiftLet.getCBPurchasedCarList(1, new DefaultGiftResultListener() {
                public void onGetCBPurchasedCarListAck(int resCode, CBPurchasedCarInfoV2[] cars) throws RemoteException {
                    if (cars != null) {
                        for (CBPurchasedCarInfoV2 car : cars) {
                            if (car != null) {
                                // Cars are keyed by carId; a duplicate id keeps the last one in
                                // the array.
                                LocalGiftManager.this.mAllCBPurchasedCarMap.put(car.carId, car);
                            }
                        }
                        return;
                    }
                }

                // Failure leaves the map empty, so the next call asks again.
                public void onOpFailed(int resCode) throws RemoteException {
                }
            });
        }
        return this.mAllCBPurchasedCarMap;
    }

    /**
     * Empty or null URLs are skipped; otherwise a fetch is started through ImageHelper with the
     * app context.
     */
    private void fetchCarAniUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageHelper.fetchImage(MyApplication.getContext(), url, new BaseBitmapDataSubscriber() {
                protected void onNewResultImpl(Bitmap bitmap) {
                    if (bitmap != null && bitmap.isRecycled()) {
                    }
                }

                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                }
            });
        }
    }

    /**
     * No caching: each call sends a request and listeners receive the list, or null on failure.
     */
    public void getGarageCarList(int seqId) {
        final List<GarageCarInfoV2> carList = new ArrayList();
        GiftLet.getGetGarageCarList(seqId, new DefaultGiftResultListener() {
            public void onGetGarageCarListAck(int resCode, GarageCarInfoV2[] cars) throws RemoteException {
                if (cars != null) {
                    Collections.addAll(carList, cars);
                }
                LocalGiftManager.this.callbackGetGarageCarList(carList);
            }

            public void onOpFailed(int resCode) throws RemoteException {
                LocalGiftManager.this.callbackGetGarageCarList(null);
            }
        });
    }

    /**
     * Older group request sharing mAllGifts with getAllGiftV2; it asks only while that list is
     * empty and returns the current list at once.
     */
    public List<GiftInfo> getAllGifts() {
        if (this.mAllGifts.size() == 0) {
            final List<GiftInfo> gifts1 = new ArrayList();
            final List<GiftInfo> gifts2 = new ArrayList();
            final List<GiftInfo> gifts = new ArrayList();
            GiftLet.getGiftGroup(ConfigLet.myUid(), new DefaultGiftResultListener() {
                public void onGetGiftGroup(int resCode, GiftGroupInfo[] groupInfos) throws RemoteException {
                    for (GiftGroupInfo groupinfo : groupInfos) {
                        for (int i = 0; i < groupinfo.mGiftInfos.size(); i++) {
                            // Ids 40 to 1000 go to gifts2 and all others to gifts1.
                            if (groupinfo.mGiftInfos.get(i).mTypeId < 40 || groupinfo.mGiftInfos.get(i).mTypeId > 1000) {
                                gifts1.add(groupinfo.mGiftInfos.get(i));
                            } else {
                                gifts2.add(groupinfo.mGiftInfos.get(i));
                            }
                        }
                    }
                    // Both parts are sorted by ascending mTypeId and joined with gifts2 first. For
                    // ids 5, 50, 1200, 45 the result is 45, 50, 5, 1200.
                    Collections.sort(gifts1, new Comparator<GiftInfo>() {
                        public int compare(GiftInfo lhs, GiftInfo rhs) {
                            return Integer.valueOf(lhs.mTypeId).compareTo(Integer.valueOf(rhs.mTypeId));
                        }
                    });
                    Collections.sort(gifts2, new Comparator<GiftInfo>() {
                        public int compare(GiftInfo lhs, GiftInfo rhs) {
                            return Integer.valueOf(lhs.mTypeId).compareTo(Integer.valueOf(rhs.mTypeId));
                        }
                    });
                    gifts.addAll(gifts2);
                    gifts.addAll(gifts1);
                    LocalGiftManager.this.callbackGetGiftList(gifts);
                    LocalGiftManager.this.mAllGifts = gifts;
                }

                // On failure listeners get the empty list and the cache stays empty.
                public void onOpFailed(int errorCode) throws RemoteException {
                    LocalGiftManager.this.callbackGetGiftList(gifts);
                }
            });
        }
        return this.mAllGifts;
    }

    /**
     * Returns null until getAllGiftV2 has had a response, and again after reset.
     */
    public GiftGroupInfoV2[] getGiftGroup() {
        return this.mGiftGroupInfos;
    }

    /**
     * Returns the remaining countdown ticks of startGiftRevDelay, one per second.
     */
    public int getGiftRevMs() {
        return this.mRevDelayCount;
    }

    public MoneyInfo[] getMoney() {
        return this.mMoney;
    }

    public GiftInfo getPreGift() {
        return this.mPreSetGift;
    }

    public GiftInfo getReceivedGift() {
        return this.mPreRevGift;
    }

    public int getSendDelayMs() {
        return this.mSendDelayCount;
    }

    /**
     * Linear search of the common, then fortune, then limited lists; the first gift with a
     * matching mTypeId wins, and cars are not searched.
     */
    public GiftInfo indexGift(int giftType) {
        for (int i = 0; i < this.mAllGifts.size(); i++) {
            if (giftType == this.mAllGifts.get(i).mTypeId) {
                return this.mAllGifts.get(i);
            }
        }
        for (int i = 0; i < this.mAllFortuneGifts.size(); i++) {
            if (giftType == this.mAllFortuneGifts.get(i).mTypeId) {
                return this.mAllFortuneGifts.get(i);
            }
        }
        for (int i = 0; i < this.mAllLimitedGifts.size(); i++) {
            if (giftType == this.mAllLimitedGifts.get(i).mTypeId) {
                return this.mAllLimitedGifts.get(i);
            }
        }
        return null;
    }

    /**
     * Searches the common and fortune lists, then the limited map and the all-cars map, returning
     * the first match.
     */
    public GiftInfo indexInAllGiftsAndCars(int id) {
        for (int i = 0; i < this.mAllGifts.size(); i++) {
            if (id == this.mAllGifts.get(i).mTypeId) {
                return this.mAllGifts.get(i);
            }
        }
        for (int i = 0; i < this.mAllFortuneGifts.size(); i++) {
            if (id == this.mAllFortuneGifts.get(i).mTypeId) {
                return this.mAllFortuneGifts.get(i);
            }
        }
        GiftInfo limitedGift = this.mAllLimitedMap.get(id);
        if (limitedGift != null) {
            return limitedGift;
        }
        CBPurchasedCarInfoV2 car = this.mAllCBPurchasedCarMap.get(id);
        if (car != null) {
            // A car is turned into a new GiftInfo each call, so edits to it do not reach the
            // cache; its mTypeId is 0, not the requested id.
            GiftInfo gift = new GiftInfo();
            gift.mCount = 0;
            gift.mTypeId = 0;
            gift.mName = car.carName;
            gift.mImageUrl = car.imgUrl;
            gift.mMoneyTypeId = car.vmTypeId;
            gift.mMoneyCount = car.vmCount;
            gift.mGroupName = "";
            gift.mGroupId = car.groupId;
            gift.mSetTimeSeconds = 0;
            return gift;
        }
        return null;
    }

    /**
     * Same idea as indexInAllGiftsAndCars but uses the limited list and the on-shelves car list
     * instead of the two maps.
     */
    public GiftInfo indexGiftAndCar(int id) {
        for (int i = 0; i < this.mAllGifts.size(); i++) {
            if (id == this.mAllGifts.get(i).mTypeId) {
                return this.mAllGifts.get(i);
            }
        }
        for (int i = 0; i < this.mAllFortuneGifts.size(); i++) {
            if (id == this.mAllFortuneGifts.get(i).mTypeId) {
                return this.mAllFortuneGifts.get(i);
            }
        }
        for (int i = 0; i < this.mAllLimitedGifts.size(); i++) {
            if (id == this.mAllLimitedGifts.get(i).mTypeId) {
                return this.mAllLimitedGifts.get(i);
            }
        }
        for (int i = 0; i < this.mCBPurchasedCarLists.size(); i++) {
            if (id == this.mCBPurchasedCarLists.get(i).carId) {
                GiftInfo gift = new GiftInfo();
                gift.mCount = 0;
                gift.mTypeId = 0;
                gift.mName = this.mCBPurchasedCarLists.get(i).carName;
                gift.mImageUrl = this.mCBPurchasedCarLists.get(i).imgUrl;
                gift.mMoneyTypeId = this.mCBPurchasedCarLists.get(i).vmTypeId;
                gift.mMoneyCount = this.mCBPurchasedCarLists.get(i).vmCount;
                gift.mGroupName = "";
                gift.mGroupId = this.mCBPurchasedCarLists.get(i).groupId;
                gift.mSetTimeSeconds = 0;
                return gift;
            }
        }
        return null;
    }

    /**
     * Linear search of the cached face packets by id; returns null while that cache is empty.
     */
    public FacePacketInfo indexFaceGift(int type) {
        for (int i = 0; i < this.mAllFaceGifts.size(); i++) {
            if (type == this.mAllFaceGifts.get(i).id) {
                return this.mAllFaceGifts.get(i);
            }
        }
        return null;
    }

    /**
     * Looks only in the on-shelves car list, not in mAllCBPurchasedCarMap.
     */
    public CBPurchasedCarInfoV2 indexCar(int type) {
        for (int i = 0; i < this.mCBPurchasedCarLists.size(); i++) {
            if (type == this.mCBPurchasedCarLists.get(i).carId) {
                return this.mCBPurchasedCarLists.get(i);
            }
        }
        return null;
    }

    /**
     * Returns true when the price cannot be paid or the balance is unknown: the cost is
     * mMoneyCount × num × nobility, compared with the balance whose mTypeId equals the gift's
     * money type.
     */
    public boolean isUnderMoney(GiftInfo gift, int num, int nobility) {
        if (this.mMoney == null || this.mMoney.length == 0) {
            return true;
        }
        // With one balance the gift must use that money type. For example, mMoneyCount 10, num 3,
        // nobility 2 costs 60, so a balance of 50 gives true and 60 gives false.
        if (this.mMoney.length == 1) {
            if (gift.mMoneyTypeId != this.mMoney[0].mTypeId) {
                return true;
            }
            if (gift.mMoneyCount * num * nobility > this.mMoney[0].mCount) {
                return true;
            }
            return false;
        } else if (this.mMoney.length != 2) {
            return true;
        } else {
            // With two balances, the first whose type matches is used; a gift matching neither
            // type gives true.
            if (gift.mMoneyTypeId == this.mMoney[0].mTypeId) {
                if ((gift.mMoneyCount * num) * nobility > this.mMoney[0].mCount) {
                    return true;
                }
                return false;
            } else if (gift.mMoneyTypeId != this.mMoney[1].mTypeId) {
                return true;
            } else {
                if ((gift.mMoneyCount * num) * nobility > this.mMoney[1].mCount) {
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * Same rule for a purchased car, comparing vmCount with the matching balance; there is no
     * quantity or multiplier.
     */
    public boolean isUnderMoney(CBPurchasedCarInfoV2 gift) {
        if (this.mMoney == null || this.mMoney.length == 0) {
            return true;
        }
        if (this.mMoney.length == 1) {
            if (gift.vmTypeId != this.mMoney[0].mTypeId) {
                return true;
            }
            if (gift.vmCount > this.mMoney[0].mCount) {
                return true;
            }
            return false;
        } else if (this.mMoney.length != 2) {
            return true;
        } else {
            if (gift.vmTypeId == this.mMoney[0].mTypeId) {
                if (gift.vmCount > this.mMoney[0].mCount) {
                    return true;
                }
                return false;
            } else if (gift.vmTypeId != this.mMoney[1].mTypeId) {
                return true;
            } else {
                if (gift.vmCount > this.mMoney[1].mCount) {
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * Same rule for a garage car, using its vmTypeId and vmCount.
     */
    public boolean isUnderMoney(GarageCarInfoV2 gift) {
        if (this.mMoney == null || this.mMoney.length == 0) {
            return true;
        }
        if (this.mMoney.length == 1) {
            if (gift.vmTypeId != this.mMoney[0].mTypeId) {
                return true;
            }
            if (gift.vmCount > this.mMoney[0].mCount) {
                return true;
            }
            return false;
        } else if (this.mMoney.length != 2) {
            return true;
        } else {
            if (gift.vmTypeId == this.mMoney[0].mTypeId) {
                if (gift.vmCount > this.mMoney[0].mCount) {
                    return true;
                }
                return false;
            } else if (gift.vmTypeId != this.mMoney[1].mTypeId) {
                return true;
            } else {
                if (gift.vmCount > this.mMoney[1].mCount) {
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * Returns a new, empty list at once and stores it in mMyGifts; the callback fills that same
     * list later, updates mMoney and tells listeners through onMoneyChange.
     */
    public List<GiftInfo> myGifts(int uid) {
        final List<GiftInfo> gifts = new ArrayList();
        GiftLet.batchGetGiftsByUid(uid, new DefaultGiftResultListener() {
            public void onBatchGetGiftByUid(int seqId, GiftInfo[] giftInfos, MoneyInfo[] money) throws RemoteException {
                gifts.addAll(Utils.arrayToList(giftInfos));
                // Only place in this class that sets the balances used by isUnderMoney and
                // getMoney.
                LocalGiftManager.this.mMoney = money;
                for (int i = 0; i < LocalGiftManager.this.mGiftListeners.size(); i++) {
                    if (LocalGiftManager.this.mGiftListeners.get(i) != null) {
                        ((GiftListener) LocalGiftManager.this.mGiftListeners.get(i)).onMoneyChange(money);
                    }
                }
            }

            // On failure the returned list stays empty and mMoney keeps its previous value.
            public void onOpFailed(int errorCode) throws RemoteException {
            }
        });
        this.mMyGifts = gifts;
        return this.mMyGifts;
    }

    /**
     * Null and unregistered listeners are ignored.
     */
    public synchronized void removeGiftListener(GiftListener listener) {
        if (listener != null) {
            if (this.mGiftListeners.indexOf(listener) >= 0) {
                this.mGiftListeners.remove(listener);
            }
        }
    }

    /**
     * Clears caches, gift picks and listeners, cancels both timers and zeroes the counters;
     * nulling mInstance makes the next getInstance build a new manager.
     */
    public void reset() {
        this.mGiftListeners.clear();
        this.mPreRevGift = null;
        this.mPreSetGift = null;
        this.mAllGifts.clear();
        this.mAllCommonCoinGifts.clear();
        this.mAllCommonDiamondGifts.clear();
        this.mAllLimitedGifts.clear();
        this.mAllCBPurchasedCarMap.clear();
        this.mAllLimitedMap.clear();
        this.mMyGifts.clear();
        this.mAllFortuneGifts.clear();
        this.mMoney = null;
        this.mGiftGroupInfos = null;
        if (this.mSendTimer != null) {
            this.mSendTimer.cancel();
        }
        if (this.mRevTimer != null) {
            this.mRevTimer.cancel();
        }
        this.mRevTimer = null;
        this.mSendTimer = null;
        this.mRevDelayCount = 0;
        this.mSendDelayCount = 0;
        mInstance = null;
    }

    public void setPreGift(GiftInfo info) {
        this.mPreSetGift = info;
    }

    public void setReceivedGift(GiftInfo info) {
        this.mPreRevGift = info;
    }

    /**
     * Starts a timer that fires at once and then every second; each tick with a positive count
     * decrements it, and a tick at zero clears the received gift. With sec 3, ticks at 0, 1 and 2
     * seconds count down to 0 and the tick at 3 seconds clears it.
     */
    public void startGiftRevDelay(int sec) {
        this.mRevDelayCount = sec;
        // Cancelling the previous timer first means only one countdown runs at a time.
        if (this.mRevTimer != null) {
            this.mRevTimer.cancel();
        }
        this.mRevTimer = new Timer();
        this.mRevTimer.schedule(new TimerTask() {
            public void run() {
                if (LocalGiftManager.this.mRevDelayCount > 0) {
                    LocalGiftManager localGiftManager = LocalGiftManager.this;
                    localGiftManager.mRevDelayCount--;
                    return;
                }
                // Ticks keep running after the count reaches zero and clear mPreRevGift again each
                // second, so a gift set later without a new countdown is dropped within a second.
                LocalGiftManager.this.mPreRevGift = null;
            }
        }, 0, 1000);
    }

    /**
     * Results go to the caller's listener, not to the registered GiftListener objects.
     */
    public void getGiftHistoryList(long time, int days, byte type, final GiftRevFragment.OnGetGiftListListener listener) {
        GiftLet.getGiftHistoryList(time, days, type, new DefaultGiftResultListener() {
            public void onGetGiftHistoryListRes(int resCode, byte type, GiftRevAndSendInfo[] giftinfos) throws RemoteException {
                // Only resCode 200 counts as success; any other code goes to onFail with that
                // code.
                if (resCode == 200) {
                    List<GiftRevAndSendInfo> infos = new ArrayList();
                    // Each record is copied field by field into a new object before being passed
                    // on, so the listener never holds the response's own objects.
                    for (GiftRevAndSendInfo gift : giftinfos) {
                        GiftRevAndSendInfo info = new GiftRevAndSendInfo();
                        info.mUid = gift.mUid;
                        info.mTimeStamp = gift.mTimeStamp;
                        info.mGiftCount = gift.mGiftCount;
                        info.mGiftId = gift.mGiftId;
                        info.mType = gift.mType;
                        info.mGiftType = gift.mGiftType;
                        info.mOtherAttr = gift.mOtherAttr;
                        infos.add(info);
                    }
                    // The type passed on is the one in the response, which shadows the request's
                    // type parameter.
                    listener.onSuccess(type, infos);
                    return;
                }
                listener.onFail(resCode);
            }
        });
    }

    /**
     * Wraps one chatroom gift as a single-entry DAO list; the receive time is stored as its
     * decimal string and the called flag starts at 0.
     */
    public synchronized void insertReceiveGiftToDB(ChatroomGiftModel model) {
        List<GiftUtils.GiftDao> daoList = new ArrayList();
        GiftUtils.GiftDao dao = new GiftUtils.GiftDao();
        dao.fromUid = model.fromUid;
        dao.toUid = model.toUid;
        dao.giftTypeId = model.giftTypeId;
        dao.giftTime = String.valueOf(model.revTime);
        dao.giftIsCalled = 0;
        dao.count = model.giftCount;
        daoList.add(dao);
        GiftUtils.insertGiftMsg(MyApplication.getContext(), daoList);
    }

    /**
     * The three helpers notify listeners in registration order and skip null entries.
     */
    private void callbackGetGiftList(List<GiftInfo> gifts) {
        for (int i = 0; i < this.mGiftListeners.size(); i++) {
            if (this.mGiftListeners.get(i) != null) {
                ((GiftListener) this.mGiftListeners.get(i)).onGiftList(gifts);
            }
        }
    }

    private void callbackGetCBPurchasedCarList(List<CBPurchasedCarInfoV2> carList) {
        for (int i = 0; i < this.mGiftListeners.size(); i++) {
            if (this.mGiftListeners.get(i) != null) {
                ((GiftListener) this.mGiftListeners.get(i)).onCBPurchasedCarList(carList);
            }
        }
    }

    private void callbackGetGarageCarList(List<GarageCarInfoV2> carList) {
        for (int i = 0; i < this.mGiftListeners.size(); i++) {
            if (this.mGiftListeners.get(i) != null) {
                ((GiftListener) this.mGiftListeners.get(i)).onGetGarageCarList(carList);
            }
        }
    }

    /**
     * Picks active (mStatus 1) GiftInfoV2 entries from mAllGifts. A gift with a positive group id
     * is kept only if the theme's group list, which holds strings, contains that id; with an empty
     * theme list or a group id of 0 or less it is kept only when the group id is below 10000.
     */
    public List<GiftInfo> getV2SendGifts() {
        List<String> currentGiftGroups = ThemeManager.getInstance().getCurrentGiftGroups();
        List<GiftInfo> gifts = new ArrayList();
        if (this.mAllGifts != null) {
            for (GiftInfo gift : this.mAllGifts) {
                if (gift instanceof GiftInfoV2) {
                    GiftInfoV2 tmpGift = (GiftInfoV2) gift;
                    if (tmpGift.mStatus == 1) {
                        // For example, with theme groups ["7"], group 7 is kept, group 8 dropped
                        // and group 0 kept; with an empty theme list group 8 is kept and 12000
                        // dropped.
                        if (tmpGift.mGroupId <= 0 || currentGiftGroups.isEmpty()) {
                            if (tmpGift.mGroupId < 10000) {
                                gifts.add(gift);
                            }
                        } else if (currentGiftGroups.contains(String.valueOf(tmpGift.mGroupId))) {
                            gifts.add(gift);
                        }
                    }
                }
            }
        }
        return gifts;
    }

    /**
     * Orders the result as coin (money type 1) entries from personalCars, then active limited
     * gifts, then diamond (type 2) entries from personalCars; entries of other money types are
     * dropped.
     */
    public List<GiftInfo> getV2SendCommonAndLimitedGifts(List<GiftInfo> personalCars) {
        List<GiftInfo> gifts = new ArrayList();
        if (personalCars != null) {
            for (GiftInfo gift : personalCars) {
                // Entries from personalCars are not checked for status or theme group, only for
                // money type.
                if ((gift instanceof GiftInfoV2) && ((GiftInfoV2) gift).mMoneyTypeId == 1) {
                    gifts.add(gift);
                }
            }
        }
        if (this.mAllLimitedGifts != null) {
            for (GiftInfo gift : this.mAllLimitedGifts) {
                if ((gift instanceof GiftInfoV2) && ((GiftInfoV2) gift).mStatus == 1) {
                    gifts.add(gift);
                }
            }
        }
        if (personalCars != null) {
            for (GiftInfo gift : personalCars) {
                if ((gift instanceof GiftInfoV2) && ((GiftInfoV2) gift).mMoneyTypeId == 2) {
                    gifts.add(gift);
                }
            }
        }
        return gifts;
    }

    /**
     * Same ordering as the overload above but built from the cached coin and diamond lists, which
     * go through the same status and theme-group filter as getV2SendGifts.
     */
    public List<GiftInfo> getV2SendCommonAndLimitedGifts() {
        List<String> currentGiftGroups = ThemeManager.getInstance().getCurrentGiftGroups();
        List<GiftInfo> gifts = new ArrayList();
        if (this.mAllCommonCoinGifts != null) {
            for (GiftInfo gift : this.mAllCommonCoinGifts) {
                if (gift instanceof GiftInfoV2) {
                    GiftInfoV2 tmpGift = (GiftInfoV2) gift;
                    if (tmpGift.mStatus == 1) {
                        if (tmpGift.mGroupId <= 0 || currentGiftGroups.isEmpty()) {
                            if (tmpGift.mGroupId < 10000) {
                                gifts.add(gift);
                            }
                        } else if (currentGiftGroups.contains(String.valueOf(tmpGift.mGroupId))) {
                            gifts.add(gift);
                        }
                    }
                }
            }
        }
        // Limited gifts need only mStatus 1; no theme-group filter applies to them.
        if (this.mAllLimitedGifts != null) {
            for (GiftInfo gift : this.mAllLimitedGifts) {
                if ((gift instanceof GiftInfoV2) && ((GiftInfoV2) gift).mStatus == 1) {
                    gifts.add(gift);
                }
            }
        }
        if (this.mAllCommonDiamondGifts != null) {
            for (GiftInfo gift : this.mAllCommonDiamondGifts) {
                if (gift instanceof GiftInfoV2) {
                    GiftInfoV2 tmpGift = (GiftInfoV2) gift;
                    if (tmpGift.mStatus == 1) {
                        if (tmpGift.mGroupId <= 0 || currentGiftGroups.isEmpty()) {
                            if (tmpGift.mGroupId < 10000) {
                                gifts.add(gift);
                            }
                        } else if (currentGiftGroups.contains(String.valueOf(tmpGift.mGroupId))) {
                            gifts.add(gift);
                        }
                    }
                }
            }
        }
        return gifts;
    }

    /**
     * Returns active fortune gifts only; an empty cache gives an empty list.
     */
    public List<GiftInfo> getV2SendFortuneGifts() {
        List<GiftInfo> gifts = new ArrayList();
        if (this.mAllFortuneGifts != null) {
            for (GiftInfo gift : this.mAllFortuneGifts) {
                if ((gift instanceof GiftInfoV2) && ((GiftInfoV2) gift).mStatus == 1) {
                    gifts.add(gift);
                }
            }
        }
        return gifts;
    }

    /**
     * Concatenates the filtered common gifts, then active fortune gifts, then active limited
     * gifts, in that order.
     */
    public List<GiftInfo> getV2SendCommonAndFortuneGifts() {
        List<String> currentGiftGroups = ThemeManager.getInstance().getCurrentGiftGroups();
        List<GiftInfo> gifts = new ArrayList();
        if (this.mAllGifts != null) {
            for (GiftInfo gift : this.mAllGifts) {
                if (gift instanceof GiftInfoV2) {
                    GiftInfoV2 tmpGift = (GiftInfoV2) gift;
                    if (tmpGift.mStatus == 1) {
                        if (tmpGift.mGroupId <= 0 || currentGiftGroups.isEmpty()) {
                            if (tmpGift.mGroupId < 10000) {
                                gifts.add(gift);
                            }
                        } else if (currentGiftGroups.contains(String.valueOf(tmpGift.mGroupId))) {
                            gifts.add(gift);
                        }
                    }
                }
            }
        }
        if (this.mAllFortuneGifts != null) {
            for (GiftInfo gift : this.mAllFortuneGifts) {
                if ((gift instanceof GiftInfoV2) && ((GiftInfoV2) gift).mStatus == 1) {
                    gifts.add(gift);
                }
            }
        }
        if (this.mAllLimitedGifts != null) {
            for (GiftInfo gift : this.mAllLimitedGifts) {
                if ((gift instanceof GiftInfoV2) && ((GiftInfoV2) gift).mStatus == 1) {
                    gifts.add(gift);
                }
            }
        }
        return gifts;
    }

    /**
     * Callbacks the manager fires after a request returns; onCBPurchasedCarList and
     * onGetGarageCarList may receive null when the request fails.
     */
    public interface GiftListener {
        void onCBPurchasedCarList(List<CBPurchasedCarInfoV2> carList);

        void onFaceList(List<FacePacketInfo> faces);

        void onGetGarageCarList(List<GarageCarInfoV2> carList);

        void onGiftList(List<GiftInfo> gifts);

        void onMoneyChange(MoneyInfo[] money);
    }
}
