/*
 * Singleton through which the hello side reaches app features. fetchToken delegates to
 * UserManager's access-token request, and refresh asks DrararioHelloAdapter to reload the current
 * user's extra info and then reports back.
 */
package com.drarario.daily.hello;

import com.drarario.daily.RoomActions;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.util.Logger;

/**
 * 语音房（hello）一侧调用 App 能力的入口：取 hello 登录用的 token、刷新 hello 侧的我的信息。
 */
public final class HelloCallDrararioAdapter {
    private static final String TAG = "HelloCallDrararioAdapter";

    /**
     * 刷新回调：刷新请求已发出
     */
    public interface RefreshCallback {
        void onRefreshRequested();
    }

    /**
     * Holder-class idiom: INSTANCE is created when the holder class is first used, and JVM class
     * initialization makes that creation thread-safe.
     */
    public static final class SingletonHolder {
        private static final HelloCallDrararioAdapter INSTANCE = new HelloCallDrararioAdapter();

        private SingletonHolder() {
        }

        public static HelloCallDrararioAdapter getInstance() {
            return INSTANCE;
        }
    }

    private HelloCallDrararioAdapter() {
    }

    public static HelloCallDrararioAdapter getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 用当前 App 会话请求 hello 登录 token，结果（接口返回的 JSON 文本）交给回调
     */
    public void fetchToken(RoomActions.TextCallback callback) {
        UserManager.getInstance().fetchAccessToken(callback);
    }

    /**
     * App 用户信息变化后，让 hello 侧重新拉取我的资料
     */
    public void refresh(RefreshCallback callback) {
        Logger.debug(TAG, "refresh my hello user info");
        DrararioHelloAdapter.fetchMyUserExtraInfo();
        if (callback != null) {
            // The callback fires as soon as the request is issued, not when the info arrives; a
            // null callback is allowed.
            callback.onRefreshRequested();
        }
    }
}
