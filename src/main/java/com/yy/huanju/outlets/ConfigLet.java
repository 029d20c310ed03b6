/*
 * Gives the app static, exception-free access to the account and settings values held by the
 * IConfig manager from YYGlobals. Every method repeats one pattern: fetch the manager from
 * YYGlobals.config(), and return a fixed fallback if it is null. Otherwise it forwards the call,
 * and if that throws RemoteException it prints the stack trace and returns the same fallback.
 * Getters fall back to 0, null or false, except where a method notes otherwise; boolean setters
 * report true only when the forwarded call returned without throwing, and void setters drop
 * failures silently. No state is kept here, so the methods can be called in any order.
 */
package com.yy.huanju.outlets;

import android.os.RemoteException;

import com.yy.sdk.config.AppVersion;
import com.yy.sdk.config.IConfig;

/**
 * Holds no fields and every member is static, so nothing needs to be constructed or initialised
 * before use.
 */
public class ConfigLet {
    public static int myUid() {
        // Fetched on every call rather than cached, so each method acts on whatever
        // YYGlobals.config() returns at that moment, including null.
        IConfig mgr = YYGlobals.config();
        // A missing manager yields 0, the same value the catch branch uses, so the return value
        // alone cannot tell an unavailable manager from the manager itself answering 0.
        if (mgr == null)
            return 0;

        try {
            return mgr.uid();
        } catch (RemoteException e) {
            // The trace is printed and the exception swallowed rather than rethrown, which is what
            // lets callers use these methods without a try block.
            e.printStackTrace();
            return 0;
        }
    }

    public static int myMayBeUid() {
        // Same shape as myUid but reads mayUid(); both a missing manager and a RemoteException map
        // to 0.
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return 0;

        try {
            return mgr.mayUid();
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int appId() {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return 0;

        try {
            return mgr.appId();
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns null, not an empty string, on both failure paths, so callers must null-check the
     * name before using it.
     */
    public static String loginedUserName() {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return null;

        try {
            return mgr.name();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passes through whatever array the manager returns; null here covers both an unavailable
     * manager and a failed call.
     */
    public static byte[] myCookie() {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return null;

        try {
            return mgr.cookie();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Falls back to false, so an unreachable manager makes the cookie look invalid rather than
     * valid.
     */
    public static boolean isCookieValid() {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return false;

        try {
            return mgr.isCookieValid();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shape shared by the boolean setters below: true means only that the forwarded call returned
     * without RemoteException, not that the value took effect; false covers both a missing manager
     * and a thrown exception.
     */
    public static boolean enableMessageRing(boolean enable) {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return false;

        try {
            mgr.enableMessageRing(enable);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Forwards to enableMessageVibrate, with the same true/false meaning as enableMessageRing.
     */
    public static boolean enableMessageVibate(boolean enable) {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return false;

        try {
            mgr.enableMessageVibrate(enable);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean enableMsgDetailed(boolean enable) {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return false;

        try {
            mgr.enableMsgDetailed(enable);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean enableNightMode(boolean isNightMode) {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return false;

        try {
            mgr.enableNightMode(isNightMode);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean enable1v1MediaCall(boolean enable) {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return false;

        try {
            mgr.enable1v1MediaCall(enable);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reports false when the manager is unavailable, which a caller cannot tell apart from a
     * stored false flag.
     */
    public static boolean isFirstActivated() {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return false;

        try {
            return mgr.isFirstActivated();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean setFirstActivatedFlag(boolean flag) {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return false;

        try {
            mgr.setFirstActivatedFlag(flag);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true once clearAppUserData returns on the manager; what gets cleared is decided
     * there, not here.
     */
    public static boolean clearAppUserData() {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return false;

        try {
            mgr.clearAppUserData();
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The phone number is a long, and 0 doubles as the fallback for a missing manager or a
     * RemoteException.
     */
    public static long phoneNo() {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return 0;

        try {
            return mgr.phoneNo();
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean setPhoneNo(long thePhoneNo) {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return false;

        try {
            mgr.setPhoneNo(thePhoneNo);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * huanjuId, nickName, helloId, vision, email, photoUrl and homePage all follow this getter
     * shape with a null fallback.
     */
    public static String huanjuId() {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return null;

        try {
            return mgr.huanjuId();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean setHuanjuId(String theHuanjuid) {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return false;

        try {
            mgr.setHuanjuId(theHuanjuid);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String nickName() {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return null;

        try {
            return mgr.nickName();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean setNickName(String theNickName) {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return false;

        try {
            mgr.setNickName(theNickName);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String helloId() {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return null;

        try {
            return mgr.helloId();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean setHelloId(String theHelloid) {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return false;

        try {
            mgr.setHelloId(theHelloid);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Falls back to 0, which cannot be told apart from the manager itself returning 0.
     */
    public static int getOfficialFlag() {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return 0;

        try {
            return mgr.officialFlag();
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Unlike most setters here it returns nothing, so the caller gets no signal when the manager
     * is missing and only a printed trace when the call throws.
     */
    public static void setOfficialFlag(int theOfficialFlag) {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return;

        try {
            mgr.setOfficialFlag(theOfficialFlag);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static String vision() {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return null;

        try {
            return mgr.vision();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean setVision(String theVision) {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return false;

        try {
            mgr.setVision(theVision);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String email() {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return null;

        try {
            return mgr.email();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean setEmail(String theEmail) {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return false;

        try {
            mgr.setEmail(theEmail);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Falls back to 0 like the other int getters.
     */
    public static int bindStatus() {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return 0;

        try {
            return mgr.bindStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean setBindStatus(int bindStatus) {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return false;

        try {
            mgr.setBindStatus(bindStatus);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Falls back to true instead of false, so when the manager is missing or throws, the caller
     * treats buddy checks as required.
     */
    public static boolean isNeedBuddyCheck() {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return true;

        try {
            return mgr.isNeedBuddyCheck();
        } catch (RemoteException e) {
            e.printStackTrace();
            return true;
        }

    }

    /**
     * Also falls back to true on both failure paths, matching isNeedBuddyCheck rather than the
     * false default of the other boolean getters.
     */
    public static boolean isReplyToAdd() {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return true;

        try {
            return mgr.isReplyToAdd();
        } catch (RemoteException e) {
            e.printStackTrace();
            return true;
        }
    }

    public static boolean setIsNeedBuddyCheck(boolean isNeedBuddyCheck) {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return false;

        try {
            mgr.setIsNeedBuddyCheck(isNeedBuddyCheck);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Void setter: a null manager returns before any call, and a RemoteException is visible only
     * as a printed stack trace.
     */
    public static void setPhotoUrl(String photoUrl) {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return;

        try {
            mgr.setPhotoUrl(photoUrl);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static String photoUrl() {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return null;

        try {
            return mgr.photoUrl();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same void-setter shape as setPhotoUrl; the url is forwarded as given.
     */
    public static void setHomePage(String url) {
        IConfig mgr = YYGlobals.config();
        if (mgr == null) {
            return;
        }

        try {
            mgr.setHomePage(url);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static String homePage() {
        IConfig mgr = YYGlobals.config();
        if (mgr == null) {
            return null;
        }

        try {
            return mgr.homePage();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Forwards key and defaultVal unchanged and returns the manager's long; on a missing manager
     * or RemoteException it returns 0 without using defaultVal.
     */
    public static long getCacheRecord(String key, String defaultVal) {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return 0;

        try {
            return mgr.getCacheRecord(key, defaultVal);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Passes key, keyValue and timestamp to the manager; failures are swallowed, so callers cannot
     * learn that the record was not stored.
     */
    public static void putCacheRecord(String key, String keyValue, long timestamp) {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return;

        try {
            mgr.putCacheRecord(key, keyValue, timestamp);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the AppVersion object the manager hands back, or null when the manager cannot be
     * reached.
     */
    public static AppVersion getVersionInfo() {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return null;

        try {
            return mgr.getVersionInfo();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the manager's clientIp() int as is, with 0 as the fallback.
     */
    public static int getClientIP() {
        IConfig mgr = YYGlobals.config();
        if (mgr == null)
            return 0;

        try {
            return mgr.clientIp();
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getGender() {
        IConfig mgr = YYGlobals.config();
        if (mgr == null) {
            return 0;
        }

        try {
            return mgr.getGender();
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean setGender(int gender) {
        IConfig mgr = YYGlobals.config();
        if (mgr == null) {
            return false;
        }

        try {
            mgr.setGender(gender);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null on a missing manager or RemoteException, so callers must null-check before
     * iterating.
     */
    public static int[] getFollowerUids() {
        IConfig mgr = YYGlobals.config();
        if (mgr == null) {
            return null;
        }

        try {
            return mgr.getFollowerUids();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A failed lookup reads as not followed.
     */
    public static boolean isUidFollowed(int uid) {
        IConfig mgr = YYGlobals.config();
        if (mgr == null) {
            return false;
        }

        try {
            return mgr.isUidFollowed(uid);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getBindedYYPassport() {
        IConfig mgr = YYGlobals.config();
        if (mgr == null) {
            return null;
        }

        try {
            return mgr.getBindedYYPassport();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Void setter: authCode is forwarded as is and any failure is swallowed.
     */
    public static void setBindedYYPassport(String authCode) {
        IConfig mgr = YYGlobals.config();
        if (mgr == null) {
            return;
        }

        try {
            mgr.setBindedYYPassport(authCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void setIsThirdAccountFlag(boolean isThirdAccount) {
        IConfig mgr = YYGlobals.config();
        if (mgr == null) {
            return;
        }

        try {
            mgr.setIsThirdAccountFlag(isThirdAccount);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to false, so an unreachable manager reads the same as a cleared flag.
     */
    public static boolean getIsThirdAccountFlag() {
        IConfig mgr = YYGlobals.config();
        if (mgr == null) {
            return false;
        }

        try {
            return mgr.getIsThirdAccountFlag();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uses -1 as its fallback rather than 0, so a push type of 0 from the manager stays
     * distinguishable from unavailability.
     */
    public static int getPushType() {
        IConfig mgr = YYGlobals.config();
        if (mgr == null) {
            return -1;
        }
        try {
            return mgr.getPushType();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Falls back to an empty string rather than null on both failure paths, so the result needs no
     * null check unless the manager itself returns null.
     */
    public static String getPushToken(int pushType) {
        IConfig mgr = YYGlobals.config();
        if (mgr == null) {
            return "";
        }
        try {
            return mgr.getPushToken(pushType);
        } catch (RemoteException e) {
            e.printStackTrace();
            return "";
        }
    }
}
