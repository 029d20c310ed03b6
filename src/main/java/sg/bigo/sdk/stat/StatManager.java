/*
 * Sends stat messages over a linkd connection, either directly or through a persistent queue that
 * delivers one request at a time. Queued sends wrap the data in a HistoryItem, add and save it,
 * then post sendPending to the daemon handler if no send is running. A response removes a head,
 * saves, and posts SendTask for the next item, while a timeout or a link state other than 2 clears
 * sending and leaves items queued. Event and reliable sends go to a LiveStatisSender when one is
 * set and are dropped otherwise.
 */
package sg.bigo.sdk.stat;

import com.yy.sdk.stat.HistoryItem;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sg.bigo.log.Logger;
import sg.bigo.sdk.blivestat.LiveStatisSender;
import sg.bigo.sdk.stat.proto.PWeiHuiNormalStats;
import sg.bigo.sdk.stat.proto.PWeiHuiNormalStatsRes;
import sg.bigo.svcapi.IProtocolSerializable;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.linkd.LinkdConnListener;
import sg.bigo.svcapi.linkd.LinkdManager;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.stat.StatCallback;
import sg.bigo.svcapi.stat.StatSink;
import sg.bigo.svcapi.util.DaemonHandlers;

public final class StatManager implements StatSink {
    private static final String TAG = "stat-manager";

    /**
     * Used only to locate the history file for load and save.
     */
    Context context;
    
    /*
     * 待发送队列(每个uri保存最后10条)
     */
    HistoryQueue history = new HistoryQueue();
    
    /*
     * 当前发送消息
     */
    HistoryItem current = null;
    
    private LinkdManager linkd;
    private LinkdConnListener linkdListener = new LinkdListener();
    
    /**
     * Volatile because posted runnables and the link listener read it without the lock;
     * sendPending sets it true, and an empty queue, a timeout or a link drop set it false.
     */
    volatile boolean sending = false;
    
    /**
     * Guarded by its own monitor, not the StatManager lock.
     */
    ArrayList<StatCallback> stateListeners = new ArrayList<StatCallback>();
    
    public StatManager(Context context, LinkdManager link) {
        this.context = context;
        linkd = link;
        linkd.setConnListener(linkdListener);

        // history is replaced with the loaded queue, which may be null, before any enqueue can add
        // to it or save over the file. enqueue and sendPending check for null.
        // load history data from disk
        history = HistoryQueue.load(context);
        // Logs the restored item count on the daemon handler.
        DaemonHandlers.getDaemonHandler().post(new Runnable() {
            
            @Override
            public void run() {
                if (history != null && !history.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("loaded histories count=");
                    sb.append(history.size());
                    Logger.info(TAG, sb.toString());
                }

                synchronized (stateListeners) {
                    for (StatCallback callback : stateListeners) {
                    }
                }
            }
        });
    }

    @Override
    public void sendMessageWithCode(Marshallable message, int pCode, int seqId) {
        // The buffer is allocated at message.size() in little-endian order, and its whole backing
        // array becomes the payload.
        ByteBuffer bb = ByteBuffer.allocate(message.size());
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb = message.marshall(bb);
        bb.rewind();
        // 构造发送消息对象
        PWeiHuiNormalStats m = new PWeiHuiNormalStats();
        m.mRuri = pCode;
        m.mSeqId = seqId;
        m.mPayLoad = bb.array();
        
        HistoryItem item = new HistoryItem();
        item.mData = m;
        item.seq = m.mSeqId;
        // Queue key and expected response are fixed to the stats request and response URIs, so all
        // such messages share one list of ten.
        item.uri = PWeiHuiNormalStats.URI;
        item.resUri = PWeiHuiNormalStatsRes.URI;

        enqueue(item);

        // start sending queue message
        if (!sending) {
            // sending is checked again when the runnable runs, so several posts made before
            // sendPending sets the flag start only one send.
            DaemonHandlers.getDaemonHandler().post(new Runnable() {
                
                @Override
                public void run() {
                    if (!sending) {
                        sendPending();
                    }
                }
            });
        }
    }
    
    @Override
    public void sendMessage(Marshallable message, int pCode) {
        ByteBuffer bb = ByteBuffer.allocate(message.size());
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb = message.marshall(bb);
        bb.rewind();
        
        PWeiHuiNormalStats m = new PWeiHuiNormalStats();
        m.mRuri = pCode;
        // Not queued or saved: the stats wrapper takes a sequence id from linkd and is sent once
        // with no response handling.
        m.mSeqId = linkd.nextSeqId();
        m.mPayLoad = bb.array();
        
        linkd.sendMessage(m);
    }


    /*
     * 入队发送队列
     */
    private void enqueue(HistoryItem item) {
        // Creates a queue when load returned null; every enqueue rewrites the history file.
        if (history == null) {
            history = new HistoryQueue();
        }
        
        history.add(item);
        history.save(context);
    }

    /*
     * 取消已发送的消息
     */
    private void discardSent(int resUri) {
        // Runs from onResponse while holding the StatManager lock; the next send is posted rather
        // than called, so it starts after this callback returns.
        current = null;
        
        // save to disk
        history.removeFirst(resUri);
        history.save(context);

        DaemonHandlers.getDaemonHandler().post(new SendTask(this));
    }
    
    /*
     * 发送下一消息
     */
    synchronized void sendPending() {
        // An empty or missing queue ends the send chain.
        if (history == null || history.isEmpty()) {
            sending = false;
            return;
        }

        sending = true;
        // The chosen item stays queued until a response removes a head, so after a timeout it is
        // sent again by a later enqueue or reconnect.
        current = history.getFirst();
        
        StringBuilder sb = new StringBuilder();
        sb.append("startStatSend, begin send uri=");
        sb.append(current.uri);
        sb.append(" size=");
        sb.append(history.size());
        
        // Only one request is in flight at a time: the response path posts the next send, and the
        // timeout path stops the chain.
        linkd.sendRequest(current.mData, new RequestCallback<PWeiHuiNormalStatsRes>(){

            @Override
            public void onResponse(PWeiHuiNormalStatsRes response) {
                synchronized (StatManager.this) {
                 // 发送成功,取消已发送的包
                    discardSent(PWeiHuiNormalStatsRes.URI);
                }
            }

            @Override
            public void onTimeout() {
                // 超时,停止发送
                stopSending();
            }
        });
    }
    
    /*
     * 停止发送
     */
    public synchronized void stopSending() {
        sending = false;
    }
    
    @Override
    public void sendSerializable(IProtocolSerializable data, int uri, int seq) {
        StringBuilder sb = new StringBuilder();
        sb.append("send specific proto:");
        sb.append(data.uri());
        sb.append(",");
        sb.append(uri);
        sb.append(",");
        sb.append(seq);
        
        // Queued under data.uri(), so each protocol gets its own list of up to ten, with uri kept
        // as the response URI.
        HistoryItem item = new HistoryItem();
        item.mData = data;
        item.seq = seq;
        item.uri = data.uri();
        item.resUri = uri;
        
        enqueue(item);
        // start sending queue message
        if (!sending) {
            DaemonHandlers.getDaemonHandler().post(new Runnable() {
                
                @Override
                public void run() {
                    if (!sending) {
                        sendPending();
                    }
                }
            });
        }
    }

    @Override
    public void addCallback(StatCallback callback) {
        StringBuilder sb = new StringBuilder();
        sb.append("reg state listener:");
        sb.append(callback);
        
        // Null callbacks are ignored.
        if (callback != null) {
            synchronized (stateListeners) {
                stateListeners.add(callback);
            }
        }
    }
    
    private LiveStatisSender blive;

    @Override
    public void sendMessageReliable(Marshallable m, int flags,
            boolean isEvent) {
        ByteBuffer bb;
        // blive is assigned only through setLiveStatSender; while it is null the message is
        // dropped.
        if (blive != null) {
            bb = ByteBuffer.allocate(m.size());
            bb.order(ByteOrder.LITTLE_ENDIAN);
            m.marshall(bb);
            try {
                blive.sendBytes(bb.array(), flags, isEvent);
            } catch (RemoteException e) {
                Logger.warn("stat-manager", "reportBliveStatisBaseEvent got RemoteException", e);
            }
        }
    }

    @Override
    public void sendEvent(String name, Map<String, String> map, boolean reliable) {
        if (blive == null || TextUtils.isEmpty(name)) {
            return;
        }
        String[] keysArray = null;
        String[] valuesArray = null;
        if (map != null) {
            List<String> keys = new ArrayList<String>(map.keySet());
            String[] keyArray = null;
            // Iterates a copy of the keys so entries with null values can be removed without a
            // ConcurrentModificationException; the caller's map is changed.
            for (String key : keys) {
                if (map.get(key) == null) {
                    map.remove(key);
                }
            }
            keyArray = new String[map.size()];
            String[] valueArray = new String[map.size()];
            // Keys and values are copied into two arrays of the map's size; with a null map both
            // stay null.
            keysArray = map.keySet().toArray(keyArray);
            valuesArray = map.values().toArray(valueArray);
        }
        
        try {
            blive.sendStatis(name, keysArray, valuesArray, reliable);
        } catch (RemoteException e) {
            Logger.warn("stat-manager", "reportBLiveGeneralEvent got RemoteException", e);
        }
    }
    
    private void setLiveStatSender(LiveStatisSender sender) {
        this.blive = sender;
    }
    
    /*
     * 链接状态监听类
     */
    final class LinkdListener implements LinkdConnListener {
        
        @Override
        public void onLinkdConnStat(int stat) {
            // On state 2, resumes sending if idle and calls onFailure on every registered
            // callback; any other state stops the chain and keeps items queued.
            if (stat == 2) {
                if (!sending) {
                    sendPending();
                }
                synchronized (stateListeners) {
                    for (StatCallback callback : stateListeners) {
                        callback.onFailure();
                    }
                }
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("LinkdConnStatListener, linkd disconnect + ");
                sb.append(stat);
                stopSending();
            }
        }

        /**
         * Cookie changes are ignored.
         */
        @Override
        public void onLinkdConnCookieChanged(int uid, byte[] cookie) {
            
        }
    }
}
