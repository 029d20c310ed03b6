// Stand-in for the Alibaba real-identity SDK (cloud.build HttpRequest): an API call's arguments and the type its response is read into.
package com.alibaba.security.cloud.build;

public class HttpRequest {
    public ParameterRequest[] parameters;
    public Class<?> responseType;
}
