// Stand-in for the Alibaba real-identity SDK (cloud.build HttpCallback): reads an API response (JSON into the response type) and hands it to the service.
package com.alibaba.security.cloud.build;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpCallback implements Callback {
    private final HttpServiceImpl mService;
    private final HttpResponse mResponse;

    public HttpCallback(HttpServiceImpl service, HttpResponse response) {
        mService = service;
        mResponse = response;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        mResponse.error = e;
        mService.onResponse(mResponse);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        mResponse.code = response.code();
        ResponseBody body = response.body();
        try {
            String text = body == null ? null : body.string();
            if (!response.isSuccessful()) {
                mResponse.error = new IOException("HTTP " + response.code());
            } else if (text != null && mResponse.responseType != null) {
                mResponse.body = JSON.parseObject(text, mResponse.responseType);
            } else {
                mResponse.body = text;
            }
        } catch (RuntimeException e) {
            mResponse.error = e;
        } finally {
            response.close();
        }
        mService.onResponse(mResponse);
    }
}
