/*
 * Process-wide cache of room information keyed by Hello uid, filled from the adapter's batch
 * lookup. Uids enter a pending list from the logged-in user at construction and from the adapter's
 * room-user events; loadPendingRoomInfo copies that list on an IO task and hands it to
 * loadHelloRoomInfo, which queries on a WORK task and stores each returned entry. Removal events
 * only drop map entries. Status listeners are held weakly and are told true after every successful
 * batch; a failure reaches only the listener passed to that call. Map and pending list are guarded
 * by lock.
 */
package com.drarario.daily.hello;

import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.Users;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.util.Logger;
import com.yy.sdk.module.chatroom.RoomInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sg.bigo.core.task.TaskType;

/**
 * Hello 房间用户信息管理，支持新增、删除用户并主动触发 getRoomInfo
 */
public class HelloRoomInfoManager {
    private static final String TAG = HelloRoomInfoManager.class.getSimpleName();

    private static volatile HelloRoomInfoManager instance;

    /**
     * Int keys: long uids are narrowed to int before lookup or insertion.
     */
    private HashMap<Integer, RoomInfo> roomInfoMap = new HashMap<>();
    /**
     * Uids waiting to be queried; no duplicates or non-positive values, and nothing here ever
     * removes entries, so each load asks for every uid added so far.
     */
    private List<Integer> pendingUids = new ArrayList<>();
    /**
     * Weak references so a registered listener does not keep its owner alive; cleared ones are
     * pruned in addStatusListener.
     */
    private List<WeakReference<RoomStatusListener>> statusListeners = new ArrayList<>();

    /**
     * Guards roomInfoMap and pendingUids across the caller, IO and WORK threads.
     */
    private Object lock = new Object();

    public interface RoomStatusListener {
        void onStatusChanged(boolean success);
    }

    /**
     * 房间人数变化监听，添加用户时触发 getRoomInfo，删除用户时移除其房间信息
     */
    private DrararioHelloAdapter.RoomUserListener userListener = new DrararioHelloAdapter.RoomUserListener() {
        @Override
        public void onRoomUsersAdded(List<Integer> HelloUids) {
            Logger.debug(TAG, "onAddUser");
            if (HelloUids != null && !HelloUids.isEmpty()) {
                for (Integer helloUid : HelloUids) {
                    addPendingUid(helloUid);
                }
                // One load per event, after every uid in the batch is queued.
                loadPendingRoomInfo();
            }
        }

        @Override
        public void onRoomUsersRemoved(List<Integer> HelloUids) {
            Logger.debug(TAG, "onDeleteUser");
            if (HelloUids != null && !HelloUids.isEmpty()) {
                for (Integer helloUid : HelloUids) {
                    // Only the cached entry goes; the uid stays pending and is queried again on
                    // the next load.
                    removeRoomInfo(helloUid);
                }
            }
        }
    };

    /**
     * Seeds the pending list with the logged-in user, without loading it, then subscribes to
     * room-user events.
     */
    private HelloRoomInfoManager() {
        if (UIHelper.isLoggedIn()) {
            Users users = new Users();
            users.add(UserManager.getInstance().getUser());
            addUsers(users);
        }

        DrararioHelloAdapter adapter = DrararioHelloAdapter.getInstance();
        DrararioHelloAdapter.RoomUserListener listener = this.userListener;
        if (listener != null) {
            // The listener is registered on the adapter.
            adapter.addRoomUserListener(listener);
        }
    }

    /**
     * Double-checked locking on the volatile instance, so construction and listener registration
     * happen at most once.
     */
    public static HelloRoomInfoManager getInstance() {
        if (instance == null) {
            synchronized (HelloRoomInfoManager.class) {
                if (instance == null) {
                    instance = new HelloRoomInfoManager();
                }
            }
        }
        return instance;
    }

    private void initUsers() {
        if (UIHelper.isLoggedIn()) {
            Users users = new Users();
            users.add(UserManager.getInstance().getUser());
            addUsers(users);
        }

        DrararioHelloAdapter.getInstance().addRoomUserListener(this.userListener);
    }

    private void unregisterUserListener() {
        DrararioHelloAdapter.getInstance().removeRoomUserListener(this.userListener);
    }

    /**
     * True only for a positive uid with a non-null cached entry; for example 0 or -3 gives false
     * without a lookup.
     */
    public final boolean hasRoomInfo(long HelloUid) {
        synchronized (this.lock) {
            return HelloUid > 0 && this.roomInfoMap.containsKey((int) HelloUid) && this.roomInfoMap.get((int) HelloUid) != null;
        }
    }

    private RoomInfo getRoomInfo(long HelloUid) {
        return this.roomInfoMap.get((int) HelloUid);
    }

    /**
     * Returns null for null or empty input; otherwise one int per user in input order, including
     * uids that addPendingUid skipped as non-positive or duplicate. Nothing is loaded here.
     */
    public final int[] addUsers(Users users) {
        if (users == null || users.isEmpty()) {
            return null;
        }

        int length = users.size();
        int[] HelloUids = new int[length];
        for (int i = 0; i < length; ++i) {
            User user = (User) users.get(i);
            HelloUids[i] = (int) user.helloUid;
            addPendingUid(HelloUids[i]);
        }

        return HelloUids;
    }

    public final void addPendingUid(int helloUid) {
        synchronized (this.lock) {
            // The linear contains check keeps the list duplicate-free.
            if (helloUid > 0 && !this.pendingUids.contains(helloUid)) {
                this.pendingUids.add(helloUid);
            }
        }
    }

    public final void putRoomInfo(int helloUid, RoomInfo roomInfo) {
        synchronized (this.lock) {
            // Null infos are ignored, so an existing entry is never replaced by null.
            if (helloUid > 0 && roomInfo != null) {
                this.roomInfoMap.put(helloUid, roomInfo);
            }
        }
    }

    public final void removeRoomInfo(int helloUid) {
        synchronized (this.lock) {
            if (helloUid > 0 && this.roomInfoMap.containsKey(helloUid)) {
                this.roomInfoMap.remove(helloUid);
            }
        }
    }

    /**
     * Asynchronous: returns at once, and the task does nothing when no uid is pending.
     */
    public final void loadPendingRoomInfo() {
        sg.bigo.core.task.TaskExecutor.getInstance().execute(TaskType.IO, new Runnable() {
            @Override
            public void run() {
                int[] helloUids = null;
                // Snapshot under the lock so the query runs without holding it while events keep
                // adding uids.
                synchronized (lock) {
                    if (pendingUids != null && !pendingUids.isEmpty()) {
                        helloUids = new int[pendingUids.size()];
                        for (int i = 0; i < helloUids.length; ++i) {
                            helloUids[i] = pendingUids.get(i).intValue();
                        }
                    }
                }

                if (helloUids != null) {
                    loadHelloRoomInfo(helloUids, null);
                }
            }
        });
    }

    /**
     * Null or empty uids only log and return, so the listener is neither registered nor called.
     * Otherwise the listener is kept weakly for later success broadcasts and the batch query runs
     * on a WORK task.
     */
    public final void loadHelloRoomInfo(final int[] helloUids, RoomStatusListener roomStatusListener) {
        final StringBuilder sb = new StringBuilder();
        sb.append("loadHelloRoomInfo: ");
        if (helloUids == null || helloUids.length == 0) {
            sb.append(" helloUids error");
            Logger.debug(TAG, sb.toString());
            return;
        }

        addStatusListener(roomStatusListener);
        final RoomStatusListener statusListener = roomStatusListener;

        sb.append(" helloUids -> " + helloUids.length);

        sg.bigo.core.task.TaskExecutor.getInstance().execute(TaskType.WORK, new Runnable() {
            @Override
            public void run() {
                DrararioHelloAdapter.getInstance().batchGetUsersInRoomInfo(helloUids, new DrararioHelloAdapter.ResultCallback2<HashMap<Integer, RoomInfo>>() {
                    @Override
                    public void onSuccess2(HashMap<Integer, RoomInfo> o) {
                        handleRoomInfos((HashMap<Integer, RoomInfo>) o);
                    }

                    @Override
                    public void onFailed(int res) {
                        // Failure is reported as false to this call's listener only; weakly held
                        // listeners from earlier calls hear nothing.
                        sb.append(" onFailed：" + res);
                        Logger.debug(TAG, sb.toString());

                        if (statusListener != null) {
                            statusListener.onStatusChanged(false);
                        }
                    }

                    private void handleRoomInfos(HashMap<Integer, RoomInfo> result) {
                        // A null result stores nothing and notifies no one.
                        if (result != null) {
                            for (Integer helloUid : result.keySet()) {
                                putRoomInfo(helloUid.intValue(), (RoomInfo) result.get(helloUid));
                            }

                            sb.append(" TotalHelloUids -> " + roomInfoMap.size());
                            Logger.debug(TAG, sb.toString());

                            // Every live listener gets true, including ones registered by earlier
                            // calls.
                            notifyStatusListeners();
                        }
                    }
                });
            }
        });
    }

    private void notifyStatusListeners() {
        for (WeakReference<RoomStatusListener> weakRef : this.statusListeners) {
            if (weakRef.get() != null) {
                ((RoomStatusListener) weakRef.get()).onStatusChanged(true);
            }
        }
    }

    /**
     * Adds a listener once, compared by identity, and drops references whose listener has been
     * collected; removal happens after iteration so the loop does not modify the list it walks.
     */
    private void addStatusListener(RoomStatusListener roomStatusListener) {
        if (roomStatusListener == null) {
            return;
        }

        List deadRefsList = new ArrayList();
        boolean found = false;

        for (WeakReference weakRef : this.statusListeners) {
            Object answer = weakRef.get();
            if (answer == null) {
                deadRefsList.add(weakRef);
            } else if (answer == roomStatusListener) {
                found = true;
            }
        }

        if (!found) {
            this.statusListeners.add(new WeakReference(roomStatusListener));
        }

        if (!deadRefsList.isEmpty()) {
            this.statusListeners.removeAll(deadRefsList);
        }
    }
}
