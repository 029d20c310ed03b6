/*
 * Runs the two-step phone registration flow. Step 1 takes a phone number and starts
 * PreRegisterThread to send an SMS code; step 2 takes that code and a password and starts
 * RegisterThread. In UI mode these steps are screens with click listeners; with the noUIMode
 * intent extra they run straight from intent extras and report problems only through the listener.
 * The worker field allows one background job at a time, and a countdown on the step 2 screen gates
 * resending, with its remaining seconds kept across instance-state saves.
 */
package com.yy.udbsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class Reg_Activity extends Activity {
	// widget
	private Button button = null;
	private EditText phoneEdit = null;
	private TextView phoneText = null;
	private EditText verifyEdit = null;
	private EditText newPwdEdit = null;
	private TextView webLinkText = null;
	
	// input data
	private String phone = null;
	/**
	 * 1 shows or runs the phone step; any other value means the code-submission step.
	 */
	private int step = 1;
	/**
	 * Seconds left on the resend countdown, restored from saved state; 0 or less means a fresh 60.
	 */
	private int counter = 0;
	private Bundle extras = null;
	/**
	 * Only ever set from intent extras, so whenever it is true, extras is non-null.
	 */
	boolean noUiMode = false;
	
	// constant
	private final String stepKey = "reg-step";
	private final String phoneKey = "reg-phone";
	private final String counterKey = "counter-num";
	
	// common data
	UIListener listener = null;
	/**
	 * Non-null while a PreRegisterThread or RegisterThread is running; both request methods refuse
	 * to start another.
	 */
	Thread worker = null;
	ProgressDialog progressDialog = null;
	TextView resendText = null;
	private CountdownTimer countdown = null;
	
	// event handler
	RegisterHandler eventHandler = new RegisterHandler(this);
	
	private void showStepOne(){
		step = 1;
		UdbConfig.bindActivity(this);
		setContentView(R.layout.yyudb_verify);
		button = (Button) findViewById(R.id.bt_send_verify);
		phoneEdit = (EditText) findViewById(R.id.edit_phone);
		findViewById(R.id.layout_reg_web_parent).setVisibility(View.VISIBLE);
		webLinkText = (TextView) findViewById(R.id.txt_reg_web2);
		webLinkText.setText(Html.fromHtml("<u>点这里</u>"));
		// button click listeners
		button.setOnClickListener(new SendVerifyClickListener(this));
		((Button)findViewById(R.id.bt_back)).setOnClickListener(new VerifyBackClickListener(this));
		webLinkText.setOnClickListener(new RegWebClickListener(this));
	}
	
	/**
	 * groupMsm true is the resend path from step 2: it reuses the stored phone and disables the
	 * resend label instead of reading phoneEdit.
	 */
	final void requestVerifyCode(boolean groupMsm){
		if(!noUiMode){
			if(!groupMsm){
				String temp = phoneEdit.getText().toString().trim();
				if(temp.length() == 0){
					Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
					phoneEdit.requestFocus();
					return;
				}
				phone = temp;
			}else{
				resendText.setEnabled(false);
			}
			// 启动后台任务
			if(worker != null){
				Toast.makeText(this, "你好快哦, 检测到有任务还在执行中, 请稍候再试哦 :)", Toast.LENGTH_LONG).show();
				return;
			}
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("请稍候");
			progressDialog.setMessage("正在免费获取短信验证码...");
			progressDialog.show();
		}else{
			// Without UI, a missing phone or a busy worker becomes a UIError with code -3 or
			// -1012, which is reported, passed to onError, and ends the activity.
			phone = extras.getString("phone");
			if(phone == null){
				UIError error = new UIError("doRegister", 1);
				error.errorCode = -3;
				error.errorMessage = "param phone expected";
				error.errorDetail = error.errorMessage;
				ErrorReporter.report(error);
				listener.onError(error);
				finish();
				return;
			}
			if(worker != null){
				UIError error = new UIError("doRegister", 1);
				error.errorCode = -1012;
				error.errorMessage = "reg worker is busy";
				error.errorDetail = error.errorMessage;
				ErrorReporter.report(error);
				listener.onError(error);
				finish();
				return;
			}
		}
		worker = new PreRegisterThread(this);
		((PreRegisterThread)worker).setPhone(phone);
		worker.start();
	}
	
	final void showStepTwo(){
		step = 2;
		UdbConfig.bindActivity(this);
		setContentView(R.layout.yyudb_done);
		button = (Button)findViewById(R.id.bt_done);
		phoneText = (TextView)findViewById(R.id.txt_phone);
		phoneText.setText(phone);
		verifyEdit = (EditText)findViewById(R.id.edit_verify);
		newPwdEdit = (EditText)findViewById(R.id.edit_new_pwd);
		resendText = (TextView)findViewById(R.id.txt_resend_verify_code);
		// button click listeners
		button.setOnClickListener(new DoneClickListener(this));
		((Button)findViewById(R.id.bt_back)).setOnClickListener(new DoneBackClickListener(this));
		resendText.setOnClickListener(new ResendVerifyClickListener(this));
		// Entering step 2 starts the resend countdown, resuming from a restored counter if one was
		// saved.
		startCountdown();
	}
	
	final void submitRegistration(){
		long yyuid = 0;
		String verifyCode = null;
		String password = null;
		// In UI mode the phone is the one kept from step 1 or from restored state; only the code
		// and password are read from the screen, trimmed and required to be non-empty.
		if(!noUiMode){
			verifyCode = verifyEdit.getText().toString().trim();
			if(verifyCode.length() == 0){
				Toast.makeText(this, "请输入从短信中获取到的验证码", Toast.LENGTH_LONG).show();
				verifyEdit.requestFocus();
				return;
			}
			password = newPwdEdit.getText().toString().trim();
			if(password.length() == 0){
				Toast.makeText(this, "请输入新密码", Toast.LENGTH_LONG).show();
				newPwdEdit.requestFocus();
				return;
			}
			if(worker != null){
				Toast.makeText(this, "你好快哦, 检测到有任务还在执行中, 请稍候再试哦 :)", Toast.LENGTH_LONG).show();
				return;
			}
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("请稍候");
			progressDialog.setMessage("正在注册新用户...");
			progressDialog.show();
		}else{
			phone = null;
			phone = extras.getString("phone");
			if(phone == null){
				UIError error = new UIError("doRegister", 2);
				error.errorCode = -3;
				error.errorMessage = "param phone expected";
				error.errorDetail = error.errorMessage;
				ErrorReporter.report(error);
				listener.onError(error);
				finish();
				return;
			}
			password = extras.getString("userpwd");
			if(password == null){
				UIError error = new UIError("doRegister", 2);
				error.errorCode = -3;
				error.errorMessage = "param userpwd expected";
				error.errorDetail = error.errorMessage;
				ErrorReporter.report(error);
				listener.onError(error);
				finish();
				return;
			}
			verifyCode = extras.getString("verifier");
			if(verifyCode == null){
				UIError error = new UIError("doRegister", 2);
				error.errorCode = -3;
				error.errorMessage = "param verifier expected";
				error.errorDetail = error.errorMessage;
				ErrorReporter.report(error);
				listener.onError(error);
				finish();
				return;
			}
			if(worker != null){
				UIError error = new UIError("doRegister", 2);
				error.errorCode = -1012;
				error.errorMessage = "reg worker is busy";
				error.errorDetail = error.errorMessage;
				ErrorReporter.report(error);
				listener.onError(error);
				finish();
				return;
			}
		}
		// Guarded because in UI mode the activity can start with no extras; yyuid otherwise stays
		// 0.
		if(extras != null){
			yyuid = extras.getLong("yyuid", 0);
		}
		worker = new RegisterThread(this);
		((RegisterThread)worker).setParams(phone, yyuid, password, verifyCode);
		worker.start();
	}
	
	final void openWebRegister(){
		// Forwards the original intent extras, with the shared UdbConfig config and listener, to
		// the web registration flow, then closes this screen.
		Bundle args = this.getIntent().getExtras();
		UICalls.doRegisterWeb(UdbConfig.config, UdbConfig.listener, args);
		finish();
	}
	
	final void startCountdown(){
		// A running countdown is left alone, so repeated calls do not stack timers.
		if(countdown != null){
			return;
		}
		// If a rotation saved 42 seconds, the timer resumes at 42; a fresh screen or a saved 0
		// starts at 60.
		if(counter <= 0){
			counter = 60;
		}
		CountdownListener cb = new CountdownListener(this);
		countdown = new CountdownTimer();
		countdown.setParams(counter, cb);
		countdown.start();
	}
	
	final void stopCountdown(){
		if(countdown != null){
			countdown.cancel();
			countdown = null;
		}
	}
	
	@Override
	public void onBackPressed() {
		// The base call closes the activity; the countdown is then stopped and the listener told
		// of the cancel.
		super.onBackPressed();
		stopCountdown();
		listener.onCancel();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		listener = UdbConfig.listener;
		if(savedInstanceState != null){
			// Restored step and phone are defaults that intent extras can still override below.
			this.step = savedInstanceState.getInt(stepKey, 1);
			this.phone = savedInstanceState.getString(phoneKey);
			this.counter = savedInstanceState.getInt(counterKey);
		}else{
			step = 1;
			phone = "";
		}
		
		// 接收调用参数
		extras = getIntent().getExtras();
		if(extras != null){
			noUiMode = extras.getBoolean("noUIMode", false);
			// getInt yields 0 when the extra is absent, so only an explicit non-zero step
			// overrides; a restored step 2 with step=1 in the intent goes back to step 1.
			int stepInit = extras.getInt("step");
			if(stepInit != 0){
				step = stepInit;
			}
		}
		// 根据任务启动相应的step
		if(!noUiMode){
			if(step == 1){
				showStepOne();
			}else{
				showStepTwo();
			}
		}else{
			// Without UI no layout is shown, and the step's request starts at once from the
			// extras.
			if(step == 1){
				requestVerifyCode(false);
			}else{
				submitRegistration();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(stepKey, step);
		outState.putString(phoneKey, phone);
		// Saves the live remaining seconds, or 0 when no countdown runs, so a recreated step 2
		// either resumes or restarts at 60.
		this.counter = countdown != null ? countdown.getRemaining() : 0;
		outState.putInt(counterKey, counter);
	}
	
	@Override
	protected void onDestroy() {
		stopCountdown();
		super.onDestroy();
	}
	
}
