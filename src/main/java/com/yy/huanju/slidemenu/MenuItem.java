/*
 * Describes one slide-menu entry: an id, a title and an icon given either as a drawable resource
 * or as a URL. The MenuId enum is the key type used by SlideMenuManager's map and sets, and its
 * declaration order decides the order of shown entries. The setters return this so calls can be
 * chained.
 */
package com.yy.huanju.slidemenu;

public class MenuItem {
    /**
     * The manager keeps these ids in TreeSets, which sort enums by ordinal, so a menu lists
     * entries in this declaration order. For example, MY_CAR (2) comes before MY_ACCOUNT (4) even
     * though resetData adds MY_ACCOUNT first.
     */
    public enum MenuId{
        //我的主页
        MY_PROFILE("MY_PROFILE"),
        //我的收到的礼物
        MY_GIFT("MY_GIFT"),
        //我的car
        MY_CAR("MY_CAR"),
        //主页
        MAIN_PAGE("MAIN_PAGE"),
        //账单
        MY_ACCOUNT("MY_ACCOUNT"),
        //消息
        MESSAGE("MESSAGE"),
        //好友
        FRIEND("FRIEND"),
        //问答游戏
        QA_GAME("QA_GAME"),
        //活动中心
        ACTIVITY("ACTIVITY"),
        //我的扩展
        EXPAND("EXPAND"),
        //包厢
        KTV("KTV"),
        //现金奖励
        REWARD("REWARD"),
        //用户引导
        USER_GUIDE("USER_GUIDE"),
        //设置
        SETTING("SETTING"),
        //礼物榜单
        GIFT_RANK("GIFT_RANK"),
        //礼物商店
        GIFT_SHOP("GIFT_SHOP"),
        //安全中心
        SAFE_CENTER("SAFE_CENTER"),
        //礼物活动
        GIFT_ACTIVITY("GIFT_ACTIVITY"),
        //玩赚
        WANZHUAN("WANZHUAN"),
        //红钻兑换
        RED_DIAMOND("RED_DIAMOND");

        /**
         * Each constant's deep-link string is the same text as its own constant name.
         */
        private String deepLink;

        private MenuId(String deepLink) {
            this.deepLink = deepLink;
        }

        public final String getDeepLink() {
            return deepLink;
        }
    }
    /** 菜单的id  */
    private MenuItem.MenuId id;
    /** 菜单资源id */
    private int iconRes;
    /** 菜单名字 */
    private String name;
    /** 网络的图标地址 */
    private String iconUrl;

    /**
     * Builds an entry with a local drawable; iconUrl stays null.
     */
    public MenuItem(MenuId id, int iconRes, String name) {
        this.id = id;
        this.iconRes = iconRes;
        this.name = name;
    }

    /**
     * Builds an entry with a network icon; iconRes stays 0, which makes the adapter load iconUrl
     * instead.
     */
    public MenuItem(MenuId id, String iconUrl, String name) {
        this.id = id;
        this.iconUrl = iconUrl;
        this.name = name;
    }

    public MenuId getId() {
        return id;
    }

    /**
     * Each setter returns this, so several fields can be set in one chained expression.
     */
    public MenuItem setId(MenuId id) {
        this.id = id;
        return this;
    }

    public int getIconRes() {
        return iconRes;
    }

    public MenuItem setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public MenuItem setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public String getName() {
        return name;
    }

    public MenuItem setName(String name) {
        this.name = name;
        return this;
    }
}
