/*
 * Runs a withdrawal form with five text inputs and two buttons that work through an SMS wallet
 * presenter. Each input's watcher copies its text into a matching String field and re-evaluates
 * the confirm button, which is actionable only while all five fields are non-empty. The code
 * button sends the typed phone number to the presenter, and a successful send starts a 60-second
 * countdown that keeps the code button unactionable. The confirm button passes the five fields to
 * presenter.withdraw. The presenter is created in onAttach, so it exists before any click can
 * reach onClick.
 */
package com.drarario.daily.user.wallet;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.user.contract.SmsWalletContract;
import com.drarario.daily.user.presenter.SmsWalletPresenterImpl;
import com.drarario.xiaozu.R;
import com.google.gson.internal.$Gson$Preconditions;

import sg.bigo.common.ToastUtils;

/**
 * <p>
 * 钱包提现
 * </p>
 */
public class WalletWithdrawalFragment extends SlidingBackFragment implements View.OnClickListener, SmsWalletContract.SmsWalletView {

    private EditText userNameInput;
    private EditText accountInput;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText amountInput;

    private TextView getCodeView;

    private TextView confirmView;

    /**
     * Created in onAttach with this fragment as its view; setPresenter and bindPresenter can
     * replace it.
     */
    private SmsWalletContract.SmsWalletPresenter presenter;

    /**
     * The latest text of each input, kept current by the watchers; because they start empty,
     * confirm stays unactionable until every input has text.
     */
    private String name = "";
    private String account = "";
    private String phone = "";
    private String code = "";
    private String amount = "";

    /**
     * Null throws from checkNotNull.
     */
    @Override
    public void setPresenter(SmsWalletContract.SmsWalletPresenter presenter) {
        this.presenter  = $Gson$Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each attach builds a new presenter bound to this view, replacing any earlier one.
        presenter = new SmsWalletPresenterImpl(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        View view = layoutInflater.inflate(R.layout.fragment_wallet_withdrawal, null);

        userNameInput = (EditText)view.findViewById(R.id.user_name_tv);
        userNameInput.addTextChangedListener(nameWatcher);

        accountInput = (EditText)view.findViewById(R.id.user_account_tv);
        accountInput.addTextChangedListener(accountWatcher);

        phoneInput = (EditText)view.findViewById(R.id.user_phone_tv);
        phoneInput.addTextChangedListener(phoneWatcher);

        codeInput = (EditText)view.findViewById(R.id.phone_verification_code_tv);
        codeInput.addTextChangedListener(codeWatcher);

        amountInput = (EditText)view.findViewById(R.id.withdrawal_money_count_tv);
        amountInput.addTextChangedListener(amountWatcher);

        getCodeView = (TextView)view.findViewById(R.id.get_verification_code_tv);
        getCodeView.setOnClickListener(this);
        // The code button starts actionable, while confirm starts off because every field is still
        // empty.
        setButtonState(getCodeView, true);

        confirmView = (TextView)view.findViewById(R.id.wallet_withdrawal_confirm);
        confirmView.setOnClickListener(this);
        // This is called after setOnClickListener, which marks a view clickable. In the reverse
        // order the confirm button would accept taps while the form is incomplete.
        setButtonState(confirmView, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar.setTitle(getResources().getString(R.string.s_wallet_withdrawal_text));
    }

    @Override
    public final void showSmsResult(BooleanResult result) {
        // result must be non-null here. Only a successful send starts the countdown, which runs 60
        // seconds and ticks once per second.
        if(result.result()) {
            ToastUtils.show("验证码发送成功", Toast.LENGTH_SHORT);
            (new CountDownTimer(60000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // The timer keeps running after the view is gone. onDestroyView nulls
                    // getCodeView and isAdded becomes false on detach, and either condition stops
                    // the update.
                    if (getCodeView == null) {
                        return;
                    }
                    if (!isAdded()) {
                        return;
                    }
                    // The button is disabled on every tick, so taps are ignored for the whole
                    // countdown; 59400 ms left shows 59 because of integer division.
                    setButtonState(getCodeView, false);
                    getCodeView.setText((millisUntilFinished / 1000) + "秒后重发");
                }

                @Override
                public void onFinish() {
                    if (getCodeView == null) {
                        return;
                    }
                    if (!isAdded()) {
                        return;
                    }
                    // Once the 60 seconds are over, the button is actionable again and shows its
                    // original label.
                    setButtonState(getCodeView, true);
                    getCodeView.setText(getResources().getString(R.string.s_withdrawal_get_verification_code_text));
                }

            }).start();
        } else {
            ToastUtils.show("验证码发送失败", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public final void showWithdrawResult(BooleanResult result) {
        // A null or failed result shows nothing; a duration of 0 is Toast.LENGTH_SHORT.
        if(result != null && result.result()) {
            ToastUtils.show(getResources().getString(R.string.s_withdrawal_success_text),0);
        }
    }

    /**
     * Nothing is fetched in advance; requests start only from button clicks.
     */
    @Override
    public final void loadApiData() {

    }

    /**
     * Assigns the presenter with the same null check as setPresenter.
     */
    private void bindPresenter(SmsWalletContract.SmsWalletPresenter presenter) {
        this.presenter = $Gson$Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.get_verification_code_tv) {
            // Reads the input directly rather than the phone field; if the input is empty, a
            // prompt is shown and nothing is sent.
            if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
                presenter.sendSmsCode(phoneInput.getText().toString());
            } else {
                ToastUtils.show("请先输入绑定的手机号", Toast.LENGTH_SHORT);
            }
        } else if (id == R.id.wallet_withdrawal_confirm) {
            // showLoading checks again that all five fields are non-empty before the request is
            // sent, the same check that sets the button's clickable state.
            if(showLoading()) {
                // Values are sent exactly as typed, so text made only of spaces counts as
                // non-empty.
                presenter.withdraw(name, account, phone, code, amount);
            }
        }
    }

    /**
     * The watchers are field initialisers, so they already exist when createContentView attaches
     * them to the inputs.
     */
    TextWatcher nameWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the input rather than s; both hold the same text once the change has been
            // applied.
            name = userNameInput.getText().toString();
            refreshSettings();
        }
    };

    TextWatcher accountWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            account = accountInput.getText().toString();
            refreshSettings();
        }
    };

    TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            phone = phoneInput.getText().toString();
            refreshSettings();
        }
    };

    TextWatcher codeWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            code = codeInput.getText().toString();
            refreshSettings();
        }
    };

    TextWatcher amountWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            amount = amountInput.getText().toString();
            refreshSettings();
        }
    };

    /**
     * Makes confirm actionable exactly when showLoading is true, so clearing any one input
     * disables it again.
     */
    private void refreshSettings() {
        if(showLoading()) {
            setButtonState(confirmView, true);
        }else {
            setButtonState(confirmView, false);
        }
    }

    /**
     * True only when all five fields hold at least one character; only length is checked, not the
     * format of the phone number or the amount.
     */
    private boolean showLoading() {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(phone) &&
                !TextUtils.isEmpty(code) && !TextUtils.isEmpty(amount);
    }

    /**
     * Clickable decides whether taps reach onClick, and selected is set to the same value so the
     * view's selected state matches it.
     */
    private static void setButtonState(View button, boolean actionable) {
        button.setClickable(actionable);
        button.setSelected(actionable);
    }

    @Override
    public void onDestroyView() {
        // Clearing the view references lets the countdown callbacks tell, through their null
        // checks, that the view has been destroyed.
        super.onDestroyView();
        if(isNotNull(userNameInput)) {
            userNameInput = null;
        }
        if(isNotNull(accountInput)) {
            accountInput = null;
        }
        if(isNotNull(phoneInput)) {
            phoneInput = null;
        }
        if(isNotNull(getCodeView)) {
            getCodeView = null;
        }
        if(isNotNull(codeInput)) {
            codeInput = null;
        }
        if(isNotNull(amountInput)) {
            amountInput = null;
        }
        if(isNotNull(confirmView)) {
            confirmView = null;
        }
    }
}
