/*
 * Startup entry points: initApp sets up quality statistics, and startSession restores the saved
 * login and tags statistics with that user's id.
 */
package com.drarario.daily.bootstrap;

import com.drarario.daily.QualityStatHelper;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.stat.StatUid;

/**
 * App 引导类，负责启动时的初始化逻辑。
 */
public final class AppBootstrap {

    private AppBootstrap() {
    }

    /**
     * 初始化 App（统计等）。
     */
    public static void initApp() {
        QualityStatHelper.init();
    }

    /**
     * 恢复登录用户并设置统计 UID。
     */
    public static void startSession() {
        // Restore must come first so getId reads the restored user.
        UserManager.getInstance().restoreUser();
        StatUid.getInstance().setUid(UserManager.getId());
    }
}
