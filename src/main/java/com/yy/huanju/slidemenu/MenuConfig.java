/*
 * Holds the web addresses opened from menu entries as string constants. The first five come from
 * the app's adapter object when MenuConfig is first touched, and the last three are fixed
 * literals.
 */
package com.yy.huanju.slidemenu;

import com.yy.huanju.outlets.HelloApp;

/**
 * The adapter-backed values are read once, at class initialization, so HelloApp must already be
 * set up by then; later changes are not seen.
 */
public class MenuConfig {
    /** 用户引导地址 */
    public static final String USER_GUIDE_URL = HelloApp.getInstance().getDrararioAdapter().getUserGuideUrl();
    /** 获取fs地址 */
    public static final String HOW_GET_FS_URL = HelloApp.getInstance().getDrararioAdapter().getHowGetFsUrl();
    /** 兑换钻石地址 */
    public static final String RED_DIAMOND_URL = HelloApp.getInstance().getDrararioAdapter().getRedDiamondUrl();
    /** 充值页面地址*/
    public static final String RECHARGE_URL =  HelloApp.getInstance().getDrararioAdapter().getRechargeUrl();
    /** 充值协议*/
    public static final String RECHARGE_AGREEMENT_URL = HelloApp.getInstance().getDrararioAdapter().getRechargeAgreementUrl();
    /** HQ游戏 地址  */
    public static final String HQ_URL = "https://menu.example/hello/hq_game/index.php";
    /** 获取权限字段的地址  */
    public static final String PERMISSION_GUIDE_URL = "https://menu.example/assets/hello_faq/index.html";
    /** 防闪退指南地址  */
    public static final String AVOID_SHUTDOWN_GUIDE_URL = "https://menu.example/hello/help_center/crash_new/index.html";
}
