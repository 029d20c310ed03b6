// Stand-in for the Alibaba real-identity SDK (cloud.build RequestParams): base of request parameter objects (their fields are the parameters).
package com.alibaba.security.cloud.build;

public class RequestParams {
}
