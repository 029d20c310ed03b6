/*
 * Lazily created singleton that holds the app's remote Option configuration. On first use it
 * starts from the option cached by ConfigCache2, or from a blank Option when none is cached.
 * fetchOption replaces it with a fresh server copy, writes that copy back through the cache's IO
 * thread and then reports success to the caller. The field starts non-null, and fetchOption only
 * ever stores a non-null value. Some getters fall back to defaults when the option or a nested
 * part is missing, while others read it directly.
 */
package com.drarario.daily;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.ExtraOption;
import com.drarario.daily.api.model.Option;
import com.drarario.daily.api.model.OptionABT;
import com.drarario.daily.api.model.OptionRankAction;
import com.drarario.daily.api.model.OptionResult;
import com.drarario.daily.api.model.PayPageOption;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.cache2.OptionWriter;
import com.drarario.daily.util.Logger;

public class OptionManager {
    private static final String logTag = OptionManager.class.getSimpleName();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile OptionManager instance;
    public Option option;
    public String url;

    private OptionManager() {
        if (null == option) {
            option = createDefaultOption();
        }
    }

    /**
     * The first null check avoids locking once the instance exists; the second, under the class
     * lock, stops two threads that both saw null from creating two instances.
     */
    public static OptionManager getInstance() {
        if (null == instance) {
            synchronized (OptionManager.class) {
                if (null == instance) {
                    instance = new OptionManager();
                }
            }
        }
        return instance;
    }

    public final Option getOption() {
        return option;
    }

    /**
     * The ABT, rank action and extra option getters return null when either the option or that
     * nested part is missing; the has methods make the same check.
     */
    public final boolean hasOptionABT() {
        return this.hasOption() && this.option.optionABT != null;
    }

    public final OptionABT getOptionABT() {
        return this.hasOptionABT() ? this.option.optionABT : null;
    }

    public final boolean hasOptionRankAction() {
        return this.hasOption() && this.option.optionRankAction != null;
    }

    public final OptionRankAction getOptionRankAction() {
        return this.hasOptionRankAction() ? this.option.optionRankAction : null;
    }

    public final boolean hasExtraOption() {
        return this.hasOption() && this.option.extraOption != null;
    }

    public final ExtraOption getExtraOption() {
        return this.hasExtraOption() ? this.option.extraOption : null;
    }

    public interface  OptionCallback {
        void onResult(boolean result);
    }

    /**
     * The request goes to getUrl(), so an unset url is sent as an empty string. A missing result
     * or a missing inner option reports false and keeps the current option, the same as a network
     * error does. A null callback is allowed.
     */
    public final void fetchOption(final OptionCallback callback) {
        DailyApi.getOptions(getUrl(), new ApiListener<OptionResult>() {

            @Override
            public final void onResponse(OptionResult option) {
                if (null != option && null != option.option) {
                    // The new option is stored before it is persisted and before the callback
                    // runs, so code run from onResult already sees it.
                    OptionManager.this.option = option.option;
                    persistOption(OptionManager.this.option);
                    if (null != callback) {
                        callback.onResult(true);
                    }
                } else if (null != callback) {
                    callback.onResult(false);
                }
            }

            @Override
            public final void onErrorResponse(VolleyError error) {
                if (null != callback) {
                    callback.onResult(false);
                }
            }
        });
    }

    public final boolean hasOption() {
        return null != option;
    }

    public final int getCreatePostLevel() {
        return null != option ? option.createPostLevel : 10;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getUrl() {
        // TextUtils.isEmpty treats null and "" alike, so both come back as "".
        return TextUtils.isEmpty(url) ? "" : url;
    }

    private boolean isKaicheEnabled() {
        boolean enabled;
        if (this.hasOption() && this.option.switchOptionEnable()) {
            enabled = this.option.switchOption.kaicheEnable();
        } else {
            enabled = false;
        }
        return enabled;
    }

    private void logSwitchOption() {
        String optionInfo;
        if (this.hasOption() && this.option.switchOptionEnable()) {
            optionInfo = this.option.switchOption.toString();
        } else {
            optionInfo = "NULL";
        }
        Logger.debug(logTag, optionInfo);
    }

    private boolean isXueyuanEnabled() {
        boolean enabled;
        if (this.hasOption() && this.option.xueyuanOptionEnable()) {
            enabled = this.option.xueyuanOption.isOpen();
        } else {
            enabled = false;
        }
        return enabled;
    }

    private String getXueyuanMessage() {
        String message = "";
        if (this.hasOption() && this.option.xueyuanOptionEnable()) {
            message = this.option.xueyuanOption.message();
        }
        return message;
    }

    private String getMainLandingTab() {
        return this.hasOption() ? this.option.mainLandingTab : "";
    }

    private boolean isXiaoZuTuiguangAvailable() {
        return this.option.availableXiaoZuTuiguang();
    }

    private boolean isSplashAdvertTuiguangAvailable() {
        return this.option.availableSplashAdvertTuiguang();
    }

    public final boolean isSplashGdtTuiguangAvailable() {
        return this.option.availableSplashGdtTuiguang();
    }

    public final boolean isSplashTuiguangAvailable() {
        return this.option.availableSplashTuiguang();
    }

    public final String getSecretTagLink() {
        return this.option.secretTagLink;
    }

    public final String getNoCommentTip() {
        return this.option.noCommentTip;
    }

    /**
     * Requires a non-null option; a null or empty walletUrl becomes "".
     */
    public final String getWalletUrl() {
        String s = "";
        if (!TextUtils.isEmpty(this.option.walletUrl)) {
            s = this.option.walletUrl;
        }
        return s;
    }

    public final int getImgViewGoldNum() {
        return this.option.imgViewGoldNum;
    }

    public final boolean isAuditing() {
        return this.option.auditing();
    }

    /**
     * Only a missing option yields ""; with an option present the field is returned as it is,
     * which may be null.
     */
    public final String getRedDiamondUrl() {
        String redDiamondUrl = "";
        if (null != this.option) {
            redDiamondUrl = this.option.redDiamondUrl;
        }
        return redDiamondUrl;
    }

    public final String getRechargeUrl() {
        String rechargeUrl = "";
        if (null != this.option) {
            rechargeUrl = this.option.rechareUrl;
        }
        return rechargeUrl;
    }

    public final int getPrivacyAgreementVersion() {
        int version = 0;
        if (null != this.option) {
            version = this.option.privacyAgreementVersion;
        }
        return version;
    }

    public final PayPageOption getPayPageOption() {
        PayPageOption payPageOption = null;
        if (this.hasOption() && null != this.option.payPageOption) {
            payPageOption = this.option.payPageOption;
        }
        return payPageOption;
    }

    /**
     * Called once from the constructor. A cached online option is used if there is one; otherwise
     * a blank Option is used. Either way, a missing optionABT is filled with a new one whose test1
     * is 1, so hasOptionABT is true for the default option.
     */
    private static Option createDefaultOption() {
        ConfigCache2.getInstance();
        Option option = ConfigCache2.loadOnlineOption();
        if (option == null) {
            option = new Option();
        }
        if (option.optionABT == null) {
            option.optionABT = new OptionABT();
            option.optionABT.test1 = 1;
        }
        return option;
    }

    /**
     * The write goes through ConfigCache2.runOnIoThread instead of running inline; a null option
     * is not written.
     */
    private static void persistOption(final Option option) {
        ConfigCache2 cache = ConfigCache2.getInstance();
        if (option != null) {
            ConfigCache2.runOnIoThread(new OptionWriter(cache, option));
        }
    }
}
