/*
 * Loads the room owner's profile and noble level for the mic seat presenter and relays two kinds
 * of emotion push notification to it. init registers two push handlers with ChatRoomNotifyLet, and
 * destroy unregisters the same two, so the pair should bracket the model's use.
 * getAndUpdateOwInformation chains two callback APIs wrapped as RxJava Singles. The owner's
 * contact info is fetched, observed on the main thread and pushed to the presenter; then the
 * owner's level info is fetched and mapped to honor and level drawables. Two flags make only the
 * first fetch of each kind request a fresh pull.
 */
package com.yy.huanju.component.micseat.model;

import androidx.lifecycle.Lifecycle;

import com.yy.huanju.PushUICallBack;
import com.yy.huanju.R;
import com.yy.huanju.commonModel.bbst.ChatRoomNotifyLet;
import com.yy.huanju.commonModel.cache.UserInfoUtil;
import com.yy.huanju.commonModel.cache.UserLevelUtil;
import com.yy.huanju.component.micseat.presenter.MicSeatPresenter;
import com.yy.huanju.contacts.SimpleContactStruct;
import com.yy.huanju.util.Log;
import com.yy.sdk.protocol.emotion.PCS_EmotionGroupNotify;
import com.yy.sdk.protocol.emotion.PCS_SendSlotMachineEmoticonNotify;
import com.yy.sdk.protocol.userinfo.PCS_GetUserLevelInfoRes;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.single.SingleFlatMap;
import io.reactivex.internal.operators.single.SingleObserveOn;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.TimeoutException;

import sg.bigo.core.mvp.mode.BaseMode;

public class MicSeatModel extends BaseMode<MicSeatPresenter>{
    private static final String TAG = "MicSeatModel";
    /**
     * Owner's hello id; getAndUpdateOwInformation writes it from the fetched contact info.
     */
    private String mOwHelloId;
    /**
     * True until the first level callback returns, so only the first level request asks for a
     * fresh pull.
     */
    private boolean mNeedPullOwnerNobleLevelInTime = true;
    /**
     * True until the first owner contact result reaches the flatMap mapper, so only that first
     * contact request asks for a fresh pull.
     */
    private boolean needPullOwnerInfoInTime = true;

    public MicSeatModel(Lifecycle lifecycle, MicSeatPresenter presenter) {
        super(lifecycle, presenter);
    }

    private PushUICallBack<PCS_SendSlotMachineEmoticonNotify> mSendSlotMachineEmotionGroupNotify = new PushUICallBack<PCS_SendSlotMachineEmoticonNotify>() {
        @Override
        public void onPushOnUIThread(PCS_SendSlotMachineEmoticonNotify pcs_sendSlotMachineEmoticonNotify) {
            // Push handlers run on the UI thread and forward to the presenter; a null presenter
            // drops the notification.
            if (mPresenter == null){
                return;
            }

            mPresenter.slotMachineEmotionGroupNotify(pcs_sendSlotMachineEmoticonNotify);
        }
    };

    private PushUICallBack<PCS_EmotionGroupNotify> mEmotionGroupNotify = new PushUICallBack<PCS_EmotionGroupNotify>() {
        @Override
        public void onPushOnUIThread(PCS_EmotionGroupNotify pcs_emotionGroupNotify) {
            if (mPresenter == null){
                return;
            }
            mPresenter.emotionGroupNotify(pcs_emotionGroupNotify);
        }
    };

    public String getOwHelloId() {
        return mOwHelloId;
    }

    public void setOwHelloId(String owHelloId){
        mOwHelloId = owHelloId;
    }

    public void init() {
        // Registers both push handlers; destroy unregisters these same instances.
        ChatRoomNotifyLet.Inst().regPushHandler(mEmotionGroupNotify);
        ChatRoomNotifyLet.Inst().regPushHandler(mSendSlotMachineEmotionGroupNotify);
    }

    public void destroy() {
        ChatRoomNotifyLet.Inst().unregPushHandler(mEmotionGroupNotify);
        ChatRoomNotifyLet.Inst().unregPushHandler(mSendSlotMachineEmotionGroupNotify);
    }

    public void getAndUpdateOwInformation() {
        // With no presenter, the whole chain is skipped. Otherwise, an error from either fetch, an
        // unoccupied owner seat, or a null level result ends in the error consumer, which only
        // logs.
        if (mPresenter == null) return;

        Single<SimpleContactStruct> contactsSingle = getUserInfoByUidRxWrapper(mPresenter.getOwnerUid(), needPullOwnerInfoInTime);
        Scheduler scheduler = AndroidSchedulers.mainThread();
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        // Observes the contact result on the main thread because the mapper updates presenter
        // views. Built directly from SingleObserveOn and then SingleFlatMap, this is the same as
        // contactsSingle.observeOn(main).flatMap(mapper).
        Single observedSingle = RxJavaPlugins.onAssembly(new SingleObserveOn(contactsSingle, scheduler));
        Function<SimpleContactStruct, SingleSource> mapper = contacts -> {
            setOwHelloId(contacts.helloid);
            // Cleared before the occupied check, so a later call skips the fresh contact pull even
            // when the seat was empty this time.
            needPullOwnerInfoInTime = false;

            //update micseat UI
            if (!mPresenter.checkOwnerOccupied()) {
                // Failing here skips the UI updates and the level fetch; the error consumer logs
                // this message.
                return Single.error(new RuntimeException("OwnerSeat Is Not Occupied"));
            }
            mPresenter.updateOwNameAndAvatar(contacts.nickname , contacts.headiconUrl);
            mPresenter.refreshOwRipple();
            mPresenter.updateMicSeatDec();

            // The level Single becomes the chain's result, so the subscriber below receives level
            // info, not the contact.
            return getUserLevelInfoRxWrapper(mPresenter.getOwnerUid(), mNeedPullOwnerNobleLevelInTime);
        };
        ObjectHelper.requireNonNull(mapper, "mapper is null");
        RxJavaPlugins.onAssembly(new SingleFlatMap(observedSingle, mapper))
                .subscribe((Consumer<PCS_GetUserLevelInfoRes>) res -> {
                    // observeOn covers only the contact step, so this consumer runs on whatever
                    // thread the level Single emits on. An owner no longer in the room gets no
                    // badge update.
                    if (!mPresenter.isOwInRoom()) return;
                    if (res != null) {
                        // Badges are set only when is_open_lv is 1; any other value leaves the
                        // current images as they are.
                        if (res.is_open_lv == 1) {
                            int nHonorImage = getUserHonorImage(res.userType);
                            // An unknown userType logs and returns before either image is set, so
                            // the honor and level images are set together or not at all.
                            if (nHonorImage == -1) {
                                Log.e(TAG, "UserLevelInfo.userType Is Error: " + res.userType);
                                return;
                            }

                            mPresenter.setOwNobleImage(nHonorImage);

                            int nLevelImage = getUserLevelImage(res.userType, res.userLevel);
                            mPresenter.setOwNobleLevelImage(nLevelImage);
                        }
                    } else {
                        Log.e(TAG, "UserLevelInfo Is null");
                    }
                }, (Consumer<Throwable>) throwable -> Log.e(TAG, "getAndUpdateOwInformation Error: " + throwable.getMessage()));
    }

    /**
     * Maps userType to a border drawable, ignoring case, e.g. GOLD gives the gold border and
     * legend gives the myth border; any other string, or null, gives -1.
     */
    private int getUserHonorImage(String userType) {
        int image = -1;
        if ("brass".equalsIgnoreCase(userType)) {
            image = R.drawable.user_levle_type_brass_borde;
        } else if ("silver".equalsIgnoreCase(userType)) {
            image = R.drawable.user_levle_type_silver_borde;
        } else if ("gold".equalsIgnoreCase(userType)) {
            image = R.drawable.user_levle_type_gold_borde;
        } else if ("platinum".equalsIgnoreCase(userType)) {
            image = R.drawable.user_levle_type_platinum_borde;
        } else if ("diamond".equalsIgnoreCase(userType)) {
            image = R.drawable.user_levle_type_diamond_borde;
        } else if ("king".equalsIgnoreCase(userType)) {
            image = R.drawable.user_levle_type_king_borde;
        } else if ("legend".equalsIgnoreCase(userType)) {
            image = R.drawable.user_levle_type_myth_borde;
        }

        return image;
    }

    /**
     * Picks a level icon by type group and a level from 1 to 5. Legend and king use the myth_king
     * set, diamond and platinum the diamond_platinum set, brass and gold the dark set, and every
     * other type the bright set. In any group, a level outside 1..5 gives the level 5 bright icon:
     * (gold, 3) gives the level 3 dark icon and (king, 9) the level 5 bright icon.
     */
    private int getUserLevelImage(String userType, int level) {
        int image = R.drawable.icon_user_level_5_bright;
        if ("legend".equalsIgnoreCase(userType) || "king".equalsIgnoreCase(userType)) {
            switch (level) {
                case 1:
                    image = R.drawable.icon_user_level_1_myth_king;
                    break;
                case 2:
                    image = R.drawable.icon_user_level_2_myth_king;
                    break;
                case 3:
                    image = R.drawable.icon_user_level_3_myth_king;
                    break;
                case 4:
                    image = R.drawable.icon_user_level_4_myth_king;
                    break;
                case 5:
                    image = R.drawable.icon_user_level_5_myth_king;
                    break;
                default:
                    image = R.drawable.icon_user_level_5_bright;
            }
        } else if ("diamond".equalsIgnoreCase(userType) || "platinum".equalsIgnoreCase(userType)) {
            switch (level) {
                case 1:
                    image = R.drawable.icon_user_level_1_diamond_platinum;
                    break;
                case 2:
                    image = R.drawable.icon_user_level_2_diamond_platinum;
                    break;
                case 3:
                    image = R.drawable.icon_user_level_3_diamond_platinum;
                    break;
                case 4:
                    image = R.drawable.icon_user_level_4_diamond_platinum;
                    break;
                case 5:
                    image = R.drawable.icon_user_level_5_diamond_platinum;
                    break;
                default:
                    image = R.drawable.icon_user_level_5_bright;
            }
        } else if ("brass".equalsIgnoreCase(userType) || "gold".equalsIgnoreCase(userType)) {
            switch (level) {
                case 1:
                    image = R.drawable.icon_user_level_1_dark;
                    break;
                case 2:
                    image = R.drawable.icon_user_level_2_dark;
                    break;
                case 3:
                    image = R.drawable.icon_user_level_3_dark;
                    break;
                case 4:
                    image = R.drawable.icon_user_level_4_dark;
                    break;
                case 5:
                    image = R.drawable.icon_user_level_5_dark;
                    break;
                default:
                    image = R.drawable.icon_user_level_5_bright;
            }
        } else {
            switch (level) {
                case 1:
                    image = R.drawable.icon_user_level_1_bright;
                    break;
                case 2:
                    image = R.drawable.icon_user_level_2_bright;
                    break;
                case 3:
                    image = R.drawable.icon_user_level_3_bright;
                    break;
                case 4:
                    image = R.drawable.icon_user_level_4_bright;
                    break;
                case 5:
                    image = R.drawable.icon_user_level_5_bright;
                    break;
                default:
                    image = R.drawable.icon_user_level_5_bright;
            }
        }

        return image;
    }

    /**
     * A null result becomes an error.
     */
    private Single<PCS_GetUserLevelInfoRes> getUserLevelInfoRxWrapper(final int uid, final boolean needUpdate){
        // Each subscription makes a new getInfo request for the uid.
        return Single.create((SingleOnSubscribe<PCS_GetUserLevelInfoRes>) e -> {
            UserLevelUtil.getIns().getInfo(uid, needUpdate, infoRes -> {
                // Cleared on any callback, null or not, so only the first level request from this
                // model passes true.
                mNeedPullOwnerNobleLevelInTime = false;
                if (infoRes == null) {
                    e.onError(new RuntimeException("UserLevelInfo Is null"));
                    return;
                }
                e.onSuccess(infoRes);
            });
        });
    }

    /**
     * Wraps the user info callback for one uid as a Single, passing 1 and needUpdate to
     * getUserInfoByUid.
     */
    private Single<SimpleContactStruct> getUserInfoByUidRxWrapper(final int uid, final boolean needUpdate) {
        Single<SimpleContactStruct> contactsArgh = Single.create((SingleOnSubscribe<SimpleContactStruct>) e -> {
            UserInfoUtil.getInstance().getUserInfoByUid(uid, 1, needUpdate, new UserInfoUtil.OnGetSingleUserInfoCallback(){

                @Override
                public void OnGetUserInfo(final SimpleContactStruct info) {
                    // A null info fails with a plain RuntimeException, which the retry predicate
                    // rejects, so it is not retried.
                    if (info == null) {
                        e.onError(new RuntimeException("Get User Info SCS Is null"));
                        return;
                    }
                    e.onSuccess(info);
                }

                @Override
                public void OnGetUserInfoFailed(int resCode) {
                    // Only result code 13 with a live presenter reaches the error path, as a
                    // TimeoutException, so the retry below resubscribes.
                    if (resCode == 13 && mPresenter != null) {
                        Log.e(TAG, "getAndUpdateOwInformation time out. reget...");
                        e.onError(new TimeoutException("Get User Info Timeout"));
                    }
                }
            });
        });

        // Retry up to 5 times, only when the failure is a timeout
        return contactsArgh.retry(5L, (Predicate<Throwable>) e -> {
            // Each failure is logged. Each timeout resubscribes, which calls getUserInfoByUid
            // again; after five retries (six attempts in all), the last error goes downstream.
            Log.e(TAG, "getUserInfoByUid Error: " + e.getMessage());
            if (e instanceof TimeoutException) {
                return true;
            } else {
                return false;
            }
        });
    }
}
