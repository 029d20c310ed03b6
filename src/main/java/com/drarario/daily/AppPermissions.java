package com.drarario.daily;

/**
 * 应用权限定义
 *
 * 集中管理应用需要的 Android 权限常量
 */
public final class AppPermissions {

    // ============================================================
    // 权限常量
    // ============================================================

    /**
     * 权限名称常量
     */
    public static final class PermissionNames {
        /**
         * C2D 消息权限
         */
        public static final String C2D_MESSAGE =
                "com.drarario.xiaozu.permission.C2D_MESSAGE";

        /**
         * 小米推送接收权限
         */
        public static final String MIPUSH_RECEIVE =
                "com.drarario.xiaozu.permission.MIPUSH_RECEIVE";

        /**
         * 安全广播权限
         */
        public static final String SAFE_BROADCAST =
                "com.drarario.xiaozu.permission.PERMISSION_SAFE_BROADCAST";
    }
}
