// Stand-in for the Alibaba real-identity SDK (cloud.build JsonRequestBody): a JSON request body (empty when there is none).
package com.alibaba.security.cloud.build;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class JsonRequestBody extends RequestBody {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final byte[] mContent;

    public JsonRequestBody(String json) {
        mContent = (json == null ? "" : json).getBytes(java.nio.charset.Charset.forName("UTF-8"));
    }

    @Override
    public MediaType contentType() {
        return JSON;
    }

    @Override
    public long contentLength() {
        return mContent.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(mContent);
    }
}
