// Stand-in for the Huawei HMS push entry point: the push API; a token request reports failure (no HMS, no token).
package com.huawei.hms.support.api.push;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;

public final class HuaweiPush {
    public static final Api PUSH_API = new Api("HuaweiPush.API");

    public static final HuaweiPushApiImpl HuaweiPushApi = new HuaweiPushApiImpl();

    private HuaweiPush() {
    }

    public static final class HuaweiPushApiImpl {
        public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            return new PendingResult<TokenResult>() {
                @Override
                public void setResultCallback(final ResultCallback<TokenResult> callback) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(new TokenResult(ConnectionResult.SERVICE_MISSING));
                        }
                    });
                }
            };
        }
    }
}
