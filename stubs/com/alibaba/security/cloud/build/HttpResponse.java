// Stand-in for the Alibaba real-identity SDK (cloud.build HttpResponse): the outcome of an API call: the parsed body or the error.
package com.alibaba.security.cloud.build;

public class HttpResponse {
    public Class<?> responseType;
    public Object body;
    public int code;
    public Throwable error;
}
