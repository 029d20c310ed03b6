// Stand-in for the Alibaba real-identity SDK (cloud.build AppContext): the parameters of a liveness call sent by the page (the verify token).
package com.alibaba.security.cloud.build;

public class AppContext {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
