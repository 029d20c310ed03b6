/*
 * Gson model of the option block returned under data by OptionResult: feature flags, links and
 * nested option objects. Most int flags are read through helpers that treat exactly 1 as on and
 * anything else, including a missing key, as off. Nested objects such as switchOption and
 * xueyuanOption count as enabled merely by being present in the JSON.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Option implements Serializable {
    private static final long serialVersionUID = 2371969549120029015L;

    @SerializedName("img_view_gold_num")
    public int imgViewGoldNum;

    @SerializedName("im_link_open")
    public int imLinkOpen;

    @SerializedName("tips")
    public SwitchOption switchOption;

    @SerializedName("rank_button")
    public OptionRankAction optionRankAction;

    @SerializedName("flow")
    public OptionABT optionABT;

    @SerializedName("reddot")
    public TagRedots redotTags;

    @SerializedName("privacy_agreement_version")
    public int privacyAgreementVersion;

    @SerializedName("xueyuan")
    public OptionXueyuan xueyuanOption;

    @SerializedName("android_unlock")
    public String unLock;

    @SerializedName("search_guide")
    public String searchGuide;

    @SerializedName("recharge_url")
    public String rechareUrl;

    @SerializedName("prometheus")
    public ExtraOption extraOption;

    @SerializedName("landing_tab")
    public String mainLandingTab;

    @SerializedName("wallet_url")
    public String walletUrl;

    @SerializedName("secret_tag_link")
    public String secretTagLink;

    @SerializedName("auditing")
    public int auditing;

    @SerializedName("android_share")
    public ShareData shareData;

    @SerializedName("no_comment_tip")
    public String noCommentTip;

    @SerializedName("pay_page")
    public PayPageOption payPageOption;

    @SerializedName("create_post_level")
    public int createPostLevel;

    @SerializedName("xiaozu_adv_display")
    public int xiaozuAdvDisplay;

    @SerializedName("guangdiantong")
    public int guangdiantong;

    @SerializedName("loadpage_adv_display")
    public int loadpageAdvDisplay;

    @SerializedName("reddiamond_url")
    public String redDiamondUrl;

    /**
     * Exact-1 test; 0 and any other number are off.
     */
    public boolean imLinkOpen() {
        return 1 == imLinkOpen;
    }

    public boolean switchOptionEnable() {
        return null != switchOption;
    }

    /**
     * Presence only: an object sent with open 0 still makes this true, so check
     * OptionXueyuan.isOpen() separately.
     */
    public boolean xueyuanOptionEnable() {
        return null != xueyuanOption;
    }

    public boolean auditing() {
        return 1 == auditing;
    }

    public boolean availableXiaoZuTuiguang() {
        return 1 == xiaozuAdvDisplay;
    }

    public boolean availableSplashAdvertTuiguang() {
        return 1 == loadpageAdvDisplay;
    }

    //广点通配置
    public boolean availableSplashGdtTuiguang() {
        return 1 == guangdiantong;
    }

    /**
     * True when either splash source is on; for example guangdiantong 1 with loadpageAdvDisplay 0
     * gives true, and only both off gives false.
     */
    public boolean availableSplashTuiguang() {
        return availableSplashGdtTuiguang() || availableSplashAdvertTuiguang();
    }

}
