// Stand-in for the Alibaba real-identity SDK (cloud.build OkHttpProvider): the shared HTTP client of the SDK.
package com.alibaba.security.cloud.build;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class OkHttpProvider {
    private static volatile OkHttpClient sClient;

    private OkHttpProvider() {
    }

    public static OkHttpClient getClient() {
        if (sClient == null) {
            synchronized (OkHttpProvider.class) {
                if (sClient == null) {
                    sClient = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS).build();
                }
            }
        }
        return sClient;
    }
}
