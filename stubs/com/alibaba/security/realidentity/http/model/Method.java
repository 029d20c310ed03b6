// Stand-in for the Alibaba real-identity SDK (http.model.Method): HTTP methods of the SDK API.
package com.alibaba.security.realidentity.http.model;

public enum Method {
    GET, POST, PUT, DELETE
}
