/*
 * Presenter for the SMS wallet screen. On construction it registers itself with the view, then
 * sends SMS-code and withdrawal requests as signed POSTs through RequestWrapper, carrying the
 * user's session. Each response is cast to BooleanResult and passed on only while a view is
 * attached, and detach clears the view so late responses are dropped. Withdrawal input is checked
 * first, and an empty field stops the request. Neither request calls the view when it fails.
 */
package com.drarario.daily.user.presenter;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.drarario.daily.FromSource;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.PostObjectRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.user.contract.SmsWalletContract.SmsWalletPresenter;
import com.drarario.daily.user.contract.SmsWalletContract.SmsWalletView;

public final class SmsWalletPresenterImpl implements SmsWalletPresenter {

    SmsWalletView view;

    public SmsWalletPresenterImpl(SmsWalletView view) {
        this.view = view;
        // Registration happens inside the constructor, so the view holds this presenter from the
        // moment it is created.
        view.setPresenter(this);
    }

    @Override
    public void prepare() {

    }

    @Override
    public void detach() {
        if (view != null) {
            view = null;
        }
    }

    @Override
    public void sendSmsCode(String mobile) {
        String session = UserManager.getInstance().getSession();
        ApiListener listener = new ApiListener() {
            @Override
            public final void onResponse(Object object) {
                BooleanResult smsResult = (BooleanResult) object;
                if (view != null) {
                    view.showSmsResult(smsResult);
                }
            }

            @Override
            public final void onErrorResponse(VolleyError error) {

            }
        };
        // 服务端接口
        RequestWrapper wrapper = new RequestWrapper<>(
                1, "user_sms",
                FromSource.getRequestConfiguration().getAppRequestFrom());
        // Keep the t entry last: sign() is called only after every other parameter has been added.
        wrapper.addParam("s", session);
        wrapper.addParam("mobile", mobile);
        wrapper.addParam("t", wrapper.sign());

        // The request gets the wrapper's full URL, its params and a new BooleanResult, which the
        // listener later receives and casts. The default retry policy is applied before the
        // wrapper sends it.
        PostObjectRequest postRequest = new PostObjectRequest(wrapper.getFullUrl(), wrapper.params, new BooleanResult(),
                listener);
        wrapper.setRequest(DailyApi.applyDefaultRetryPolicy(postRequest));

        wrapper.send();
    }

    @Override
    public void withdraw(String alipayName, String alipayAccount, String mobile, String code, String money) {
        // An empty field returns without any callback. A screen that waits for showWithdrawResult
        // must check its own inputs.
        if (!validateWithdrawInput(alipayName, alipayAccount, mobile, code, money)) {
            return;
        }

        String session = UserManager.getInstance().getSession();
        ApiListener listener = new ApiListener() {
            @Override
            public final void onResponse(Object object) {
                BooleanResult withdrawResult = (BooleanResult) object;
                if (view != null) {
                    view.showWithdrawResult(withdrawResult);
                }
            }

            @Override
            public final void onErrorResponse(VolleyError error) {
            }
        };
        // 服务端接口
        RequestWrapper wrapper = new RequestWrapper<>(
                1, "wallet_cash",
                FromSource.getRequestConfiguration().getAppRequestFrom());
        wrapper.addParam("s", session);
        wrapper.addParam("alipay_name", alipayName);
        wrapper.addParam("alipay_account", alipayAccount);
        wrapper.addParam("mobile", mobile);
        wrapper.addParam("code", code);
        // money is sent exactly as given. Only emptiness is checked, not its format or amount.
        wrapper.addParam("money", money);
        wrapper.addParam("t", wrapper.sign());

        PostObjectRequest postRequest = new PostObjectRequest(wrapper.getFullUrl(), wrapper.params, new BooleanResult(),
                listener);
        wrapper.setRequest(DailyApi.applyDefaultRetryPolicy(postRequest));

        wrapper.send();
    }

    /**
     * Returns false if any of the five values is null or has length zero, since TextUtils.isEmpty
     * treats both as empty. Text made only of whitespace passes.
     */
    private static boolean validateWithdrawInput(String alipayName, String alipayAccount, String mobile, String code,
                                                 String money) {
        if (TextUtils.isEmpty(alipayName)) {
            return false;
        }
        if (TextUtils.isEmpty(alipayAccount)) {
            return false;
        }
        if (TextUtils.isEmpty(mobile)) {
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        if (TextUtils.isEmpty(money)) {
            return false;
        }
        return true;
    }
}
