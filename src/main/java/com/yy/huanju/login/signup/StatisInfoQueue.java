/*
 * Keeps up to ten JSON strings in a private SharedPreferences file and uses them as a stack.
 * Entries live under StatisItemInfoJson1 to StatisItemInfoJson10, and the count lives under
 * SavedInfoCount and is read back in the constructor. push, pop and top all work on the entry at
 * the current count, so the newest entry is the first read and removed.
 */
package com.yy.huanju.login.signup;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Statistics info entries persisted in shared preferences.
 */

public class StatisInfoQueue {
  public static final String STATIS_PREF_NAME = "NormalStatisInfo";
  private static final int MAX_SAVED_COUNT = 10;
  public static final String STATIS_ITEM_INFO_JSON ="StatisItemInfoJson";
  public static final String SAVED_INFO_COUNT = "SavedInfoCount";
  private SharedPreferences.Editor editor;
  private static SharedPreferences mStatisInfoPref;
  private int mSavedInfoCount;
  private Context mContext;

  public StatisInfoQueue(Context context) {
    mContext = context;
    mStatisInfoPref = mContext.getSharedPreferences(STATIS_PREF_NAME, Context.MODE_PRIVATE);
    editor = mStatisInfoPref.edit();
    mSavedInfoCount = mStatisInfoPref.getInt(SAVED_INFO_COUNT, 0);
  }

  /**
   * Whether the queue is empty.
   */
  public synchronized boolean isEmpty() {
    return (mSavedInfoCount == 0);
  }

  public synchronized int size() {
    return mSavedInfoCount;
  }

  /**
   * Removes the last saved entry.
   */
  public synchronized void pop() {
    if (!isEmpty()) {
      // Removes the key numbered by the current count, then decrements the count; commit writes
      // synchronously.
      editor.remove(STATIS_ITEM_INFO_JSON + mSavedInfoCount);
      editor.putInt(SAVED_INFO_COUNT, --mSavedInfoCount);
      editor.commit();
    }
  }

  /**
   * Saves an entry, dropping the last one when full.
   */
  public synchronized void push(String infoJson) {
    // At ten entries, pop removes number 10, so the new string takes slot 10 and the previous
    // newest entry is lost.
    if (size() >= MAX_SAVED_COUNT) {
      pop();
    }
    ++mSavedInfoCount;
    editor.putInt(SAVED_INFO_COUNT, mSavedInfoCount);
    editor.putString(STATIS_ITEM_INFO_JSON + mSavedInfoCount, infoJson);
    editor.commit();
  }

  /**
   * Returns the last saved entry, or null if none.
   */
  public synchronized String top() {
    if (!isEmpty()) {
      String infoJson = mStatisInfoPref.getString(STATIS_ITEM_INFO_JSON + mSavedInfoCount, "");
      // An empty stored string counts as missing and gives null.
      if (!TextUtils.isEmpty(infoJson)) {
        return infoJson;
      }
    }
    return null;
  }

  public synchronized String getAndRemoveFirst() {
    String first = top();
    pop();
    return first;
  }
}
