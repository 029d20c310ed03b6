/*
 * Declares the storage operations the SDK uses to save server-side user, buddy, friend-request and
 * blacklist data locally; IHeimaUserStorage implements them and DbLayer hands out the shared
 * instance.
 */
package com.yy.sdk.database;

import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.module.userinfo.UserExtraInfo;
import com.yy.sdk.proto.appserver.ENUM_ADD_BUDDY_OP;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

import java.util.HashMap;
import java.util.Vector;

public interface IUserStorage {
    void addBuddyFromContactInfoStruct(int uid, ContactInfoStruct info, boolean isAccepted);

    boolean addBuddyFromExitingInfo(int uid, boolean isAccepted);

    void addBuddyFromInfoMap(int uid, AppUserInfoMap userInfo, boolean isAccepted);

    void handleAddBuddyReqAck(int uid, String nick, String leaveMsg);

    void handleAddMeReq(int uid, String nick, String leaveMsg);

    void handleBlacklistChanged(Vector<Integer> uids, byte update);

    void handleBuddyRecommended(int uid, String nick, int type, AppUserInfoMap userInfo, int position);

    void handleDelBuddy(int uid);

    void handleGetBlackListRes(Vector<Integer> uids);

    boolean hasAcceptBefore(int uid);

    void saveFriendVerificationAsYYNoticeMessage(int uid, boolean isAccepted);

    void updateBuddyList(HashMap<Integer, AppUserInfoMap> userInfoMap);

    /**
     * Writes the handled state by uid alone, without loading the request row.
     */
    void updateFriendReqInfo(int uid, ENUM_ADD_BUDDY_OP op);

    /**
     * Loads the request row first, also sets its read flag, and changes nothing when no row
     * exists.
     */
    void updateFriendReqInfo(int uid, ENUM_ADD_BUDDY_OP op, boolean hasRead);

    void updateOfficialUserList(HashMap<Integer, AppUserInfoMap> userInfoMap);

    void updateSuggestUserList(HashMap<Integer, AppUserInfoMap> userInfoMap, int reason);

    /**
     * The returned array matches the input array index for index.
     */
    ContactInfoStruct[] updateUserExtraInfos(YYConfig config, UserExtraInfo[] userExtraInfos, boolean isRemove);

    void updateUserInfos(YYConfig config, HashMap<Integer, AppUserInfoMap> userInfoMap);
}
