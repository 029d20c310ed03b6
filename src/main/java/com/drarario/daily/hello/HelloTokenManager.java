/*
 * Requests a user token for the current session: a signed GET to user_token whose response goes to
 * UserManager's TokenCallback, which also receives the caller's TextCallback and an empty
 * AccessTokenResult.
 */
package com.drarario.daily.hello;

import com.drarario.daily.FromSource;
import com.drarario.daily.RoomActions;
import com.drarario.daily.api.model.HelloTokenResult;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.interaction.UserManager;

/**
 * Hello SDK 专用 Token 请求，使用 user_token 接口
 */
public class HelloTokenManager {
    private static volatile HelloTokenManager instance;

    private HelloTokenManager() {
    }

    /**
     * Lazy singleton; requestToken is static and needs no instance.
     */
    public static HelloTokenManager getInstance() {
        if (instance == null) {
            synchronized (HelloTokenManager.class) {
                if (instance == null) {
                    instance = new HelloTokenManager();
                }
            }
        }
        return instance;
    }

    /**
     * 用当前 session 请求 user_token
     */
    public static void requestToken(final RoomActions.TextCallback textCallback) {
        final UserManager um = UserManager.getInstance();
        final AccessTokenResult model = new AccessTokenResult();
        String sess = um.getSession();
        final UserManager.TokenCallback tokenCallback = new UserManager.TokenCallback(um, textCallback, model);
        final RequestWrapper request = new RequestWrapper<>("user_token", FromSource.getRequestConfiguration().getAppRequestFrom());
        request.addParam("s", sess);
        // sign() runs after s is added and before t, and its return value becomes t.
        final String timestamp = request.sign();
        request.addParam("t", timestamp);
        // Params are appended before getUrl() is read, so the GetRequest URL carries them.
        request.appendParamsToUrl();
        request.setRequest(new GetRequest(request.getUrl(), new HelloTokenResult(), tokenCallback));
        request.send();
    }
}
