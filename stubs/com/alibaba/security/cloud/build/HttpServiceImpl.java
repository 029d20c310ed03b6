// Stand-in for the Alibaba real-identity SDK (cloud.build HttpServiceImpl): keeps the last finished API call.
package com.alibaba.security.cloud.build;

public class HttpServiceImpl implements HttpService {
    private volatile HttpResponse mLastResponse;

    @Override
    public void onResponse(HttpResponse response) {
        mLastResponse = response;
    }

    public HttpResponse getLastResponse() {
        return mLastResponse;
    }
}
