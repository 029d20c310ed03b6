/*
 * Answers server anti-code pushes. The constructor registers a push callback on the ServiceClient.
 * Each non-null push it then receives goes to handlePushAntiCode, which sends back an ack carrying
 * the push's ctx and logs the event. No check result is computed or sent.
 */
package com.yy.sdk.module.anticode;

import android.content.Context;
import android.util.Log;

import com.yy.sdk.config.YYConfig;
import com.yy.sdk.protocol.anticode.PCS_PushAntiCode;
import com.yy.sdk.protocol.anticode.PCS_PushAntiCodeAck;

import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.alert.EventListener;

/**
 * 处理服务器下发的反作弊校验（PCS_PushAntiCode）：收到后按 ctx 回 ack。
 * 本程序中没有执行校验代码的引擎，因此不上传校验结果（PCS_UploadAntiResultReq），
 * 服务器按未通过校验处理。
 */
public class AntiCodeManager {
    private static final String TAG = "AntiCodeManager";

    private final Context mContext;
    private final ServiceClient mDataSource;
    private final EventListener mAlertManager;
    private final YYConfig mConfig;

    public AntiCodeManager(Context context, ServiceClient dataSource, EventListener alertManager, YYConfig config) {
        this.mContext = context;
        this.mDataSource = dataSource;
        this.mAlertManager = alertManager;
        this.mConfig = config;
        // The callback is registered before the constructor returns, so pushes can reach this
        // instance as soon as it exists. The anonymous class keeps a reference to the manager for
        // as long as the ServiceClient holds the callback.
        mDataSource.registerPushCallback(new PushCallBack<PCS_PushAntiCode>() {
            @Override
            public void onPush(PCS_PushAntiCode push) {
                handlePushAntiCode(push);
            }
        });
    }

    private void handlePushAntiCode(PCS_PushAntiCode push) {
        // A null push is dropped with no ack and no log line.
        if (push == null) {
            return;
        }
        PCS_PushAntiCodeAck ack = new PCS_PushAntiCodeAck();
        // ctx is the only value copied from the push into the ack, so it is what ties this ack to
        // the push it answers.
        ack.ctx = push.ctx;
        mDataSource.sendMessage(ack);
        // The uid is read from the config only to tag this log line.
        Log.w(TAG, "anti code received (ctx=" + push.ctx + ", uid=" + mConfig.uid()
                + "), no evaluator in this build; no result uploaded");
    }
}
