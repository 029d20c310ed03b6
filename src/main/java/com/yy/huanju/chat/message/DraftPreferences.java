/*
 * Stores one draft string per chat in a private SharedPreferences file, keyed by the chat id in
 * decimal. After every save, remove or clear it broadcasts ACTION_DRAFT_CHANGE with the affected
 * chat id, so that screens showing drafts can refresh. clear() sends CHAT_ID_CLEAR in place of a
 * real id. The preferences object is cached statically on the first call that passes a non-null
 * context.
 */
package com.yy.huanju.chat.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class DraftPreferences {

    public static final String ACTION_DRAFT_CHANGE = "com.yy.huanju.action.DRAFT_CHANGE";
    public static final String EXTRA_CHAT_ID = "chatId";
    /**
     * Sentinel sent by clear() to mean that every draft was removed, not just one chat's draft.
     */
    public static final int CHAT_ID_CLEAR = -1;

    private static final String PREF_NAME = "draft_pref";
    private static SharedPreferences sPreferences;

    /**
     * If there is no cached instance and the context is null, this returns null and the callers do
     * nothing. Once cached, the context passed in is no longer used here.
     */
    private static SharedPreferences getPreferences(Context context){
        if(sPreferences == null && context != null){
            sPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return sPreferences;
    }

    public static void saveDraft(Context context, long chatId, String content) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so a receiver of the broadcast that calls getDraft already sees the new content.
            preferences.edit().putString(Long.toString(chatId), content).apply();
            Intent intent = new Intent(ACTION_DRAFT_CHANGE);
            intent.putExtra(EXTRA_CHAT_ID, chatId);
            context.sendBroadcast(intent);
        }
    }

    public static void removeDraft(Context context, long chatId) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            preferences.edit().remove(Long.toString(chatId)).apply();
            Intent intent = new Intent(ACTION_DRAFT_CHANGE);
            intent.putExtra(EXTRA_CHAT_ID, chatId);
            context.sendBroadcast(intent);
        }
    }

    public static String getDraft(Context context, long chatId) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            // An absent draft and unavailable preferences both give the same empty result, so
            // callers can't tell the two apart.
            return preferences.getString(Long.toString(chatId), "");
        }
        return "";
    }

    public static void clear(Context context) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            preferences.edit().clear().apply();
            Intent intent = new Intent(ACTION_DRAFT_CHANGE);
            // Stored as a long extra, like the per-chat broadcasts.
            intent.putExtra(EXTRA_CHAT_ID, (long) CHAT_ID_CLEAR);
            context.sendBroadcast(intent);
        }
    }

}
