/*
 * Runs media events on a dedicated HandlerThread started in the constructor. Callers on any thread
 * call sendEvent, which packs the type as the message code and the arguments as an Object[]. The
 * handler then calls dispatch on the event thread, one message at a time in send order. Listener
 * fields are volatile and can be replaced at any time, so dispatch reads each one once into a
 * local and skips the call when it is null. The stopped flag only blocks new sends; it does not
 * stop the looper.
 */
package com.lorlator.mobile.mediasdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.lorlator.mobile.util.YyLog;

/**
 * 媒体事件线程：native 回调经 YYMediaController.dispatchEvent 投递到这里，
 * 在自己的 HandlerThread 上按事件类型分发给各个监听器。
 * Event types: 1 media status, 2 speaker change, 3 local speak, 4 local volume, 5 ringtone end,
 * 6/7 karaoke start/stop, 8 stat event, 9 voice detect, 10 fee used up, 11 common stat data.
 */
public class MediaThread {
    private static final String TAG = "yy-media";

    /**
     * Public so the owner can quit the looper.
     */
    public final HandlerThread handlerThread;
    private final Handler handler;
    /**
     * Set by YYMediaApi.releaseSdk before the thread quits; events sent afterwards are dropped.
     */
    public volatile boolean stopped = false;

    /**
     * Any thread may assign these listeners; a listener set to null between dispatch's read and
     * its call is still invoked that one time.
     */
    public volatile YYMediaApi.MediaReadyListener mediaReadyListener;
    public volatile YYMediaApi.SpeakerChangeListener speakerChangeListener;
    public volatile YYMediaApi.LocalSpeakListener localSpeakChangeListener;
    public volatile YYMediaApi.LocalVolListener localSpeakVolListener;
    public volatile YYMediaApi.RingtoneFinishListener ringtoneFinishListener;
    public volatile YYMediaApi.KaraokePlayerListener karaokePlayerListener;
    public volatile YYMediaApi.PeriodNotifyListener periodNotifyListener;
    public volatile YYMediaApi.ChannelListener channelListener;
    public volatile YYMediaApi.StatReadyListener statReadyListener;
    public volatile YYMediaApi.DataListener dataListener;

    /**
     * Uids of the latest speaker report (event 2); the array itself is handed out.
     */
    public volatile int[] peerStates = new int[0];

    public MediaThread() {
        handlerThread = new HandlerThread("yymedia-event");
        handlerThread.start();
        // Bound to the event thread's looper, so handleMessage and every listener callback run on
        // "yymedia-event".
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The cast holds because handler is private and sendEvent is the only place that
                // builds its messages.
                dispatch(msg.what, (Object[]) msg.obj);
            }
        };
    }

    /**
     * Queues the event for the media thread; false once the thread has been stopped.
     */
    public boolean sendEvent(int type, Object... args) {
        // Messages already queued before stopped was set are still dispatched.
        if (stopped) {
            return false;
        }
        // A null varargs array becomes an empty one so msg.obj is never null, but cases that read
        // args[0] still need the caller to pass their arguments. sendMessage returns false if the
        // looper has already quit.
        return handler.sendMessage(handler.obtainMessage(type, args == null ? new Object[0] : args));
    }

    private void dispatch(int type, Object[] args) {
        // Arguments are cast by position, so each type's caller must pass the listed types, e.g.
        // event 2 as (int[] uids, Integer).
        switch (type) {
            case 1: {
                YYMediaApi.MediaReadyListener l = mediaReadyListener;
                if (l != null) {
                    l.onMediaReady((Integer) args[0]);
                }
                break;
            }
            case 2: {
                // Stored before the listener check, so it updates even with no listener; the same
                // array reaches the listener.
                peerStates = (int[]) args[0];
                YYMediaApi.SpeakerChangeListener l = speakerChangeListener;
                if (l != null) {
                    l.onSpeakerChange((int[]) args[0], (Integer) args[1]);
                }
                break;
            }
            case 3: {
                YYMediaApi.LocalSpeakListener l = localSpeakChangeListener;
                if (l != null) {
                    l.onLocalSpeak((Integer) args[0]);
                }
                break;
            }
            case 4: {
                YYMediaApi.LocalVolListener l = localSpeakVolListener;
                if (l != null) {
                    l.onLocalVolume();
                }
                break;
            }
            case 5: {
                YYMediaApi.RingtoneFinishListener l = ringtoneFinishListener;
                if (l != null) {
                    l.onRingtoneFinished();
                }
                break;
            }
            case 6: {
                YYMediaApi.KaraokePlayerListener l = karaokePlayerListener;
                if (l != null) {
                    l.onStart((Integer) args[0]);
                }
                break;
            }
            case 7: {
                YYMediaApi.KaraokePlayerListener l = karaokePlayerListener;
                if (l != null) {
                    l.onStop((Integer) args[0]);
                }
                break;
            }
            case 8: {
                YYMediaApi.StatReadyListener l = statReadyListener;
                if (l != null) {
                    l.onStatReady();
                }
                break;
            }
            case 9: {
                YYMediaApi.ChannelListener l = channelListener;
                if (l != null) {
                    l.onChannelEvent();
                }
                break;
            }
            case 11: {
                YYMediaApi.DataListener l = dataListener;
                if (l != null) {
                    byte[] data = (byte[]) args[0];
                    int len = (Integer) args[1];
                    // Example: a 1024-byte buffer with len 300 yields a 300-byte copy. If data is
                    // null, or len is negative or at least data.length, the array (or null) is
                    // passed unchanged.
                    if (data != null && len >= 0 && len < data.length) {
                        byte[] copy = new byte[len];
                        System.arraycopy(data, 0, copy, 0, len);
                        data = copy;
                    }
                    l.onData(data);
                }
                break;
            }
            default:
                // Every type without a case, including unknown values, is logged and dropped.
                YyLog.warn(TAG, "[MediaThread] no listener for event " + type);
                break;
        }
    }
}
