/*
 * Delivers the results of asynchronous operations to listener callbacks on the Android main
 * thread. Each public method except runOnUIHandler takes a listener and returns at once if it is
 * null. Otherwise it wraps one callback invocation in a Runnable and posts it to a single shared
 * Handler bound to the main Looper. The callback therefore always runs later and never inside the
 * caller's stack, even when the caller is already on the main thread. Callbacks posted from one
 * thread reach listeners in the order they were posted. A RemoteException from a callback is
 * caught inside the Runnable, while other exceptions escape onto the main thread.
 */
package com.yy.huanju.outlets;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.sdk.config.AppVersion;
import com.yy.sdk.debug.IStringListener;
import com.yy.sdk.lbs.ICheckVersionListener;
import com.yy.sdk.lbs.IGetAudioAuthCodeListener;
import com.yy.sdk.lbs.IGetPhoneListener;
import com.yy.sdk.lbs.IGetSaltListener;
import com.yy.sdk.module.chatroom.IGetRoomListListener;
import com.yy.sdk.module.chatroom.IGetRoomWithExtraListListener;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.emotion.IEmotionResult;
import com.yy.sdk.module.emotion.ISlotMachineEmoticonResult;
import com.yy.sdk.module.expand.IGetHomePageRuleInfoListener;
import com.yy.sdk.module.expand.IGetUserUrlInviteGiftInfoListener;
import com.yy.sdk.module.friend.IAppContactRelationListener;
import com.yy.sdk.module.friend.IAppUserQueryListener;
import com.yy.sdk.module.friend.IFetchUserInfoListener;
import com.yy.sdk.module.friend.IFindNeighborListener;
import com.yy.sdk.module.gift.IGiftResult;
import com.yy.sdk.module.msg.ITransparentTransmitListener;
import com.yy.sdk.module.nearby.IGetNearbyUserListListener;
import com.yy.sdk.module.nearby.NearbyUserInfo;
import com.yy.sdk.module.note.ISendNoteListener;
import com.yy.sdk.module.promo.ITextPromotionListener;
import com.yy.sdk.module.promo.TextPromotionExtraInfo;
import com.yy.sdk.module.prop.IGetPropGiftListListener;
import com.yy.sdk.module.prop.IGetUserYuanBaoInfoListener;
import com.yy.sdk.module.prop.ISendPropGiftListener;
import com.yy.sdk.module.prop.ISnatchCandyGiftListener;
import com.yy.sdk.module.prop.SnatchInfo;
import com.yy.sdk.module.prop.YuanBaoGiftInfo;
import com.yy.sdk.module.recommond.BaseUserExtra;
import com.yy.sdk.module.recommond.IRecommondListener;
import com.yy.sdk.module.recommond.RecommondRoomInfo;
import com.yy.sdk.module.reward.IRewardResult;
import com.yy.sdk.module.search.IGetHotKeywordListener;
import com.yy.sdk.module.search.ISearchRoomListener;
import com.yy.sdk.module.search.ISearchStrangeListener;
import com.yy.sdk.module.search.ISearchUserListener;
import com.yy.sdk.module.search.SearchRoomInfo;
import com.yy.sdk.module.search.SearchStrangeInfo;
import com.yy.sdk.module.search.SearchUserInfo;
import com.yy.sdk.module.theme.IThemeResult;
import com.yy.sdk.module.userinfo.IAppPhoneUidListener;
import com.yy.sdk.module.userinfo.IAppUserInfoListener;
import com.yy.sdk.module.userinfo.IBatchGetUserLevelInfoListener;
import com.yy.sdk.module.userinfo.IGetActiveUserInfoListener;
import com.yy.sdk.module.userinfo.IGetFollowerNumListener;
import com.yy.sdk.module.userinfo.IGetHelloFeatureListener;
import com.yy.sdk.module.userinfo.IGetRandomCallUserCountListener;
import com.yy.sdk.module.userinfo.IGetRankUserAvatarsListener;
import com.yy.sdk.module.userinfo.IGetRankUserInfoListener;
import com.yy.sdk.module.userinfo.IGetUserExtraInfoListener;
import com.yy.sdk.module.userinfo.IGetUserLevelInfoListener;
import com.yy.sdk.module.userinfo.IReportUserStatusListener;
import com.yy.sdk.module.userinfo.IUpdateDrararioUserInfoListener;
import com.yy.sdk.module.userinfo.IUpdateUserExtraInfoV2Listener;
import com.yy.sdk.module.userinfo.RankHelloListInfo;
import com.yy.sdk.module.userinfo.UserExtraInfo;
import com.yy.sdk.protocol.friend.NeighborInfo;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.yy.sdk.protocol.userinfo.PCS_GetUserLevelInfoRes;
import com.yy.sdk.protocol.userinfo.UserLevelInfo;
import com.yy.sdk.service.IBytesResultListener;
import com.yy.sdk.service.IGetAuthTokenListener;
import com.yy.sdk.service.IIntResultListener;
import com.yy.sdk.service.IIntStringResultListener;
import com.yy.sdk.service.IListResultListener;
import com.yy.sdk.service.IMapResultListener;
import com.yy.sdk.service.IResultListener;
import com.yy.sdk.service.IStringResultListener;

import java.util.List;
import java.util.Map;

public class LetUtil {
    /**
     * Created once, when the class loads, from the main Looper, so every Runnable posted through
     * it runs on the main thread no matter which thread calls a notify method. All methods share
     * this one queue, which keeps their deliveries in posting order.
     */
    private static Handler sUIHandler = new Handler(Looper.getMainLooper());

    /**
     * Reports a plain outcome to an IResultListener. On success it calls onOpSuccess and ignores
     * reason. On failure it calls onOpFailed with reason and a null error string; the
     * four-argument overload exists to pass error text. For example, success false with reason 12
     * delivers onOpFailed(12, null).
     */
    public static void notifyResult(final IResultListener l, final boolean success, final int reason) {
        // With a null listener nothing is queued at all, so the main thread does no work for this
        // call.
        if (l == null) {
            return;
        }
        // The one-element array lets run() drop its reference to the listener once the callback
        // returns. The Runnable captures only this array, not the parameter, so once the slot is
        // cleared the queued task no longer keeps the listener reachable.
        final IResultListener[] listene_holder = { l };
        // post only enqueues the Runnable. This method returns before the listener is called, even
        // when it is invoked on the main thread.
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread after notifyResult has returned, so the original caller
                // never sees an exception raised in here.
                try {
                    if (success) {
                        listene_holder[0].onOpSuccess();
                    } else {
                        listene_holder[0].onOpFailed(reason, null);
                    }
                    // Cleared only after the callback returns normally. If a RemoteException is
                    // thrown, control jumps to the catch first and the slot keeps the listener.
                    listene_holder[0] = null;
                } catch (RemoteException e) {
                    // The RemoteException is printed and then absorbed. The caller has already
                    // returned, so there is nowhere else to report it.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same dispatch as the three-argument overload, except that the failure branch forwards
     * errInfo to onOpFailed. errInfo is ignored when success is true.
     */
    public static void notifyResult(final IResultListener l, final boolean success, final int reason, final String errInfo) {
        if (l == null) {
            return;
        }
        final IResultListener[] listene_holder = { l };
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (success) {
                        listene_holder[0].onOpSuccess();
                    } else {
                        listene_holder[0].onOpFailed(reason, errInfo);
                    }
                    listene_holder[0] = null;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Delivers an integer through onGetIntSuccess and then clears the holder.
     * notifySetUserLevelSwitchSuccess drives the same callback but keeps its direct reference
     * instead of clearing one.
     */
    public static void notifyIntSuccess(final IIntResultListener l, final int result) {
        if (l == null) {
            return;
        }
        final IIntResultListener[] listene_holder = { l };
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listene_holder[0].onGetIntSuccess(result);
                    listene_holder[0] = null;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Failure counterpart of notifyIntSuccess. It captures the listener directly rather than
     * through an array, so the posted Runnable keeps it referenced until the Runnable itself is
     * discarded after running.
     */
    public static void notifyIntFail(final IIntResultListener l, final int reason) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetIntFailed(reason);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Passes seqId, authToken and status through unchanged and in that order. Nothing here checks
     * authToken for null or emptiness, so whatever the caller supplies reaches onGetTokenSuccess.
     */
    public static void notifyGetTokenSuccess(final IGetAuthTokenListener l, final int seqId, final String authToken, final int status) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetTokenSuccess(seqId, authToken, status);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Failure path for the token listener. Only the reason code is delivered, with no sequence id,
     * unlike the success path.
     */
    public static void notifyGetTokenFailed(final IGetAuthTokenListener l, final int reason) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetTokenFailed(reason);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The byte array is captured by reference and is not copied here. Changes the caller makes to
     * it before the main thread runs the task are therefore visible to onGetBytesSuccess.
     */
    public static void notifyBytesSuccess(final IBytesResultListener l, final byte[] result) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetBytesSuccess(result);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Failure counterpart of notifyBytesSuccess, carrying only the reason code.
     */
    public static void notifyBytesFail(final IBytesResultListener l, final int reason) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetBytesFailed(reason);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Takes a raw Map, so key and value types are not checked at compile time. The map is handed
     * over by reference, and the listener reference is cleared after onGetSuccess returns.
     */
    public static void notifyGetMapSuccess(final IMapResultListener l, final Map result) {
        if (l == null) {
            return;
        }

        // Kept in a holder so the task can release the listener once delivery is done.
        final IMapResultListener[] l_holder = { l };
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l_holder[0].onGetSuccess(result);
                    l_holder[0] = null;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Failure path for IMapResultListener. It uses the same clear-after-delivery holder as the
     * success path, so either path leaves the Runnable free of the listener once the callback
     * returns normally.
     */
    public static void notifyGetMapFail(final IMapResultListener l, final int errcode) {
        if (l == null) {
            return;
        }

        final IMapResultListener[] l_holder = { l };
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l_holder[0].onGetFailed(errcode);
                    l_holder[0] = null;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends only the error code through onGetPhoneFailed. This listener type has two other
     * notifications in this class, success and the SMS request, and each is posted as a separate
     * task.
     */
    public static void notifyGetPhoneFailed(final IGetPhoneListener l, final int error) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetPhoneFailed(error);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Passes the number string and the isReg flag unchanged. The method neither checks nor
     * reformats num.
     */
    public static void notifyGetPhoneSuccess(final IGetPhoneListener l, final String num, final boolean isReg) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetPhoneSucceed(num, isReg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Delivers targetNum and content through onSendSmsRequired. This helper sends no message
     * itself; it only posts the callback.
     */
    public static void notifySendSmsRequired(final IGetPhoneListener l, final String targetNum, final String content) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onSendSmsRequired(targetNum, content);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Carries no data. If the caller posts notifyFindNeighborResult or notifyFindNeighborFailed
     * from the same thread afterwards, those arrive after this start signal.
     */
    public static void notifyFindNeighborStarted(final IFindNeighborListener l) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onNeighborFindingStarted();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Delivers the retcode of a failed neighbor search. Nothing here stops it from following a
     * result notification, so the listener sees whatever sequence the caller posts.
     */
    public static void notifyFindNeighborFailed(final IFindNeighborListener l, final int retcode) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onNeighborFindingFailed(retcode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The NeighborInfo array goes to onNeighborFound exactly as received. A null or empty array is
     * not filtered out.
     */
    public static void notifyFindNeighborResult(final IFindNeighborListener l, final NeighborInfo[] info) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onNeighborFound(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports a failed user query without any error code, because onQueryFailed takes no
     * arguments.
     */
    public static void notifyUserQueryFailed(final IAppUserQueryListener l) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onQueryFailed();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The id and name arrays are forwarded as two separate arrays. This method does not check that
     * their lengths match.
     */
    public static void notifyUserQuerySucceed(final IAppUserQueryListener l, final int[] dstIds, final String[] names) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onQuerySucceed(dstIds, names);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Forwards the user ids and their AppUserInfoMap entries as separate arrays, by reference and
     * without comparing lengths.
     */
    public static void notifyFetchAppUserInfoSucceed(final IAppUserInfoListener l, final int[] userIds, final AppUserInfoMap[] mapFields) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onFetchSucceed(userIds, mapFields);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the same IAppUserInfoListener as the fetch notifications but calls
     * onSearchByHelloIdSucceed with a single uid and its UserExtraInfo.
     */
    public static void notifyFetchAppUserInfoHelloIDSucceed(final IAppUserInfoListener l, final int uid, final UserExtraInfo info) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onSearchByHelloIdSucceed(uid, info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Failure path shared by both IAppUserInfoListener success notifications above. Only the error
     * code is passed.
     */
    public static void notifyFetchAppUserInfoFailed(final IAppUserInfoListener l, final int err) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onFetchFailed(err);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Passes only the error code to onOpFailed. Unlike notifyThemeResultFailed, no error text
     * travels with it.
     */
    public static void notifyEmotionResultFailed(final IEmotionResult l, final int errcode) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onOpFailed(errcode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The theme failure carries both an error code and an error string. The string is forwarded as
     * given and is not checked for null.
     */
    public static void notifyThemeResultFailed(final IThemeResult l, final int errcode, final String errInfo) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onOpFailed(errcode, errInfo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * One of two notifyGiftResultFailed overloads. The compiler picks this one when the argument's
     * static type is IGiftResult.
     */
    public static void notifyGiftResultFailed(final IGiftResult l, final int errcode) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onOpFailed(errcode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Overload for IRewardResult that shares its name with the IGiftResult version. A bare null
     * literal as the first argument would be ambiguous between the two and fail to compile, so
     * callers must pass a typed reference or a cast.
     */
    public static void notifyGiftResultFailed(final IRewardResult l, final int errcode) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onOpFailed(errcode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Failure path for IAppPhoneUidListener. Only errcode is delivered.
     */
    public static void notifyQueryUidFailed(final IAppPhoneUidListener l, final int errcode) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onQueryUidFailed(errcode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Phones arrive as long values and uids as int values, in two separate arrays. No length check
     * happens here.
     */
    public static void notifyQueryUidSucceed(final IAppPhoneUidListener l, final long[] phones, final int[] uids) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onQueryUidSucceed(phones, uids);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports rescode for the message identified by msgId. This method and
     * notifyMsgTransmitReceived share a listener type but call different callbacks.
     */
    public static void notifyMsgTransmitResult(final ITransparentTransmitListener l, final int msgId, final int rescode) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onTransmitMessageRes(msgId, rescode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Delivers the uid and the message string to onRecvTransmitMessage. msg is passed along
     * without any parsing.
     */
    public static void notifyMsgTransmitReceived(final ITransparentTransmitListener l, final int uid, final String msg) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onRecvTransmitMessage(uid, msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Passes six values through in order: opSeq, phones, uids, names, avatars and the status
     * bytes. The arrays are neither copied nor checked for equal length.
     */
    public static void notifyQueryContactRelationSucceed(final IAppContactRelationListener l, final int opSeq, final long[] phones, final int[] uids,
            final String[] names, final String[] avatars, final byte[] status) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onSucceed(opSeq, phones, uids, names, avatars, status);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This failure path still carries opSeq, so the listener receives the same sequence value on
     * failure as it would on success.
     */
    public static void notifyQueryContactRelationFailed(final IAppContactRelationListener l, final int opSeq, final int errcode) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onFailed(opSeq, errcode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears its listener reference after onCheckVersionFailed returns, just like the success path
     * below.
     */
    public static void notifyCheckVersionFail(final ICheckVersionListener l, final int errCode) {
        if (l == null) {
            return;
        }
        final ICheckVersionListener[] l_holder = { l };
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l_holder[0].onCheckVersionFailed(errCode);
                    l_holder[0] = null;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hands the AppVersion object to the listener unchanged. The holder slot is emptied only when
     * the callback completes without a RemoteException.
     */
    public static void notifyCheckVersionSuccess(final ICheckVersionListener l, final AppVersion info) {
        if (l == null) {
            return;
        }
        final ICheckVersionListener[] l_holder = { l };
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l_holder[0].onCheckVersionSuccess(info);
                    l_holder[0] = null;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Passes the ContactInfoStruct array to onFetchSucceed. This listener is a different interface
     * from IAppUserInfoListener, even though both have a callback named onFetchSucceed.
     */
    public static void notifyGetUserExtraInfoSucceed(final IGetUserExtraInfoListener l, final ContactInfoStruct[] contactInfos) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onFetchSucceed(contactInfos);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Failure path for IGetUserExtraInfoListener, carrying only err.
     */
    public static void notifyGetUserExtraInfoFailed(final IGetUserExtraInfoListener l, final int err) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onFetchFailed(err);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Forwards the two counts in the order boyCount, then girlCount. Both are int, so swapping
     * them at a call site compiles and silently swaps them for the listener.
     */
    public static void notifyGetRandomCallUserCountSucceed(final IGetRandomCallUserCountListener l, final int boyCount, final int girlCount) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onFetchSucceed(boyCount, girlCount);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Failure counterpart of notifyGetRandomCallUserCountSucceed, delivering err alone.
     */
    public static void notifyGetRandomCallUserCountFailed(final IGetRandomCallUserCountListener l, final int err) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onFetchFailed(err);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports an error through onReportUserStatusError. The matching success form is
     * notifyReportUserStatus, which has no Succeed suffix.
     */
    public static void notifyReportUserStatusFailed(final IReportUserStatusListener l, final int err) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onReportUserStatusError(err);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Forwards interval and maxnum without any range check, so zero or negative values reach
     * onReportUserStatusReturn unchanged.
     */
    public static void notifyReportUserStatus(final IReportUserStatusListener l, final int interval, final int maxnum) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onReportUserStatusReturn(interval, maxnum);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The RankHelloListInfo list is captured by reference. If the caller changes it before the
     * main thread runs the task, the listener sees the changed list.
     */
    public static void notifyGetHelloListInfosSucceed(final IGetRankUserInfoListener l, final List<RankHelloListInfo> infos) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetRankUserInfoReturn(infos);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Failure path for IGetRankUserInfoListener, named after the Hello list like its success
     * counterpart.
     */
    public static void notifyGetHelloListInfosFailed(final IGetRankUserInfoListener l, final int err) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetRankUserInfoError(err);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Forwards seven values in declaration order: version, flag, first, second, third,
     * idv_rank_url and nSysBit. Four String parameters sit next to each other, so reordering them
     * at a call site raises no compile error.
     */
    public static void notifyGetRankUserAvatarsSuccessed(final IGetRankUserAvatarsListener l, final int version, final int flag, final String first , final String second, final String third, final String idv_rank_url, final int nSysBit) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetRankUserAvatarsReturn(version , flag, first , second , third , idv_rank_url, nSysBit);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Failure counterpart for IGetRankUserAvatarsListener, delivering err alone.
     */
    public static void notifyGetRankUserAvatarsFailed(final IGetRankUserAvatarsListener l, final int err) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetRankUserAvatarsError(err);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Delivers the long phone value together with pinCode. Unlike most methods here, the catch
     * block is empty, so a RemoteException leaves nothing in the log.
     */
    public static void notifyGetAudioAuthCodeSuccess(final IGetAudioAuthCodeListener l, final long phone, final String pinCode) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetAudioAuthCodeSuccess(phone, pinCode);
                } catch (RemoteException e) {
                }
            }
        });
    }

    /**
     * Failure counterpart of notifyGetAudioAuthCodeSuccess. It also discards a RemoteException
     * without printing it.
     */
    public static void notifyGetAudioAuthCodeFailed(final IGetAudioAuthCodeListener l, final int err) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetAudioAuthCodeFailed(err);
                } catch (RemoteException e) {
                }
            }
        });
    }

    /**
     * Passes the UserExtraInfo list to onGetActiveUserInfoReturn by reference. A RemoteException
     * is dropped without logging.
     */
    public static void notifyGetActiveUserInfoSuccess(final IGetActiveUserInfoListener l, final List<UserExtraInfo> userExtraInfos) {
        if ( l == null ) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetActiveUserInfoReturn(userExtraInfos);
                } catch (RemoteException e) {
                }
            }
        });
    }

    /**
     * Failure path for IGetActiveUserInfoListener. error is passed as given, and a RemoteException
     * is dropped without logging.
     */
    public static void notifyGetActiveUserInfFailed(final IGetActiveUserInfoListener l, final int error) {
        if ( l == null ) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetActiveUserInfoError(error);
                } catch (RemoteException e) {
                }
            }
        });
    }

    /**
     * The success path carries both rescode and uversion, so the caller supplies a result code
     * even on success. Nothing here compares rescode against any value.
     */
    public static void notifyFetchUserInfoSuccess(final IFetchUserInfoListener l, final int rescode, final int uversion) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onFetchUserInfoSuccess(rescode, uversion);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Failure path for IFetchUserInfoListener, carrying only rescode.
     */
    public static void notifyFetchUserInfoFailed(final IFetchUserInfoListener l, final int rescode) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onFetchUserInfoFailed(rescode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Delivers a RecommondRoomInfo list through onRoomOpSuccess. The person callbacks on the same
     * IRecommondListener, further below, use the clearing holder; these room callbacks capture the
     * listener directly.
     */
    public static void notifyGetRoomSuccess(final IRecommondListener l, final List<RecommondRoomInfo> roomInfoList) {
        if (l == null) {
            return;
        }

        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onRoomOpSuccess(roomInfoList);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Room failure for IRecommondListener, carrying resCode only.
     */
    public static void notifyGetRoomFail(final IRecommondListener l, final int resCode) {
        if (l == null) {
            return;
        }

        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onRoomOpFail(resCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Error path for IGetRoomWithExtraListListener. Its catch block is empty, so a RemoteException
     * is not logged, unlike in notifyGetRoomListError.
     */
    public static void notifyGetRoomWithTypeListError(final IGetRoomWithExtraListListener l, final int error) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetRoomListError(error);
                } catch (RemoteException e) {

                }
            }
        });
    }

    /**
     * Passes rooms, the raw roomTypes and roomExtras maps, and the action byte, in that order.
     * Compared with notifyGetRoomListReturn, this variant adds roomExtras and uses the WithExtra
     * listener type.
     */
    public static void notifyGetRoomListWithTypeReturn(final IGetRoomWithExtraListListener l, final List<RoomInfo> rooms, final Map roomTypes,
            final Map roomExtras, final byte action) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetRoomListReturn(rooms, roomTypes, roomExtras, action);
                } catch (RemoteException e) {

                }
            }
        });
    }

    /**
     * Error path for IGetRoomListListener. A RemoteException's stack trace is printed here.
     */
    public static void notifyGetRoomListError(final IGetRoomListListener l, final int error) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetRoomListError(error);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Forwards rooms, the raw roomTypes map and the action byte. This variant has no extras map.
     */
    public static void notifyGetRoomListReturn(final IGetRoomListListener l, final List<RoomInfo> rooms, final Map roomTypes, final byte action) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetRoomListReturn(rooms, roomTypes, action);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Delivers the BaseUserExtra list through onPersonOpSuccess using the clear-after-delivery
     * holder, so the Runnable stops referencing the listener once the callback returns.
     */
    public static void notifyGetPersonSuccess(final IRecommondListener l, final List<BaseUserExtra> personInfo) {
        if (l == null) {
            return;
        }

        final IRecommondListener[] l_holder = { l };
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l_holder[0].onPersonOpSuccess(personInfo);
                    l_holder[0] = null;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Person failure path. Its callback is onPersonFail, while the room failure above uses
     * onRoomOpFail.
     */
    public static void notifyGetPersonFail(final IRecommondListener l, final int resCode) {
        if (l == null) {
            return;
        }

        final IRecommondListener[] l_holder = { l };
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l_holder[0].onPersonFail(resCode);
                    l_holder[0] = null;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Passes the TextPromotionExtraInfo list to onOpSuccess by reference, without copying.
     */
    public static void notifyGetTextPromotionSuccess(final ITextPromotionListener l, final List<TextPromotionExtraInfo> promotionInfoList) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onOpSuccess(promotionInfoList);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Failure path for ITextPromotionListener, carrying resCode.
     */
    public static void notifyGetTextPromotionFail(final ITextPromotionListener l, final int resCode) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onOpFail(resCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * General entry point to the shared main-thread Handler. A null runnable is ignored rather
     * than posted. The notifyUpdateDrararioUserInfo methods go through here instead of posting
     * directly.
     */
    public static void runOnUIHandler(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        sUIHandler.post(runnable);
    }
    
    /**
     * One callback serves both outcomes, with succ telling them apart. followerNum and
     * curBackGroud are forwarded whatever succ is.
     */
    public static void notifyPullFollowerNumResult(final IGetFollowerNumListener listener, final boolean succ, final int followerNum, final String curBackGroud) {
        if (listener == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onGetFollowerNumReturn(succ, followerNum, curBackGroud);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Failure path for IGetUserLevelInfoListener, carrying resCode only.
     */
    public static void notifyGetUserLevelInfoFail(final IGetUserLevelInfoListener l, final int resCode) {
        if (l == null) {
            return;
        }

        
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onFail(resCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Hands the whole PCS_GetUserLevelInfoRes object to onSuccess instead of extracting fields
     * from it.
     */
    public static void notifyGetUserLevelInfoSuccess(final IGetUserLevelInfoListener l, final PCS_GetUserLevelInfoRes userLevelInfo) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onSuccess(userLevelInfo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reuses IIntResultListener by calling onGetIntFailed with resCode. This is the same callback
     * notifyIntFail uses, under a level-switch name.
     */
    public static void notifySetUserLevelSwitchFail(final IIntResultListener l, final int resCode) {
        if (l == null) {
            return;
        }

        
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetIntFailed(resCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Delivers isShowLevel through onGetIntSuccess, so the listener receives it as a plain int.
     * Unlike notifyIntSuccess, the listener reference is not cleared after delivery.
     */
    public static void notifySetUserLevelSwitchSuccess(final IIntResultListener l, final int isShowLevel) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetIntSuccess(isShowLevel);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Failure path for IBatchGetUserLevelInfoListener, carrying resCode.
     */
    public static void notifyBatchGetUserLevelInfoFail(final IBatchGetUserLevelInfoListener l, final int resCode) {
        if (l == null) {
            return;
        }

        
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onFail(resCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * The batch success delivers a List of UserLevelInfo, whereas notifyGetUserLevelInfoSuccess
     * passes a single response object.
     */
    public static void notifyBatchGetUserLevelInfoSuccess(final IBatchGetUserLevelInfoListener l, final List<UserLevelInfo> userLevelInfos) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onSuccess(userLevelInfos);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Error path for IGetHomePageRuleInfoListener, carrying rescode.
     */
    public static void notifyGetHomePageRuleInfoFail(final IGetHomePageRuleInfoListener l, final int rescode) {
        if (l == null) {
            return;
        }

        
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetHomePageRuleInfoError(rescode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Forwards imgUrl, pageRuleInfo and the long ruleInfoUpdateTime unchanged. The time value is
     * not converted or checked.
     */
    public static void notifyGetHomePageRuleInfoSuccess(final IGetHomePageRuleInfoListener l, final String imgUrl, final String pageRuleInfo, final long ruleInfoUpdateTime) {
        if (l == null) {
            return;
        }
        
        
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetHomePageRuleInfoReturn(imgUrl, pageRuleInfo, ruleInfoUpdateTime);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Error path for IGetUserUrlInviteGiftInfoListener, carrying rescode.
     */
    public static void notifyGetUserUrlInviteGiftInfoFail(final IGetUserUrlInviteGiftInfoListener l, final int rescode) {
        if (l == null) {
            return;
        }

        
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetUserUrlInviteGiftInfoError(rescode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Forwards nine values in declaration order: three ints, two Strings, two ints, then two
     * Strings. Neighbours share a type, so a call site can misorder them without any compile
     * error.
     */
    public static void notifyGetUserUrlInviteGiftInfoSuccess(final IGetUserUrlInviteGiftInfoListener l, final int vGiftTypeId, final int vmTypeId,
            final int vmExchageRate, final String urlGiftName , final String imgUrl, final int todayGiftNum, final int totalGiftNum, final String downloadLink, final String giftDesc) {
        if (l == null) {
            return;
        }
        
        
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetUserUrlInviteGiftInfoReturn(vGiftTypeId, vmTypeId, vmExchageRate, urlGiftName , imgUrl, todayGiftNum, totalGiftNum, downloadLink, giftDesc);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Success path for the slot machine emoticon. timeIntervals and results are raw Lists, so
     * their element types are not checked at compile time. resCode travels with the data even on
     * success.
     */
    public static void notifySendSlotMachineEmotionReceiveSuccess(final ISlotMachineEmoticonResult l ,final int fromUid, final int toUid, final long slotMachineId, final int resCode, final List timeIntervals , final List results) {
        if (l == null) {
            return;
        }
        
        
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onSendSlotMachineEmotionReceive(fromUid, toUid, slotMachineId, resCode, timeIntervals, results);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Failure path for ISlotMachineEmoticonResult, using onOpFailed with resCode.
     */
    public static void notifySendSlotMachineEmotionReceiveFail(final ISlotMachineEmoticonResult l, final int resCode) {
        if (l == null) {
            return;
        }        
        
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onOpFailed(resCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Posts one string to the IStringListener's onReturn. This class offers no failure form for
     * that listener.
     */
    public static void notifyGetStringListener(final IStringListener l, final String strInfo) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onReturn(strInfo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Delivers the SearchStrangeInfo list through onSearchStrangeSuccess by reference.
     */
    public static void notifySearchStrangeSucess(final ISearchStrangeListener l, final List<SearchStrangeInfo> searchStrangeInfos) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onSearchStrangeSuccess(searchStrangeInfos);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Failure path for ISearchStrangeListener, carrying resCode.
     */
    public static void notifySearchStrangeFailed(final ISearchStrangeListener l, final int resCode) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onSearchStrangeFailed(resCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Forwards the feature string list by reference through onGetHelloFeatureReturn; an empty list
     * is delivered like any other.
     */
    public static void notifyGetHelloFeatureSucess(final IGetHelloFeatureListener l, final List<String> helloFeature) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetHelloFeatureReturn(helloFeature);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Failure path for IGetHelloFeatureListener, carrying resCode.
     */
    public static void notifyGetHelloFeatureFailed(final IGetHelloFeatureListener l, final int resCode) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetHelloFeatureError(resCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Failure path for IGetHotKeywordListener; its success counterpart follows.
     */
    public static void notifyGetHotKeyWordFailed(final IGetHotKeywordListener l, final int resCode) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override public void run() {
                try {
                    l.onGetHotKeywordFailed(resCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Forwards the keyword list by reference. An empty or null list is delivered unchanged.
     */
    public static void notifyGetHotKeyWordSuccess(final IGetHotKeywordListener l, final List<String> resList) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override public void run() {
                try {
                    l.onGetHotKeywordSuccess(resList);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * The success callback also receives resCode, so both onSendNoteSuccess and onSendNoteFailed
     * carry a result code.
     */
    public static void notifySendNoteSuccess(final ISendNoteListener l, final int resCode) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onSendNoteSuccess(resCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Failure path for ISendNoteListener, carrying resCode.
     */
    public static void notifySendNoteFailed(final ISendNoteListener l, final int resCode) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onSendNoteFailed(resCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Delivers the SearchUserInfo list through onSearchUserSuccess by reference.
     */
    public static void notifySearchUserSuccess(final ISearchUserListener l, final List<SearchUserInfo> userInfo) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override public void run() {
                try {
                    l.onSearchUserSuccess(userInfo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Failure path for ISearchUserListener, carrying resCode.
     */
    public static void notifySearchUserFailed(final ISearchUserListener l, final int resCode) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onSearchUserFailed(resCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Failure path for ISearchRoomListener. Unlike the success path, no offset is passed.
     */
    public static void notifySearchRoomFailed(final ISearchRoomListener l, final int resCode) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onSearchRoomFailed(resCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Passes the room list together with nextOffset. The offset is forwarded exactly as the caller
     * computed it.
     */
    public static void notifySearchRoomSuccess(final ISearchRoomListener l, final List<SearchRoomInfo> roomInfo, final int nextOffset) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onSearchRoomSuccess(roomInfo, nextOffset);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Forwards the NearbyUserInfo list and distanceCtx as received.
     */
    public static void notifyGetNearbyUserListSuccess(final IGetNearbyUserListListener l, final List<NearbyUserInfo> nearbyUserInfo, final int distanceCtx) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override public void run() {
                try {
                    l.onGetNearbyUserListSuccess(nearbyUserInfo, distanceCtx);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Failure path for IGetNearbyUserListListener, carrying resCode.
     */
    public static void notifyGetNearbyUserListFailed(final IGetNearbyUserListListener l, final int resCode) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override public void run() {
                try {
                    l.onGetNearbyUserListFailed(resCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Passes the yuanBao int and the obj string. Neither is checked.
     */
    public static void notifyGetUserYuanBaoInfoSuccess(final IGetUserYuanBaoInfoListener l, final int yuanBao, final String obj) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override public void run(){
                try {
                    l.onGetUserYuanBaoInfoSuccess(yuanBao, obj);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Failure path for IGetUserYuanBaoInfoListener, carrying rescode.
     */
    public static void notifyGetUserYuanBaoInfoFailed(final IGetUserYuanBaoInfoListener l, final int rescode) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override public void run() {
                try {
                    l.onGetUserYuanBaoInfoFailed(rescode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Passes the YuanBaoGiftInfo list and the obj string through onGetPropGiftListSuccess.
     */
    public static void notifyGetPropGiftListSuccess(final IGetPropGiftListListener l, final List<YuanBaoGiftInfo> giftInfos , final String obj) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override public void run() {
                try {
                    l.onGetPropGiftListSuccess(giftInfos, obj);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Failure path for IGetPropGiftListListener, carrying rescode.
     */
    public static void notifyGetPropGiftListFailed(final IGetPropGiftListListener l, final int rescode) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override public void run() {
                try {
                    l.onGetPropGiftListFailed(rescode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Success carries the yuanBao int and the long msgSequence. The failure form,
     * notifySendPropGiftListFailed, carries a code and an obj string instead.
     */
    public static void notifySendPropGiftListSuccess(final ISendPropGiftListener l, final int yuanBao, final long msgSequence) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override public void run() {
                try {
                    l.onSendPropGiftListSuccess(yuanBao, msgSequence);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This failure carries rescode together with the obj string, unlike the nearby failure paths
     * that pass a code alone.
     */
    public static void notifySendPropGiftListFailed(final ISendPropGiftListener l, final int rescode, final String obj) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override public void run() {
                try {
                   l.onSendPropGiftListFailed(rescode, obj);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Forwards six values in order: countryCode, salt, salt2, phoneNo, isReg and isBinded. salt
     * and salt2 are adjacent Strings, and isBinded is an int while isReg is a boolean.
     */
    public static void notifyGetSaltSuccess(final IGetSaltListener l, final String countryCode, final String salt , final String salt2, final long phoneNo, final boolean isReg, final int isBinded) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override public void run() {
                try {
                    l.onGetSaltSucceed(countryCode, salt, salt2, phoneNo, isReg , isBinded);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Failure path for IGetSaltListener, carrying resCode.
     */
    public static void notifyGetSaltFail(final IGetSaltListener l, final int resCode) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override public void run() {
                try {
                    l.onGetSaltFailed(resCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Forwards curNum, the long bcInterval and the SnatchInfo list, in that order.
     */
    public static void notifySnatchCandyGiftSuccess(final ISnatchCandyGiftListener l , final int curNum , final long bcInterval , final List<SnatchInfo> snatchInfo ) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override public void run() {
                try {
                    l.onSnatchCandyGiftSuccess(curNum, bcInterval, snatchInfo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Failure path for ISnatchCandyGiftListener, carrying resCode.
     */
    public static void notifySnatchCandyGiftFailed(final ISnatchCandyGiftListener l ,final int resCode) {
        if (l == null) {
            return;
        }
        
        sUIHandler.post(new Runnable() {
            @Override public void run() {
                try {
                    l.onSnatchCandyGiftFailed(resCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Generic string result delivered through onGetSuccess.
     */
    public static void notifyStringResulSuccess(final IStringResultListener l, final String strResult) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetSuccess(strResult);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Generic failure path for IStringResultListener. The map listener has a callback with the
     * same name, onGetFailed, but it belongs to a different interface.
     */
    public static void notifyStringResultFailed(final IStringResultListener l, final int errCode) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetFailed(errCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Delivers a List of String through onGetListSuccess by reference.
     */
    public static void notifyGetListSucess(final IListResultListener l, final List<String> strResult) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetListSuccess(strResult);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Failure path for IListResultListener, carrying errCode.
     */
    public static void notifyGetListFailed(final IListResultListener l, final int errCode) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetListFailed(errCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Delivers an int and a String together through onGetIntStringSuccess.
     */
    public static void notifyIntStringResulSuccess(final IIntStringResultListener l, final int intResult, final String strResult) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetIntStringSuccess(intResult, strResult);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Failure path for IIntStringResultListener, carrying errCode.
     */
    public static void notifyIntStringResultFailed(final IIntStringResultListener l, final int errCode) {
        if (l == null) {
            return;
        }
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    l.onGetIntStringFailed(errCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Chooses the callback from rescode. Exactly 200 calls onSuccess with version and drops info;
     * any other value calls onFail with rescode and info and drops version. For example, rescode
     * 200 with version 7 delivers onSuccess(7), and rescode 500 delivers onFail(500, info).
     */
    public static void notifyUpdateUserExtraV2Result(final IUpdateUserExtraInfoV2Listener l, final int rescode, final int version, final String info) {
        if (l == null) {
            return;
        }
        
        final IUpdateUserExtraInfoV2Listener[] l_holder = { l };
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the literal 200 counts as success. Other values, such as 201 or 0, take
                    // the failure branch.
                    if (rescode == 200) {
                        l_holder[0].onSuccess(version);
                    } else {
                        l_holder[0].onFail(rescode, info);
                    }
                    // Reached only after either callback returns normally; a RemoteException skips
                    // it.
                    l_holder[0] = null;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Posts through runOnUIHandler rather than sUIHandler directly, which still gives main-thread
     * delivery. The positive null test wraps the post but behaves the same as the early returns
     * elsewhere.
     */
    public static void notifyUpdateDrararioUserInfoSucceed(final IUpdateDrararioUserInfoListener listener) {
        if (listener != null) {
            runOnUIHandler(new Runnable() {
                @Override public void run() {
                    try {
                        listener.onSuccess();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    
    /**
     * Takes the listener as its last parameter, unlike the other notifiers, which take it first.
     * res and info reach onFail unchanged.
     */
    public static void notifyUpdateDrararioUserInfoFailed(final int res, final String info, final IUpdateDrararioUserInfoListener listener) {
        if (listener != null) {
            runOnUIHandler(new Runnable() {
                @Override public void run() {
                    try {
                        listener.onFail(res, info);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
