/*
 * Runs an Alipay payV2 call for an order string on a new background thread. The result is brought
 * back through a Handler to the thread that created the instance, wrapped in PayResult there and
 * handed to the callback. setPayCallBack must be set before the result arrives, or the result is
 * dropped.
 */
package com.yy.huanju.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class WrapAlipay {

    private static final int         RQF_PAY = 1;
    private              Activity    mActivity;
    private              PayCallBack mPayCallBack = null;

    public String getVersion(Activity activity) {
        return new PayTask(activity).getVersion();
    }

    // 此方法封装了支付方法，在子线程中发起支付，结果通过mHandler回调
    // 可以在取消支付操作后，直接调用该方法去再次支付
    public void pay(Activity activity, final String raw_result) {
        mActivity = activity;
        // payV2 blocks until payment ends, so it runs off the caller's thread. An exception is
        // only printed, and then no message is sent and no callback fires.
        Runnable payRunnable = () -> {
            try {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(raw_result, true);
                Message msg = new Message();
                msg.what = RQF_PAY;
                msg.obj = result;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RQF_PAY:
                    // msg.obj is the Map returned by payV2; RQF_PAY is the only message handled.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    if (mPayCallBack != null) {
                        mPayCallBack.onPayCallBack(payResult);
                    }
            }
        }
    };

    public void setPayCallBack(PayCallBack payCallBack) {
        mPayCallBack = payCallBack;
    }

    public interface PayCallBack {
        void onPayCallBack(PayResult payResult);
    }
}
