/*
 * Keeps up to five recent search keywords in the private "search_room_record" preferences file,
 * newest first, under the keys "0" to "4". changeSearchHistories moves the new input to the front
 * of the stored list and passes it to saveSearchHistories. saveSearchHistories wipes the file and
 * rewrites the slots from zero, so the stored entries have no gaps.
 */
package com.yy.huanju.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.yy.huanju.MyApplication;
import com.yy.huanju.commonModel.StringUtil;

import java.util.ArrayList;

public class SearchHistoriesUtil {

    public static ArrayList<String> getSearchHistories() {
        ArrayList<String> searchHistories = new ArrayList<>();
        SharedPreferences pref = getPreferenceInstance();
        String searchHistory;
        // Only slots 0 to 4 are read, and empty values are skipped, so the result holds at most
        // five items in slot order.
        for (int i = 0; i < 5; i++) {
            searchHistory = pref.getString(String.valueOf(i), "");
            if (!TextUtils.isEmpty(searchHistory)) {
                searchHistories.add(searchHistory);
            }
        }

        return searchHistories;
    }

    public static String getSearchHistory(int index) {
        SharedPreferences pref = getPreferenceInstance();
        // A missing key, including any index outside 0 to 4, returns an empty string.
        return pref.getString(String.valueOf(index), "");
    }

    /**
     * 更新本地数据： 把输入内容放置到列表开头, 删除其余相同内容
     */
    public static void changeSearchHistories(String input) {
        if (TextUtils.isEmpty(input)) {
            return;
        }

        ArrayList<String> newHistories = new ArrayList<>();
        newHistories.add(input);

        // Example: stored [a, b, c, d, e] and input "c" give [c, a, b, d, e]. Input "f" gives six
        // items, and the save keeps only the first five, which drops e.
        ArrayList<String> historyList = getSearchHistories();
        for (String item : historyList) {
            if (!input.equals(item)) {
                newHistories.add(item);
            }
        }

        saveSearchHistories(newHistories);
    }

    public static void saveSearchHistories(ArrayList<String> histories) {
        // Clearing first removes slots the new list would not overwrite. Saving two items over
        // five would otherwise leave slots 2 to 4 in place.
        clearSearchHistories();

        if (histories == null || histories.isEmpty()) {
            return;
        }

        int size = histories.size();
        String item;
        int count = 0;
        SharedPreferences pref = getPreferenceInstance();
        SharedPreferences.Editor editor = pref.edit();
        for (int i = 0; i < size; i++) {
            item = histories.get(i);
            if (!TextUtils.isEmpty(item)) {
                // count numbers only non-empty items, so blank entries leave no gap in the keys,
                // and the loop stops at the sixth non-empty item.
                count++;
                if(count <= 5) {
                    editor.putString(String.valueOf(count - 1), StringUtil.getStrWithoutLineFeed(item));
                }else{
                    break;
                }
            }
        }
        editor.apply();
    }

    public static void clearSearchHistories() {
        SharedPreferences preferences = getPreferenceInstance();
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear().apply();
    }

    private static SharedPreferences getPreferenceInstance() {
        SharedPreferences pref = MyApplication.getContext().getSharedPreferences("search_room_record",
                Context.MODE_PRIVATE);
        return pref;
    }
}
