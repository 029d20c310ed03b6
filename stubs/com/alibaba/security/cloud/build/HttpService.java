// Stand-in for the Alibaba real-identity SDK (cloud.build HttpService): receives finished API calls.
package com.alibaba.security.cloud.build;

public interface HttpService {
    void onResponse(HttpResponse response);
}
