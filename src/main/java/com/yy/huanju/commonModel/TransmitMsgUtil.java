/*
 * Encodes and decodes the small JSON payloads sent as transparent messages, and moves the SDK's
 * transmit-listener callbacks onto the main thread. sendEditingStateMsg builds {"msg_editing":"1"}
 * and passes it to ClientLet for a given uid. parseTransData reads the same key back when the type
 * is TRANS_TYPE_TEXT_EDITING.
 */
package com.yy.huanju.commonModel;

import android.os.Handler;
import android.os.Looper;

import com.yy.huanju.chat.message.TimelineFragment;
import com.yy.huanju.outlets.ClientLet;
import com.yy.huanju.util.Log;
import com.yy.sdk.module.msg.ITransparentTransmitListener;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class TransmitMsgUtil {

    public static final int TRANS_TYPE_TEXT_EDITING = 1;

    private final static String KEY_TEXT_EDITING = "msg_editing";

    /**
     * Bound to the main looper when the class loads, so every runnable posted to it runs on the UI
     * thread.
     */
    private static Handler sUIHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns the msg_editing value for TRANS_TYPE_TEXT_EDITING, or an empty string when that key
     * is absent. Any other type, and text that is not a JSON object, give null.
     */
    public static String parseTransData(String data, int type) {
        String info = null;
        try {
            JSONObject obj = new JSONObject(data);
            if (type == TRANS_TYPE_TEXT_EDITING) {
                info = obj.optString(KEY_TEXT_EDITING);
            }
        } catch (JSONException e) {
            Log.e("huanju-chat", "parse transparent data failed:" + data, e);
        }
        return info;
    }

    public static abstract class TransmitMsgListenerStub extends
            ITransparentTransmitListener.Stub {

        /**
         * Held weakly so the listener does not keep the fragment alive; getFragment returns null
         * before setFragment is called and after the fragment is collected.
         */
        private WeakReference<TimelineFragment> mWeakRefTimelineFragment;

        public void setFragment(TimelineFragment fragment) {
            mWeakRefTimelineFragment = new WeakReference<TimelineFragment>(fragment);
        }

        public TimelineFragment getFragment() {
            return mWeakRefTimelineFragment != null ? mWeakRefTimelineFragment.get() : null;
        }

        @Override
        public void onTransmitMessageRes(final int msgId, final int rescode) {
            // Posting defers onMsgResult to the main looper, so it runs on the UI thread after
            // this method has returned; onRecvTransmitMessage below does the same for onMsgRecv.
            sUIHandler.post(new Runnable() {

                @Override
                public void run() {
                    onMsgResult(msgId, rescode);
                }
            });
        }

        @Override
        public void onRecvTransmitMessage(final int uid, final String msg) {
            sUIHandler.post(new Runnable() {

                @Override
                public void run() {
                    onMsgRecv(uid, msg);
                }
            });
        }

        public abstract void onMsgResult(int msgId, int rescode);

        public abstract void onMsgRecv(int uid, String msg);
    }

    public static void sendEditingStateMsg(int uid) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(KEY_TEXT_EDITING, "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ClientLet.sendTransmitMsg(uid, obj.toString());
    }
}
