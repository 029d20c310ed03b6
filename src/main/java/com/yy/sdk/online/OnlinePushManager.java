/*
 * Process-wide singleton that subscribes two server push handlers through ProtoSourceHelper and
 * turns them into effects inside the app. A common online push is acknowledged to the server by
 * its route id, and its payload is then rebroadcast as an Intent limited to this app's package. A
 * follow push updates the contact's attention record on the database handler after a short delay.
 * Nothing is received until register() is called, and unRegister() removes both handlers in
 * reverse order.
 */
package com.yy.sdk.online;

import android.content.Context;
import android.content.Intent;

import com.yy.huanju.PushUICallBack;
import com.yy.huanju.content.util.ContactUtils;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.sdk.protocol.commonswitch.PSC_AddSpecFollowPush;
import com.yy.sdk.util.Daemon;

import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.sdk.push.proto.PCS_CommonOnlinePushNotify;
import sg.bigo.sdk.push.proto.PCS_CommonOnlinePushNotifyAck;

public class OnlinePushManager {
    
    private static final String TAG = "bigo-push";
    
    private Context mContext;
    
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile OnlinePushManager mOnlinePushManager = null;

    private OnlinePushManager(Context mContext){
        this.mContext = mContext;
    }
    
    /**
     * Only the Context passed on the first call is kept; later calls return the same instance and
     * ignore their argument.
     */
    public static OnlinePushManager getInstance(Context context){
        if(mOnlinePushManager == null){
            synchronized (OnlinePushManager.class) {
                if(mOnlinePushManager == null){
                    mOnlinePushManager = new OnlinePushManager(context);
                }
            }
        }
        return mOnlinePushManager;
    }

    private PushUICallBack<PCS_CommonOnlinePushNotify> mOnlinePushNotify = new PushUICallBack<PCS_CommonOnlinePushNotify>() {
        @Override
        public void onPushOnUIThread(PCS_CommonOnlinePushNotify notify) {
            if (notify != null && mContext != null ) {
                // The ack is sent before the broadcast, so the server is acknowledged whether or
                // not any receiver handles the payload.
                sendPushAck(notify.routeId);
                Intent intent = new Intent("sg.bigo.sdk.push.PushUtil.ACTION_PUSH_DATA");
                intent.putExtra("extra_payload", notify.payload);
                // Setting the package keeps the broadcast inside this application.
                intent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent);
            }
        }
    };
    
    private PushUICallBack<PSC_AddSpecFollowPush> mAddSpecFollowPushCallBack = new PushUICallBack<PSC_AddSpecFollowPush>() {

        @Override
        public void onPushOnUIThread(final PSC_AddSpecFollowPush res) {
            // The attention update runs 1000 ms later on the database handler rather than on the
            // UI thread that delivered the push, and the timestamp is stored as its decimal
            // string.
            Daemon.dbHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ContactUtils.updateContactAttention(mContext,res.followid,String.valueOf(res.ts));
                }
            }, 1000);
        }
    };

    public void register() {
        ProtoSourceHelper.getInstance().registerPush(mOnlinePushNotify);
        ProtoSourceHelper.getInstance().registerPush(mAddSpecFollowPushCallBack);
    }

    public void unRegister() {
        ProtoSourceHelper.getInstance().unregisterPush(mAddSpecFollowPushCallBack);
        ProtoSourceHelper.getInstance().unregisterPush(mOnlinePushNotify);
    }
    
    private void sendPushAck(int routeId) {
        PCS_CommonOnlinePushNotifyAck ack = new PCS_CommonOnlinePushNotifyAck();
        ack.appId = 50;
        ack.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        ack.routeId = routeId;
        ack.uid =  ConfigLet.myUid();
        ProtoSourceHelper.getInstance().send(ack);
    }
    
}
