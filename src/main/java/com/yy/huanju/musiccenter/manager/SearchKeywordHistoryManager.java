/*
 * Keeps a per-user list of recent music search keywords, newest first and at most five. The list
 * is stored as a JSON string in a private SharedPreferences file under the uid. It is read from
 * storage once and then cached in memory. Each change edits that cached list, writes the whole
 * list back and notifies the listener. Writes use apply, so storage is updated asynchronously
 * while the in-memory list is already current.
 */
package com.yy.huanju.musiccenter.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchKeywordHistoryManager {
    private static final String TAG = SearchKeywordHistoryManager.class.getSimpleName();

    private static final String XML_FILE_NAME = "search_music_keyword_history";

    private static final int HISTORY_MAX_SIZE = 5;

    private SharedPreferences sharePreferences;
    private Context appContext;

    private int uid;

    /**
     * Lazily loaded cache; getKeywords returns this same list object, so a caller that modifies it
     * changes the history without saving it or notifying the listener.
     */
    private List<String> mKeywords;
    private OnHistoryUpdateListener mOnHistoryUpdateListener;

    public SearchKeywordHistoryManager(Context context, int uid) {
        this.appContext = context;
        this.uid = uid;
        sharePreferences = context.getSharedPreferences(XML_FILE_NAME,
                Context.MODE_PRIVATE);
    }

    public void putKeyword(String keyword) {
        // Dropping an existing copy first moves a repeated keyword to the front instead of
        // duplicating it; when the keyword was present, this step already saves and notifies once
        // before the save below.
        removeKeyword(keyword);
        List<String> keywordList = getKeywords();
        keywordList.add(0, keyword);
        // With five entries, adding a new keyword makes the size 6 and removes index 5, the oldest
        // keyword.
        if (keywordList.size() > HISTORY_MAX_SIZE) {
            keywordList.remove(HISTORY_MAX_SIZE);
        }
        saveToXml(convertToJson(keywordList));
        notifyKeywordsUpdate();
    }

    public String getKeyword(int position) {
        List<String> keywordList = getKeywords();
        // Positions past the end return null; a negative position is not checked and throws from
        // List.get.
        if (position < keywordList.size()) {
            return keywordList.get(position);
        }
        return null;
    }

    public boolean removeKeyword(final String keyword) {
        List<String> keywordList = getKeywords();
        boolean result = keywordList.remove(keyword);
        if (result) {
            saveToXml(convertToJson(keywordList));
            notifyKeywordsUpdate();
        }
        return result;
    }

    public boolean clearKeywords() {
        List<String> list = getKeywords();
        // Removing the list from itself empties it; an already empty list returns false, so
        // nothing is saved or notified.
        boolean result = list.removeAll(list);
        if (result) {
            saveToXml(convertToJson(list));
            notifyKeywordsUpdate();
        }
        return result;
    }

    public List<String> getKeywords() {
        if (mKeywords == null) {
            mKeywords = convertToList(getFromXml());
        }
        return mKeywords;
    }

    // history is stored per user, keyed by uid
    private void saveToXml(String value) {
        String key = uid + "";
        SharedPreferences.Editor editor = sharePreferences.edit();
        // An empty list converts to null, so clearing the history removes the user's key rather
        // than storing an empty object.
        if (TextUtils.isEmpty(value)) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    private String getFromXml() {
        return sharePreferences.getString(uid + "", null);
    }

    private String convertToJson(List<String> keywords) {
        String jsonStr = null;
        if (keywords == null || keywords.size() == 0) {
            return jsonStr;
        }

        try {
            JSONObject event = new JSONObject();
            // Keys are the list indices as strings, e.g. ["a","b"] becomes {"0":"a","1":"b"}.
            for (int i = 0, len = keywords.size(); i < len; i++) {
                String keyword = keywords.get(i);
                event.put(i + "", keyword);
            }
            jsonStr = event.toString();
        } catch (JSONException ignore) {}
        return jsonStr;
    }

    private List<String> convertToList(String jsonString) {
        List<String> keywords = new LinkedList<>();
        if (TextUtils.isEmpty(jsonString)) {
            return keywords;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String next = iterator.next();
                String keyword = jsonObject.getString(next);
                keywords.add(keyword);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return keywords;
    }

    public void setOnHistoryUpdateListener(OnHistoryUpdateListener onHistoryUpdateListener) {
        this.mOnHistoryUpdateListener = onHistoryUpdateListener;
    }

    private void notifyKeywordsUpdate() {
        if (mOnHistoryUpdateListener != null) {
            List<String> list = getKeywords();
            mOnHistoryUpdateListener.onUpdate(list);
        }
    }

    public interface OnHistoryUpdateListener {
        void onUpdate(List<String> list);
    }
}
