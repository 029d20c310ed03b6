/*
 * Runs a two-screen password reset. Step one reads a phone number and starts a ForgetPwdThread;
 * step two reads the SMS code and a new password and starts a ModifyPwdThread. Each screen
 * replaces the content view, rebinds UdbConfig.currentActivity and wires its own buttons, so the
 * view fields only hold views of the current step. The worker field blocks a second request while
 * it is set, and step two runs a countdown. The step, the phone and the remaining count are saved
 * in the instance state, so onCreate can rebuild the same screen.
 */
package com.yy.udbsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 找回密码界面: 第一步输入手机号获取短信验证码, 第二步输入验证码和新密码。
 */
public class Pwd_Activity extends Activity {
	private EditText phoneEdit = null;
	private EditText verifyEdit = null;
	private EditText newPwdEdit = null;

	private String phone = null;
	/**
	 * Either 1 or 2; onCreate uses it to choose which screen to rebuild.
	 */
	private int step = 1;
	/**
	 * Count to resume the countdown from after recreation; 0 or less makes startCountdown begin at
	 * 60.
	 */
	private int counter = 0;

	private final String stepKey = "pwd-step";
	private final String phoneKey = "pwd-phone";
	private final String counterKey = "counter-num";

	UIListener listener = null;
	/**
	 * While this is set, both requests show a toast and start nothing.
	 */
	Thread worker = null;
	ProgressDialog progressDialog = null;
	TextView resendText = null;
	private CountdownTimer countdown = null;

	PwdHandler handler = new PwdHandler(this);

	private void showStepOne() {
		step = 1;
		// Points UdbConfig.currentActivity at this activity, which doRegisterWeb later uses to
		// start the browser.
		UdbConfig.bindActivity(this);
		setContentView(R.layout.yyudb_verify);
		phoneEdit = (EditText) findViewById(R.id.edit_phone);
		findViewById(R.id.layout_reg_web_parent).setVisibility(View.GONE);
		((Button) findViewById(R.id.bt_send_verify)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestVerifyCode(false);
			}
		});
		((Button) findViewById(R.id.bt_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * With resend false, the phone is taken from step one's field, and empty input stops with a
	 * toast. With resend true, the stored phone is reused and the resend link is disabled first.
	 */
	final void requestVerifyCode(boolean resend) {
		if (!resend) {
			String temp = phoneEdit.getText().toString().trim();
			if (temp.length() == 0) {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
				phoneEdit.requestFocus();
				return;
			}
			phone = temp;
		} else {
			resendText.setEnabled(false);
		}
		if (worker != null) {
			Toast.makeText(this, "你好快哦, 检测到有任务还在执行中, 请稍候再试哦 :)", Toast.LENGTH_LONG).show();
			return;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("请稍候");
		progressDialog.setMessage("正在免费获取短信验证码...");
		progressDialog.show();
		worker = new ForgetPwdThread(this);
		((ForgetPwdThread) worker).setPhone(phone);
		worker.start();
	}

	final void showStepTwo() {
		step = 2;
		UdbConfig.bindActivity(this);
		setContentView(R.layout.yyudb_done);
		((TextView) findViewById(R.id.txt_phone)).setText(phone);
		verifyEdit = (EditText) findViewById(R.id.edit_verify);
		newPwdEdit = (EditText) findViewById(R.id.edit_new_pwd);
		resendText = (TextView) findViewById(R.id.txt_resend_verify_code);
		((Button) findViewById(R.id.bt_done)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitNewPassword();
			}
		});
		((Button) findViewById(R.id.bt_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		resendText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestVerifyCode(true);
			}
		});
		// Entering step two starts the countdown, or resumes it from a restored counter.
		startCountdown();
	}

	final void submitNewPassword() {
		String verifyCode = verifyEdit.getText().toString().trim();
		if (verifyCode.length() == 0) {
			Toast.makeText(this, "请输入从短信中获取到的验证码", Toast.LENGTH_LONG).show();
			verifyEdit.requestFocus();
			return;
		}
		String password = newPwdEdit.getText().toString().trim();
		if (password.length() == 0) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_LONG).show();
			newPwdEdit.requestFocus();
			return;
		}
		if (worker != null) {
			Toast.makeText(this, "你好快哦, 检测到有任务还在执行中, 请稍候再试哦 :)", Toast.LENGTH_LONG).show();
			return;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("请稍候");
		progressDialog.setMessage("正在修改密码...");
		progressDialog.show();
		worker = new ModifyPwdThread(this);
		((ModifyPwdThread) worker).setPasswords(phone, verifyCode, password);
		worker.start();
	}

	final void startCountdown() {
		// Only one timer runs at a time; stopCountdown clears the field so that a later call can
		// start a new one.
		if (countdown != null) {
			return;
		}
		if (counter <= 0) {
			// Example: a restored counter of 23 resumes at 23, while a saved 0 restarts at 60.
			counter = 60;
		}
		countdown = new CountdownTimer();
		countdown.setParams(counter, new CountdownListener(this));
		countdown.start();
	}

	final void stopCountdown() {
		if (countdown != null) {
			countdown.cancel();
			countdown = null;
		}
	}

	@Override
	public void onBackPressed() {
		// The superclass call finishes the activity first; then the timer is stopped and the
		// caller is told of the cancel.
		super.onBackPressed();
		stopCountdown();
		if (listener != null) {
			listener.onCancel();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener is captured once, so a later change to UdbConfig.listener does not reach
		// this activity.
		listener = UdbConfig.listener;
		if (savedInstanceState != null) {
			// Missing keys fall back to step 1 and a counter of 0.
			step = savedInstanceState.getInt(stepKey, 1);
			phone = savedInstanceState.getString(phoneKey);
			counter = savedInstanceState.getInt(counterKey);
		} else {
			step = 1;
			// A fresh start uses an empty phone rather than null.
			phone = "";
		}
		if (step == 1) {
			showStepOne();
		} else {
			showStepTwo();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(stepKey, step);
		outState.putString(phoneKey, phone);
		// Saves the timer's remaining count, or 0 when there is no timer, in which case recreation
		// restarts at 60.
		counter = countdown != null ? countdown.getRemaining() : 0;
		outState.putInt(counterKey, counter);
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer, whose listener was built with this activity, before the activity is
		// destroyed.
		stopCountdown();
		super.onDestroy();
	}
}
