/*
 * Shows a short, self-clearing list of users who just entered the chat room, and hands car owners
 * to car entry animations instead. Pushed UserEnterRoomCarNotification data is filtered by room id
 * and queued in mNewCommingUsersTemp, with car owners and the local user dropped from the queue.
 * showNewCommingUsers then moves up to two queued users into newCommingUsers and plays an appear
 * animation. After a delay it removes rows one at a time from the bottom through a fade animation
 * and handler messages; when the list empties it resets isNewCommingShowing and shows the next
 * batch. The handler and fade animation are built in onViewCreated, after the views from
 * onCreateView, and before the push handler is registered.
 */
package com.yy.huanju.component.userenterNotify;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.yy.huanju.PushUICallBack;
import com.yy.huanju.R;
import com.yy.huanju.chatroom.ConfigCacheInRoom;
import com.yy.huanju.commonModel.OsUtil;
import com.yy.huanju.commonModel.bbst.ChatRoomNotifyLet;
import com.yy.huanju.component.bus.ComponentBusEvent;
import com.yy.huanju.component.wrapper.IActivityServiceWrapper;
import com.yy.huanju.util.Log;
import com.yy.huanju.widget.GarageCarComein;
import com.yy.huanju.widget.GarageCarComeinSvga;
import com.yy.sdk.module.gift.GarageCarInfoV2;
import com.yy.sdk.protocol.gift.UserEnterInfo;
import com.yy.sdk.protocol.gift.UserEnterRoomCarNotification;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.common.AppContext;
import sg.bigo.core.component.AbstractComponent;
import sg.bigo.core.component.ComponentHost;
import sg.bigo.core.component.registry.MutableRegistry;
import sg.bigo.core.mvp.presenter.Presenter;

public class UserEnterComponent
        extends AbstractComponent<Presenter, ComponentBusEvent, IActivityServiceWrapper> {

    /**
     * Message code the handler acts on; arg1 carries the adapter position of the row to drop.
     */
    protected static final int UPDATE_NEWCOMMING_LIST = 0x1001;
    /**
     * Delay in milliseconds between removing one row and starting the fade of the next.
     */
    private static final int NEWCOMMING_ANIMAION_DELAY = 200;
    /**
     * Cap applied to both the shown list and the waiting queue; isNewComingUserFull reports full
     * when either one reaches it.
     */
    private final static int NEW_COMMING_LIST_MAX_SIZE = 2;
    private static final String TAG = "UserEnterComponent";

    /**
     * Used for entrants whose car info is null or has no dynaicAnimationUrl; gcciSvga gets the
     * rest.
     */
    private GarageCarComein gcci;//新进房用户的动画效果
    private GarageCarComeinSvga gcciSvga;//新进房用户的动画效果

    /**
     * Cached in each row view's tag so recycled rows skip findViewById.
     */
    static class NewCommingHolder {
        TextView name;
    }

    private NewCommingUserAdapter newCommingAdapter;
    private Animation newCommingDisappearAnmi;
    private Handler newCommingHandler;
    /**
     * Rows on screen now; the adapter reads this list directly, so every change must be followed
     * by notifyDataSetChanged.
     */
    private List<UserEnterInfo> newCommingUsers = new ArrayList<UserEnterInfo>();
    /**
     * Entrants waiting until the current batch has fully cleared.
     */
    private List<UserEnterInfo> mNewCommingUsersTemp = new ArrayList<>();
    /**
     * True from the moment a batch is shown until its last row is removed; while set,
     * showNewCommingUsers starts no new batch.
     */
    private AtomicBoolean isNewCommingShowing = new AtomicBoolean(false);
    private ListView newCommingListView;
    /**
     * Inflated without a parent only so getListWidth can borrow its TextView's paint to measure
     * text.
     */
    private View sampleView;
    private TextView sampleTextView;

    /**
     * Compared with ConfigCacheInRoom's uid to decide whether to drop that uid from a push, and
     * skipped when handing out car animations.
     */
    private int mOwUid;
    private int myUid;
    private long mRoomId;

    /**
     * Set in onResume and cleared in onPause, so pushes that arrive while paused are dropped
     * rather than queued.
     */
    private boolean shouldShowNewComming;

    public UserEnterComponent(
            ComponentHost host,
            long roomId,
            int uid,
            int myuid) {
        super(host);
        this.mRoomId = roomId;
        this.mOwUid = uid;
        this.myUid = myuid;
    }

    @Override
    public void registerComponent(MutableRegistry registry) {

    }

    @Override
    public void unregisterComponent(MutableRegistry registry) {

    }

    @Override
    public void onEvent(ComponentBusEvent controlEvent, SparseArray<Object> extra) {

    }

    @Override
    public ComponentBusEvent[] getEvents() {
        return new ComponentBusEvent[0];
    }

    @Override
    public void onCreateView() {
        gcciSvga = (GarageCarComeinSvga) mActivityServiceWrapper.findViewById(R.id.car_enter_sgva);
        gcci = (GarageCarComein) mActivityServiceWrapper.findViewById(R.id.wgcci);
        LayoutInflater inflater = LayoutInflater.from(mActivityServiceWrapper.getContext());
        sampleView = inflater.inflate(R.layout.item_chatroom_newcomming_user, null);
        sampleTextView = (TextView) sampleView
                .findViewById(R.id.item_chatroom_newcomming_name);
        newCommingListView = (ListView) mActivityServiceWrapper.findViewById(R.id.list_new_comming);
        newCommingListView.setClickable(false);
        newCommingAdapter = new NewCommingUserAdapter();
        newCommingListView.setAdapter(newCommingAdapter);
    }

    @Override
    public void onViewCreated() {
        // Bound to the main looper so list changes made from animation callbacks and delayed
        // runnables run on the UI thread.
        newCommingHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == UPDATE_NEWCOMMING_LIST) {
                    // The bounds check covers a stale position, for example when
                    // removeNewCommingListItem already cleared the list.
                    if (newCommingUsers != null && msg.arg1 >= 0
                            && msg.arg1 < newCommingUsers.size()) {
                        newCommingUsers.remove(msg.arg1);
                        newCommingAdapter.notifyDataSetChanged();
                    }

                    // Two rows: index 1 is removed, one row remains, and 200 ms later index 0
                    // fades. Once the list is empty the flag is reset and any queued users are
                    // shown.
                    boolean delayFinish = newCommingUsers == null
                            || newCommingUsers.isEmpty();
                    if (!delayFinish) {
                        newCommingHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                removeNewCommingListItem(newCommingUsers.size() - 1);
                            }
                        }, NEWCOMMING_ANIMAION_DELAY);
                    } else {
                        isNewCommingShowing.set(false);
                        newCommingAdapter.setIsDeletingItem(false);
                        showNewCommingUsers();
                    }
                }

            }
        };
        newCommingDisappearAnmi = AnimationUtils.loadAnimation(mActivityServiceWrapper.getContext(),
                R.anim.anim_newcoming_disappear);
        // Registered only after the handler and animation exist, because the push callback can
        // reach showNewCommingUsers, which posts to newCommingHandler.
        ChatRoomNotifyLet.Inst().regPushHandler(mUserEnterRoomCarNotification);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        super.onResume(owner);
        shouldShowNewComming = true;
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        super.onPause(owner);
        shouldShowNewComming = false;
        // Stops a running SVGA car animation when the screen leaves the foreground.
        if (gcciSvga != null) {
            gcciSvga.stopAnimation();
        }
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // Unregistered before super.onDestroy so no push reaches views of a destroyed host.
        ChatRoomNotifyLet.Inst().unregPushHandler(mUserEnterRoomCarNotification);
        super.onDestroy(owner);
    }

    class NewCommingUserAdapter extends BaseAdapter {
        /**
         * Set to true once the removal phase begins. Rows then show the name only, and the last
         * row switches to the square background.
         */
        private volatile boolean isDeletingItem;

        private NewCommingUserAdapter() {
        }

        public void setIsDeletingItem(boolean deleteItem) {
            isDeletingItem = deleteItem;
        }

        @Override
        public int getCount() {
            return newCommingUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return newCommingUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NewCommingHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivityServiceWrapper.getContext())
                        .inflate(R.layout.item_chatroom_newcomming_user, null);
                holder = new NewCommingHolder();
                holder.name = (TextView) convertView
                        .findViewById(R.id.item_chatroom_newcomming_name);
                convertView.setTag(holder);
            } else {
                holder = (NewCommingHolder) convertView.getTag();
            }
            // The bottom row, or the only row, gets rounded corners while the batch is shown; all
            // other rows stay square.
            if (newCommingUsers.size() == 1 || position == newCommingUsers.size() - 1) {
                if (isDeletingItem) {
                    convertView.setBackgroundResource(R.drawable.bg_new_comming_square);
                } else {
                    convertView.setBackgroundResource(R.drawable.bg_new_comming_corner);
                }
            } else {
                convertView.setBackgroundResource(R.drawable.bg_new_comming_square);
            }
            UserEnterInfo userInfo = (UserEnterInfo) newCommingUsers.get(position);
            holder.name
                    .setTextColor(AppContext.getContext().getResources().getColor(R.color.enter_myroom_text_color));
            holder.name
                    .setText(gerNewCommingUserName(userInfo, isDeletingItem));
            return convertView;
        }
    }

    /**
     * Empty or null nickname falls back to the unknown-name string, then is cut to five chars.
     * With onlyName the plain name is returned. Otherwise the "is coming" string is appended and
     * colored alone: "Alexander" gives "Alexa" plus suffix, with the span running from index 5 to
     * the end.
     */
    public CharSequence gerNewCommingUserName(UserEnterInfo userEnterRoomInfo, boolean onlyName) {
        String userName;
        CharSequence string;
        if (userEnterRoomInfo.nickName == null || userEnterRoomInfo.nickName.length() == 0) {
            userName = AppContext.getContext().getString(R.string.unknown_nickname);
        } else {
            userName = userEnterRoomInfo.nickName;
        }
        if (userName != null && userName.length() > 5) {
            userName = userName.substring(0, 5);
        }
        if (onlyName) {
            string = userName;
        } else {
            String sting2 = AppContext.getContext().getString(R.string.chatroom_iscomming);
            String allString = userName + sting2;
            SpannableString ss = new SpannableString(allString);

            if (!TextUtils.isEmpty(userName)) {
                int color = AppContext.getContext().getResources()
                        .getColor(R.color.text_ad_text_color);
                // The span starts where the name ends, so only the appended suffix takes
                // text_ad_text_color.
                ss.setSpan(new ForegroundColorSpan(color), userName.length(), ss.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            string = ss;
        }
        return string;
    }

    /**
     * Applies the same fallback and five-char cut as gerNewCommingUserName and measures name plus
     * suffix with the sample view's paint. Returns the widest result plus 15dp, or 0 when no rows
     * are shown.
     */
    private int getListWidth() {
        TextPaint paint = sampleTextView.getPaint();
        int maxWidth = 0;
        if (newCommingUsers != null && newCommingUsers.size() > 0) {
            for (UserEnterInfo user : newCommingUsers) {
                String userName;
                if (user.nickName == null || user.nickName.length() == 0) {
                    userName = AppContext.getContext().getString(R.string.unknown_nickname);
                } else {
                    userName = user.nickName;
                }
                if (userName.length() > 5) {
                    userName = userName.substring(0, 5);
                }
                int width = (int) paint.measureText(
                        userName + AppContext.getContext().getString(R.string.chatroom_iscomming));
                if (width > maxWidth) {
                    maxWidth = width;
                }
            }
            maxWidth += OsUtil.dpToPx(15);
        }
        return maxWidth;
    }

    private synchronized void removeNewCommingListItem(final int position) {
        // The fade animation is one shared object, so each call replaces the listener so that it
        // reports this call's position.
        newCommingDisappearAnmi.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is left to the handler, which also decides whether to fade the next row
                // or finish the batch.
                Message m = Message.obtain();
                m.what = UPDATE_NEWCOMMING_LIST;
                m.arg1 = position;
                newCommingHandler.sendMessage(m);
            }
        });
        // getChildAt takes a visible-child index, while position is an adapter index. With at most
        // two rows on screen, the two match while both are visible.
        View targetView = newCommingListView.getChildAt(position);
        if (targetView != null) {
            targetView.startAnimation(newCommingDisappearAnmi);
        } else {
            // With no view at that position the animation can't run, so every shown row is cleared
            // at once and the flag is reset. Queued entries are then moved into the list by
            // showNewCommingUsers.
            newCommingUsers.clear();
            newCommingAdapter.notifyDataSetChanged();
            isNewCommingShowing.set(false);
            showNewCommingUsers();
        }
    }

    private boolean isNewComingUserFull() {
        return newCommingUsers.size() >= NEW_COMMING_LIST_MAX_SIZE ||
                mNewCommingUsersTemp.size() >= NEW_COMMING_LIST_MAX_SIZE;
    }

    PushUICallBack<UserEnterRoomCarNotification> mUserEnterRoomCarNotification = new PushUICallBack<UserEnterRoomCarNotification>() {

        @Override
        public void onPushOnUIThread(UserEnterRoomCarNotification data) {
            if (data != null && data.roomid == mRoomId) {
                // Pushes are dropped when the queue or shown list is full, or the component is
                // paused.
                if (!isNewComingUserFull() && shouldShowNewComming) {
                    if (data.mapUserInfo == null || data.mapUserInfo.isEmpty()) {
                        // The showing flag is cleared only when nothing is shown or waiting, so a
                        // running batch keeps its state.
                        if (isNewComingUserEmpty()) {
                            isNewCommingShowing.set(false);
                        }
                        return;
                    }
                    // keySet is a live view of the map, so removing the owner's uid here also
                    // removes their entry from mapUserInfo, and the values loop below never sees
                    // it.
                    Set<Integer> uids = data.mapUserInfo.keySet();
                    try {
                        // The owner's own uid is removed only when the local user is that owner;
                        // any exception from the cache lookup is logged and the uid is kept.
                        if (ConfigCacheInRoom.instance().myUid() == mOwUid) {
                            uids.remove(ConfigCacheInRoom.instance().myUid());
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "ConfigCacheInRoom.instance().myUid() exception");
                    }
                    if (uids.size() == 0) {
                        if (isNewComingUserEmpty()) {
                            isNewCommingShowing.set(false);
                        }
                        return;
                    }
                    // Adds in map iteration order and stops once the queue holds two, so extra
                    // entrants from a large push are discarded.
                    for (UserEnterInfo user : data.mapUserInfo.values()) {
                        mNewCommingUsersTemp.add(user);
                        if (isNewComingUserFull()) {
                            break;
                        }
                    }

                    // 显示画面人的进场特效
                    if (data.mapCarInfo != null && gcci != null) {
                        // Each car entry is removed from the text queue, matching on a
                        // UserEnterInfo with only uid set, so car owners appear in the car
                        // animation instead. An entry whose uid equals mOwUid gets no animation.
                        for (Map.Entry<Integer, GarageCarInfoV2> entry : data.mapCarInfo.entrySet()) {
                            UserEnterInfo userEnterInfo = new UserEnterInfo();
                            userEnterInfo.uid = entry.getKey();
                            if (mNewCommingUsersTemp.contains(userEnterInfo)) {
                                mNewCommingUsersTemp.remove(userEnterInfo);
                            }
                            if (entry.getKey() != mOwUid) {
                                // A null car or an empty dynaicAnimationUrl goes to gcci; a car
                                // with a URL goes to the SVGA view.
                                if (entry.getValue() == null
                                        || TextUtils.isEmpty(entry.getValue().dynaicAnimationUrl)) {
                                    gcci.offer(userEnterInfo.uid, data.mapUserInfo.get(userEnterInfo.uid).nickName);
                                    gcci.update(entry.getKey(), entry.getValue());
                                } else {
                                    gcciSvga.offer(userEnterInfo.uid, data.mapUserInfo.get(userEnterInfo.uid).nickName);
                                    gcciSvga.update(entry.getKey(), entry.getValue());
                                }
                            }
                        }
                    }
                    //去掉自已
                    UserEnterInfo userEnterInfo = new UserEnterInfo();
                    // The local user is removed from the queue so they never see their own entry.
                    userEnterInfo.uid = myUid;
                    if (mNewCommingUsersTemp.contains(userEnterInfo)) {
                        mNewCommingUsersTemp.remove(userEnterInfo);
                    }
                    //显示"..走进了画面"
                    if (!mNewCommingUsersTemp.isEmpty()) {
                        showNewCommingUsers();
                        newCommingAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Starts a batch only when none is showing and some user is shown or queued. It fills the list
     * from the queue, resizes the list to the widest row, and plays the appear layout animation.
     * It then arms the timer that begins bottom-up removal.
     */
    protected void showNewCommingUsers() {
        if (!isNewCommingShowing.get()) {
            if (!isNewComingUserEmpty()) {
                addNewComingUser();
                ViewGroup.LayoutParams params = newCommingListView.getLayoutParams();
                params.width = getListWidth();
                newCommingListView.setLayoutParams(params);
                LayoutAnimationController layoutAnm = AnimationUtils.loadLayoutAnimation(
                        mActivityServiceWrapper.getContext(), R.anim.anim_newcomming_appear);
                newCommingListView.setLayoutAnimation(layoutAnm);
                newCommingAdapter.notifyDataSetChanged();
                newCommingAdapter.setIsDeletingItem(false);
                isNewCommingShowing.set(true);
                // The delay grows with row count: two rows give (2 + 2) * 200 = 800 ms, and one
                // row gives 600 ms.
                int delay = (newCommingUsers.size() + 2) * 200;
                newCommingHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        newCommingAdapter.setIsDeletingItem(true);
                        // Removal starts at the bottom row; each later row is chained from the
                        // handler after the previous fade ends.
                        removeNewCommingListItem(newCommingUsers.size() - 1);
                    }
                }, delay);
            }
        }
    }

    /*
     * isNewCommingUserEmpty
     * @return 判断temp和正在显示的用户列表是否都是空的
     */
    private boolean isNewComingUserEmpty() {
        return newCommingUsers.isEmpty() && mNewCommingUsersTemp.isEmpty();
    }

    /**
     * Moves queued users in queue order into the shown list and removes each from the queue,
     * stopping when the shown list reaches two.
     */
    private void addNewComingUser() {
        if (!mNewCommingUsersTemp.isEmpty()) {
            if (newCommingUsers.size() < NEW_COMMING_LIST_MAX_SIZE) {
                Iterator<UserEnterInfo> iter = mNewCommingUsersTemp.iterator();
                while (iter.hasNext()) {
                    newCommingUsers.add(iter.next());
                    iter.remove();
                    if (newCommingUsers.size() >= NEW_COMMING_LIST_MAX_SIZE) {
                        break;
                    }
                }
            }
        }
    }
}
