// Stand-in for the Alibaba real-identity SDK (cloud.build WuaTokenSource): the requester of a security (wua) token.
package com.alibaba.security.cloud.build;

public class WuaTokenSource {
}
