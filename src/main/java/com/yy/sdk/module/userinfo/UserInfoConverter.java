/*
 * Translates user profile data between server formats and the app's contact structures. A server
 * reply arrives either as an AppUserInfoMap of string fields or as a JSON object.
 * convertToContactInfoStructFromJson flattens the JSON into such a map, then either reads a nested
 * wxuserinfo JSON or hands the map to convertToContactInfoStruct, which parses the basic-info JSON
 * in data2 with parseContactBasicInfoJson. The compose methods go the other way, writing
 * basic-info and privacy settings as JSON strings under the same keys the parse methods read. JSON
 * parse failures are caught and logged or printed rather than thrown.
 */
package com.yy.sdk.module.userinfo;

import android.content.Context;
import android.text.TextUtils;

import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.contacts.ContactStruct;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.Pinyin;
import com.yy.sdk.config.AppUserData;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoConverter {
    /**
     * Keys shared by the parse and compose methods, so JSON written here can be read back by the
     * matching parser.
     */
    private static final String JSON_KEY_BIG_URL = "bigUrl";
    private static final String JSON_KEY_BIRTHDAY = "birth";
    private static final String JSON_KEY_CHAT_TARGET = "chat_target";
    private static final String JSON_KEY_GENDER = "gender";
    private static final String JSON_KEY_HAUNT = "haunt";
    private static final String JSON_KEY_HEIGHT = "height";
    private static final String JSON_KEY_HOBBY = "hobby";
    private static final String JSON_KEY_INTRO = "intro";
    private static final String JSON_KEY_NEED_BUDDY_CHECK = "need_buddy_check";
    private static final String JSON_KEY_RECOMMEND_FRIEND = "recommend_friend";
    private static final String JSON_KEY_REPLAY_TO_ADD = "reply_to_add";
    private static final String JSON_KEY_SEARCH_BY_ID = "search_by_id";
    private static final String JSON_KEY_SEARCH_BY_PHONE = "search_by_phone";
    private static final String JSON_KEY_STRONG_POINT = "strong_point";

    /**
     * Builds the lighter ContactStruct from the nick_name, telphone, remark and specfollow
     * entries. The pinyin is computed before a missing name is replaced with an empty string, so
     * Pinyin.getPinYin receives null in that case.
     */
    public static ContactStruct convertToContactStruct(Context context, int uid, AppUserInfoMap map) {
        ContactStruct ret = new ContactStruct();
        ret.uid = uid;
        ret.name = map.infos.get("nick_name");
        ret.phone = map.infos.get("telphone");
        ret.remark = map.infos.get("remark");
        ret.attention = map.infos.get("specfollow");
        ret.pinyin = Pinyin.getPinYin(ret.name);
        if (ret.name == null) {
            ret.name = "";
        }
        return ret;
    }

    /**
     * data1 is taken as the small head icon URL, data2 holds the basic-info JSON and data4 the
     * album, while version comes from the map itself. A missing nick_name becomes an empty string.
     */
    public static ContactInfoStruct convertToContactInfoStruct(int uid, AppUserInfoMap map) {
        ContactInfoStruct contactInfoStruct = new ContactInfoStruct();
        contactInfoStruct.uid = uid;
        contactInfoStruct.version = map.version;
        contactInfoStruct.phone = map.infos.get("telphone");
        contactInfoStruct.name = map.infos.get("nick_name");
        if (contactInfoStruct.name == null) {
            contactInfoStruct.name = "";
        }
        contactInfoStruct.headIconUrl = map.infos.get("data1");
        String bindStatus = map.infos.get("bind_status");
        // bind_status is read as an integer whose lowest bit decides whether user_name becomes
        // huanjuId. For example, "3" gives 3 & 1 = 1 and copies it, while "2" gives 0 and sets
        // null. An absent or empty value leaves the field at its default, and a non-numeric one
        // makes Integer.valueOf throw NumberFormatException out of this method.
        if (!TextUtils.isEmpty(bindStatus)) {
            if ((Integer.valueOf(bindStatus).intValue() & 1) != 0) {
                contactInfoStruct.huanjuId = map.infos.get("user_name");
            } else {
                contactInfoStruct.huanjuId = null;
            }
        }
        // Overwrites gender, birthday, height and the other basic fields; when data2 is absent or
        // empty they stay at the struct's defaults.
        parseContactBasicInfoJson(contactInfoStruct, map.infos.get("data2"));
        contactInfoStruct.album = map.infos.get("data4");
        return contactInfoStruct;
    }

    /**
     * Sets only uid, name and head icon, from the nickname and headimgurl keys. optString yields
     * an empty string for a missing key, and invalid JSON leaves both fields at their defaults.
     */
    private static ContactInfoStruct weixinJsonConvertToContactInfoStruct(int uid, String json) {
        ContactInfoStruct contactInfoStruct = new ContactInfoStruct();
        contactInfoStruct.uid = uid;
        try {
            JSONObject jo = new JSONObject(json);
            contactInfoStruct.name = jo.optString("nickname");
            contactInfoStruct.headIconUrl = jo.optString("headimgurl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contactInfoStruct;
    }

    /**
     * Does nothing for a null or empty string. A missing gender or chat_target defaults to -1,
     * other ints to 0 and strings to empty; UserExtraInfo.fromContactInfoStruct later adds one to
     * the first two. Invalid JSON is logged and leaves the struct untouched, because the
     * JSONObject constructor fails before any field is assigned.
     */
    public static void parseContactBasicInfoJson(ContactInfoStruct contactInfoStruct, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                contactInfoStruct.gender = jsonObject.optInt(JSON_KEY_GENDER, -1);
                contactInfoStruct.birthday = jsonObject.optInt(JSON_KEY_BIRTHDAY);
                contactInfoStruct.height = jsonObject.optInt("height");
                contactInfoStruct.haunt = jsonObject.optString(JSON_KEY_HAUNT);
                contactInfoStruct.chatTarget = jsonObject.optInt(JSON_KEY_CHAT_TARGET, -1);
                contactInfoStruct.hobby = jsonObject.optString(JSON_KEY_HOBBY);
                contactInfoStruct.myIntro = jsonObject.optString(JSON_KEY_INTRO);
                contactInfoStruct.headIconUrlBig = jsonObject.optString(JSON_KEY_BIG_URL);
                contactInfoStruct.strongPoint = jsonObject.optString(JSON_KEY_STRONG_POINT);
            } catch (JSONException e) {
                Log.e("huanju-app", "parseContactBasicInfoJson parse json failed:" + jsonString, e);
            }
        }
    }

    /**
     * Writes the keys parseContactBasicInfoJson reads except strong_point, so a strong point is
     * not carried through this JSON.
     */
    public static String composeContactBasicInfoJson(ContactInfoStruct contactInfoStruct) {
        return composeContactBasicInfoJson(contactInfoStruct.gender, contactInfoStruct.birthday, contactInfoStruct.height, contactInfoStruct.haunt, contactInfoStruct.chatTarget, contactInfoStruct.hobby, contactInfoStruct.myIntro, contactInfoStruct.headIconUrlBig);
    }

    /**
     * org.json drops a key whose put value is null, so a null string such as haunt is left out and
     * later parses back as an empty string. Returns null only if building the JSON throws.
     */
    public static String composeContactBasicInfoJson(int gender, int birthday, int height, String haunt, int chatTarget, String hobby, String intro, String headUrlBig) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JSON_KEY_GENDER, gender);
            jsonObject.put(JSON_KEY_BIRTHDAY, birthday);
            jsonObject.put("height", height);
            jsonObject.put(JSON_KEY_HAUNT, haunt);
            jsonObject.put(JSON_KEY_CHAT_TARGET, chatTarget);
            jsonObject.put(JSON_KEY_HOBBY, hobby);
            jsonObject.put(JSON_KEY_INTRO, intro);
            jsonObject.put(JSON_KEY_BIG_URL, headUrlBig);
            return jsonObject.toString();
        } catch (JSONException e) {
            Log.e("huanju-app", "composeContactBasicInfoJson parse json failed:" + gender + "," + birthday + "," + height + "," + haunt + "," + chatTarget + "," + hobby + "," + intro + "," + headUrlBig, e);
            return null;
        }
    }

    /**
     * Each optBoolean falls back to false, so a key missing from a non-empty JSON clears the
     * matching flag in userInfo. An empty string or invalid JSON leaves all five flags as they
     * were.
     */
    public static void parsePrivacySettingJson(AppUserData userInfo, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                userInfo.isNeedBuddyCheck = jsonObject.optBoolean(JSON_KEY_NEED_BUDDY_CHECK);
                userInfo.isReplyToAdd = jsonObject.optBoolean(JSON_KEY_REPLAY_TO_ADD);
                userInfo.canSearchMeByPhone = jsonObject.optBoolean(JSON_KEY_SEARCH_BY_PHONE);
                userInfo.canSearchMeById = jsonObject.optBoolean(JSON_KEY_SEARCH_BY_ID);
                userInfo.canRecommendFriend = jsonObject.optBoolean(JSON_KEY_RECOMMEND_FRIEND);
            } catch (JSONException e) {
                Log.e("huanju-app", "parsePrivacySettingJson parse json failed:" + jsonString, e);
            }
        }
    }

    public static String composePrivacySettingJson(AppUserData userInfo) {
        return composePrivacySettingJson(userInfo.isNeedBuddyCheck, userInfo.isReplyToAdd, userInfo.canSearchMeByPhone, userInfo.canSearchMeById, userInfo.canRecommendFriend);
    }

    /**
     * Writes the five privacy flags under the keys parsePrivacySettingJson reads, so the two
     * round-trip; null is returned on a JSONException.
     */
    public static String composePrivacySettingJson(boolean isNeedBuddyCheck, boolean isReplyToAdd, boolean canSearchMeByPhone, boolean canSearchMeById, boolean canRecommendFriend) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JSON_KEY_NEED_BUDDY_CHECK, isNeedBuddyCheck);
            jsonObject.put(JSON_KEY_REPLAY_TO_ADD, isReplyToAdd);
            jsonObject.put(JSON_KEY_SEARCH_BY_PHONE, canSearchMeByPhone);
            jsonObject.put(JSON_KEY_SEARCH_BY_ID, canSearchMeById);
            jsonObject.put(JSON_KEY_RECOMMEND_FRIEND, canRecommendFriend);
            return jsonObject.toString();
        } catch (JSONException e) {
            Log.e("huanju-app", "composePrivacySettingJson parse json failed:" + isNeedBuddyCheck + "," + isReplyToAdd + "," + canSearchMeByPhone + "," + canSearchMeById + "," + canRecommendFriend, e);
            return null;
        }
    }

    /**
     * Returns null for a null string or invalid JSON. Otherwise each top-level value is turned
     * into a string with getString, so a nested object becomes its JSON text. The flattened map is
     * then wrapped as an AppUserInfoMap.
     */
    public static ContactInfoStruct convertToContactInfoStructFromJson(Context context, int uid, String jsonString) {
        JSONObject jsonObject;
        String value = null;
        if (jsonString == null) {
            return null;
        }
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        if (jsonObject == null) {
            return null;
        }
        Iterator<String> keys = jsonObject.keys();
        HashMap<String, String> maps = new HashMap<>();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                value = jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            maps.put(key, value);
        }
        AppUserInfoMap userInfoMap = new AppUserInfoMap();
        userInfoMap.infos = maps;
        // A non-empty wxuserinfo entry takes priority: the contact is built only from that nested
        // JSON, and all other keys are ignored.
        final String weixinInfoName = "wxuserinfo";
        String weixinJson = maps.get(weixinInfoName);
        if (!TextUtils.isEmpty(weixinJson)) {
            return weixinJsonConvertToContactInfoStruct(uid, weixinJson);
        }
        return convertToContactInfoStruct(uid, userInfoMap);
    }
}
