/*
 * Defines the contract between the SMS wallet screen and its presenter. The presenter sends an SMS
 * code and submits a withdrawal, and the view receives each outcome as a BooleanResult.
 */
package com.drarario.daily.user.contract;

import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.base.LegacyListener;
import com.drarario.daily.base.MvpView;

public interface SmsWalletContract {
    interface SmsWalletMarker {
    }

    interface SmsWalletPresenter extends LegacyListener {
        void prepare();

        void sendSmsCode(String mobile);

        void withdraw(String alipayName, String alipayAccount, String mobile, String code, String money);
    }

    interface SmsWalletView extends MvpView<SmsWalletPresenter> {

        void showSmsResult(BooleanResult result);

        void showWithdrawResult(BooleanResult result);
    }

}
