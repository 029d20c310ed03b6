/*
 * A process-wide singleton that requests rank lists through AppUserLet and passes the results to
 * registered IRankModelCallback listeners such as RankFragment. Before notifying, each successful
 * response updates a record of the user's charisma rank, kept in HuanjuPreference as "time:value"
 * strings under "lask_rank", "current_rank" and "show_rank". parseShowRankEntry reads those
 * strings into a ShowRankEntry. Its needShow decides whether the rank change should be shown
 * today, and updateShowRankState marks it as shown. The model also maps each RankType to a display
 * name and a RankFragment.
 */
package com.yy.huanju.gift;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.yy.huanju.R;
import com.yy.huanju.commonModel.TimeUtil;
import com.yy.huanju.outlets.AppUserLet;
import com.yy.huanju.sharepreference.HuanjuPreference;
import com.yy.sdk.module.userinfo.IGetRankUserInfoListener;
import com.yy.sdk.module.userinfo.RankHelloListInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RankModel {
    private static final String TAG = "RankModel";
    private static RankModel sInstance;
    private static final RankType[] mRankItems = {
            RankType.CHARISMA,
            RankType.CONTRIBUTION,
            RankType.POPULARITY};
    /**
     * Listeners in registration order; registerCallback refuses duplicates.
     */
    private List<IRankModelCallback> mRankModelCallbacks = new ArrayList<IRankModelCallback>();

    private RankModel() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized RankModel getInstance() {
        if (sInstance == null) {
            sInstance = new RankModel();
        }
        return sInstance;
    }

    public interface IRankModelCallback {
        public void onGetHelloListInfosReturn(List<RankHelloListInfo> helloListInfoList);

        public void onGetHelloListInfosError(int errorCode);
    }

    public void registerCallback(IRankModelCallback callback) {
        // Registering the same callback twice throws IllegalArgumentException, so each register
        // needs exactly one matching unregister.
        if (mRankModelCallbacks.contains(callback)) {
            throw new IllegalArgumentException("callback has been register");
        }
        mRankModelCallbacks.add(callback);
    }

    public void unregisterCallback(IRankModelCallback callback) {
        // Unregistering a callback that is not present also throws.
        if (!mRankModelCallbacks.contains(callback)) {
            throw new IllegalArgumentException("callback has been unregister");
        }
        mRankModelCallbacks.remove(callback);
    }

    public enum RankType {
        /**
         * The numeric values 1 to 3 are what travel in fragment arguments and are compared against
         * RankHelloListInfo.mType.
         */
        CHARISMA(1), CONTRIBUTION(2), POPULARITY(3);
        private int mType;
        private static int length = RankType.values().length;

        private RankType(int type) {
            mType = type;
        }

        public final int getTypeValue() {
            return mType;
        }

        /**
         * Linear search by numeric value, e.g. 2 returns CONTRIBUTION; any other value outside 1
         * to 3 throws IllegalArgumentException.
         */
        public static RankType instance(int value) {
            RankType[] rankTypes = RankType.values();
            for (int i = 0; i < length; i++) {
                if (rankTypes[i].getTypeValue() == value) {
                    return rankTypes[i];
                }
            }
            throw new IllegalArgumentException("invalid value : " + value);
        }
    }

    public RankType[] getRankItems() {
        return mRankItems;
    }

    /**
     * Indexes the rank_name string array: CHARISMA reads element 0 and CONTRIBUTION element 1,
     * while POPULARITY leaves the index at -1 and returns null.
     */
    public String getRankNameByType(final Context context, final RankType rankType) {
        String rankName = null;
        int index = -1;
        switch (rankType) {
            case CHARISMA:
                index = 0;
                break;
            case CONTRIBUTION:
                index = 1;
                break;
            case POPULARITY:
                break;
        }

        if (index == -1) {
            return rankName;
        }

        return context.getResources().getStringArray(R.array.rank_name)[index];
    }

    /**
     * Each type gets a RankFragment carrying that type and the host fragment.
     */
    public Fragment genFragmentByType(final RankType rankType, final Fragment hostFragment) {
        Fragment fragmentRet = null;
        switch (rankType) {
            case CHARISMA:
                fragmentRet = RankFragment.newInstance(RankType.CHARISMA, hostFragment);
                break;
            case CONTRIBUTION:
                fragmentRet = RankFragment.newInstance(RankType.CONTRIBUTION, hostFragment);
                break;
            case POPULARITY:
                fragmentRet = RankFragment.newInstance(RankType.POPULARITY, hostFragment);
                break;
        }
        return fragmentRet;
    }

    /**
     * Weekly request with the same callback handling as getHelloListInfos: the charisma state is
     * saved first, then every listener is notified.
     */
    public void getRankWeekUserInfos(final int uid, final int rankType) {
        AppUserLet.getRankWeekUserInfos(uid, rankType, new IGetRankUserInfoListener() {
            @Override
            public void onGetRankUserInfoReturn(final List<RankHelloListInfo> helloListInfoList) throws RemoteException {
                updateCharismaRankState(helloListInfoList);

                RankModel.this.notifyGetHelloListInfoResult(helloListInfoList);
            }

            @Override
            public void onGetRankUserInfoError(int i) throws RemoteException {
                RankModel.this.notifyGetHelloListInfoError(i);
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }

    public void getHelloListInfos(final int uid, final int rankType) {
        AppUserLet.getHelloListinfos(uid, rankType, new IGetRankUserInfoListener() {
            @Override
            public void onGetRankUserInfoReturn(final List<RankHelloListInfo> helloListInfoList) throws RemoteException {
                // Saving the charisma rank before notifying means listeners that call
                // getShowRankEntry inside the callback already see the new values.
                updateCharismaRankState(helloListInfoList);

                RankModel.this.notifyGetHelloListInfoResult(helloListInfoList);
            }

            @Override
            public void onGetRankUserInfoError(final int errorCode) throws RemoteException {
                // The error code is passed unchanged to every listener.
                RankModel.this.notifyGetHelloListInfoError(errorCode);
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }

    /**
     * Only entries of type CHARISMA (value 1) are recorded; a null or empty list changes nothing.
     */
    public void updateCharismaRankState(final List<RankHelloListInfo> helloListInfoList) {
        if (helloListInfoList != null && helloListInfoList.size() != 0) {
            for (RankHelloListInfo info : helloListInfoList) {
                if (info.mType == RankType.CHARISMA.getTypeValue()) {
                    updateRankState(info.mSelfRankNow, info.mSelfRankPrev);
                }
            }
        }
    }

    /**
     * Shifts the stored record: the old current rank becomes the last rank and the new rank is
     * stamped with the current time. If the stored entry is not valid, the last rank gets the
     * current time instead of its old time. E.g. with current_rank "1000:5" and a valid entry, new
     * rank 3 writes lask_rank "1000:5" and current_rank "<now>:3"; with nothing stored, lask_rank
     * becomes "<now>:0".
     */
    private void updateRankState(int currentRank, int prevRank) {
        ShowRankEntry showRankEntry = parseShowRankEntry();
        long currentTime = System.currentTimeMillis();

        String lastRank = String.valueOf((showRankEntry.isValid() ? showRankEntry.mCurrentRankTime : currentTime)
                + ":" + String.valueOf(showRankEntry.mCurrentRank));
        String currentRank_ = String.valueOf(currentTime) + ":" + String.valueOf(currentRank);

        HuanjuPreference.getInstance().putString("lask_rank", lastRank);
        HuanjuPreference.getInstance().putString("current_rank", currentRank_);
    }

    /**
     * Sets the flag to 1 with today's time, so needShow returns false for the rest of the day.
     */
    public void updateShowRankState() {
        HuanjuPreference.getInstance().putString("show_rank", String.valueOf(System.currentTimeMillis()) + ":" + "1");
    }

    public ShowRankEntry getShowRankEntry() {
        return parseShowRankEntry();
    }

    /**
     * A missing lask_rank or current_rank leaves its fields at 0. A missing show_rank is created
     * as "<now>:0" and written back, so reading has a side effect and the first day counts as not
     * yet shown.
     */
    private ShowRankEntry parseShowRankEntry() {
        ShowRankEntry entry = new ShowRankEntry();
        String lastRankValue = HuanjuPreference.getInstance().getString("lask_rank", "");
        String currentRankValue = HuanjuPreference.getInstance().getString("current_rank", "");
        String showRankValue = HuanjuPreference.getInstance().getString("show_rank", "");
        if (! TextUtils.isEmpty(lastRankValue)) {
            long[] values = parseRankString(lastRankValue);
            entry.mLastRankTime = values[0];
            entry.mLastRank = (int) values[1];
        }

        if (! TextUtils.isEmpty(currentRankValue)) {
            long[] values = parseRankString(currentRankValue);
            entry.mCurrentRankTime = values[0];
            entry.mCurrentRank = (int) values[1];
        }

        if (! TextUtils.isEmpty(showRankValue)) {
            long[] values = parseRankString(showRankValue);
            entry.mLastShowTime = values[0];
            entry.mLastShow = (int) values[1];
        } else {
            long currentTime = System.currentTimeMillis();
            String showRank_ = String.valueOf(currentTime) + ":" + "0";
            HuanjuPreference.getInstance().putString("show_rank", showRank_);
            entry.mLastShowTime = currentTime;
            entry.mLastShow = 0;
        }

        return entry;
    }

    // parses "time:value"; parts that fail to parse stay 0
    private long[] parseRankString(String value) {
        long time = 0l;
        long rank = 0l;
        long[] results = new long[]{time, rank};

        try {
            // Only the first two parts are read, and a missing second part throws and is caught;
            // e.g. "123" gives {123, 0}.
            String[] arrays = value.split(":");
            time = Long.parseLong(arrays[0]);
            results[0] = time;
            rank = Long.parseLong(arrays[1]);
            results[1] = rank;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    public class ShowRankEntry {
        long mLastRankTime;
        long mCurrentRankTime;
        long mLastShowTime;
        int mLastRank;
        int mCurrentRank;
        int mLastShow;

        /**
         * Positive means the rank number grew, e.g. last 3 and current 5 give 2.
         */
        public int getRankChangedSize() {
            int rankRet = 0;
            rankRet = mCurrentRank - mLastRank;
            return rankRet;
        }

        /**
         * When show_rank was written today, the answer is whether its flag is still 0. Otherwise
         * it needs a current rank recorded today that differs from the last one, or no last rank
         * at all; e.g. current 4 with last 4 returns false, and current 4 with last 0 returns
         * true.
         */
        public boolean needShow() {
            if (! isValid()) return false;

            boolean needShow = false;
            if (isTodayLastshow()) {
                needShow = mLastShow == 0;
            } else {
                // check today current rank
                if (! isTodayCurrentRank()) return false;

                // check current rank != last rank
                if (mCurrentRank == mLastRank && mLastRank > 0) return false;

                needShow = true;
            }
            return needShow;
        }

        /**
         * A positive current rank with no last rank (0) counts as the first ranking.
         */
        public boolean isFirstRank() {
            return mCurrentRank > 0 && mLastRank == 0;
        }

        /**
         * Needs both a recorded current-rank time and a show time above 0.
         */
        private boolean isValid() {
            return mCurrentRankTime > 0 && mLastShowTime > 0;
        }

        /**
         * Compares the stored show time with the device's current date through TimeUtil.isSameDay.
         */
        private boolean isTodayLastshow() {
            Calendar now = Calendar.getInstance();
            Calendar lastShow = Calendar.getInstance();
            lastShow.setTimeInMillis(mLastShowTime);
            return TimeUtil.isSameDay(now, lastShow);
        }

        private boolean isTodayCurrentRank() {
            Calendar now = Calendar.getInstance();
            Calendar currentRankDay = Calendar.getInstance();
            currentRankDay.setTimeInMillis(mCurrentRankTime);
            return TimeUtil.isSameDay(now, currentRankDay);
        }

        @Override
        public String toString() {
            return "mLastRank = " + mLastRank +
                    ", mCurrentRank = " + mCurrentRank +
                    ", mLastRankTime = " + mLastRankTime +
                    ", mCurrentRankTime = " + mCurrentRankTime +
                    ", mLastShowTime = " + mLastShowTime +
                    ", mLastShow = " + mLastShow;
        }
    }

    private void notifyGetHelloListInfoResult(final List<RankHelloListInfo> helloListInfoList) {
        // Iterates over a copy, so a callback may register or unregister during dispatch without
        // breaking the loop.
        List<IRankModelCallback> tempList = new ArrayList<IRankModelCallback>(mRankModelCallbacks);
        for(IRankModelCallback callback : tempList) {
            callback.onGetHelloListInfosReturn(helloListInfoList);
        }
    }

    private void notifyGetHelloListInfoError(final int error) {
        List<IRankModelCallback> tempList = new ArrayList<IRankModelCallback>(mRankModelCallbacks);
        for(IRankModelCallback callback : tempList) {
            callback.onGetHelloListInfosError(error);
        }
    }
}
