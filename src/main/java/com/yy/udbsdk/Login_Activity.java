/*
 * Drives the login screen: it builds its views in code, fills them from a remembered account and,
 * on submit, starts a LoginThread whose outcome returns to LoginResultHandler as messages. In
 * silent mode onCreate picks the credentials and starts the login without building views or
 * binding to UdbConfig. A password-remembered flag decides whether submit sends the stored session
 * token or the typed password. loginThread acts as a busy marker that blocks a second submit, and
 * a popup lets the user pick or delete a saved account.
 */
package com.yy.udbsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * 登录界面: 帐号/密码输入, 记住密码, 本地帐号列表, 以及注册/找回密码入口。
 * 静默模式(extras "silentMode")下不显示界面, 直接用extras中的"uname"/"password"
 * 或已记住的会话凭证登录。
 */
public class Login_Activity extends Activity {
	// widget
	EditText unameEdit = null;
	EditText passwordEdit = null;
	CheckBox rememberPwdCheckBox = null;
	View optionView = null;
	PopupWindow accountPopup = null;
	ProgressDialog progressDialog = null;

	// data
	ArrayList accounts = new ArrayList();
	RememberedAccountState accountState = null;
	boolean silentMode = false;
	/**
	 * True while the password box shows the placeholder and submit should use accountState's
	 * session token instead of the typed text.
	 */
	private boolean passwordRemembered = false;

	// common data
	UIListener uiListener = null;
	/**
	 * startLogin sets this, and onSubmitClick refuses to start another login while it is non-null.
	 */
	LoginThread loginThread = null;
	/**
	 * Receives what 2 before each login starts, what 0 from LoginThread when the login ends, and
	 * what 1 after back is pressed.
	 */
	LoginResultHandler handler = new LoginResultHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read first because the silent error path below reports through it before any view
		// exists.
		uiListener = UdbConfig.listener;
		accountState = new RememberedAccountState(this);

		Bundle extras = getIntent().getExtras();
		String uname = null;
		if (extras != null) {
			// silentMode can only become true when extras is non-null, so the silent branch below
			// reads extras without a null check.
			silentMode = extras.getBoolean("silentMode", false);
			uname = extras.getString("uname");
		}
		if (silentMode) {
			String password = extras.getString("password");
			byte[] token = null;
			// Without a password, the named stored account, or else the latest one, must carry a
			// session token. Otherwise a code -3 error is reported, the activity finishes and the
			// listener is told.
			if (password == null) {
				Account account = (uname != null) ? SsoAccountStore.getAccount(uname) : SsoAccountStore.getLatestAccount();
				if (account == null || account.sessionToken == null) {
					UIError error = new UIError("doLogin", 1, -3, "param password expected", "param password expected");
					ErrorReporter.report(error);
					finish();
					uiListener.onError(error);
					return;
				}
				uname = account.uname;
				token = account.sessionToken;
			}
			// When a password is given, the uname extra is used as it came and no stored account
			// is looked up.
			startLogin(uname, password, token);
			return;
		}

		UdbConfig.bindActivity(this);
		setContentView(buildLayout());
		// Restores the saved state for the requested name, then swaps in the store's copy of that
		// account when one exists, so the remembered token comes from the store.
		accountState.restoreAccount(uname);
		Account saved = SsoAccountStore.getAccount(accountState.account.uname);
		if (saved != null) {
			accountState.account = saved;
		}
		unameEdit.setText(accountState.account.uname);
		rememberPwdCheckBox.setChecked(accountState.rememberPwd);
		// The placeholder appears only when the user chose to remember the password and a token is
		// actually present.
		setPasswordRemembered(accountState.rememberPwd && accountState.account.sessionToken != null);
	}

	private View buildLayout() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// 16 dp converted to pixels; e.g. density 3.0 gives 48 px, which is also used as the
		// option link's top gap.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);

		LinearLayout unameRow = new LinearLayout(this);
		unameRow.setOrientation(LinearLayout.HORIZONTAL);
		unameEdit = new EditText(this);
		unameEdit.setHint("帐号");
		unameEdit.setSingleLine(true);
		// Zero width with weight 1 lets the name box take whatever width the drop-down button
		// leaves.
		unameRow.addView(unameEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button accountButton = new Button(this);
		accountButton.setText("▼");
		accountButton.setOnClickListener(new LoginButtonClickListener(this));
		unameRow.addView(accountButton);
		root.addView(unameRow);

		passwordEdit = new EditText(this);
		passwordEdit.setHint("密码");
		passwordEdit.setSingleLine(true);
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		root.addView(passwordEdit);

		rememberPwdCheckBox = new CheckBox(this);
		rememberPwdCheckBox.setText("记住密码");
		rememberPwdCheckBox.setOnCheckedChangeListener(new RememberPwdCheckListener(this));
		root.addView(rememberPwdCheckBox);

		Button submit = new Button(this);
		submit.setText("登录");
		submit.setOnClickListener(new LoginSubmitClickListener(this));
		root.addView(submit);

		TextView option = new TextView(this);
		option.setText("注册 / 找回密码");
		option.setGravity(Gravity.RIGHT);
		option.setPadding(0, pad, 0, 0);
		option.setOnClickListener(new LoginOptionClickListener(this));
		optionView = option;
		root.addView(option);
		return root;
	}

	/**
	 * 已记住密码时密码框显示占位并用会话凭证登录; 否则清空密码框。
	 */
	final void setPasswordRemembered(boolean remembered) {
		passwordRemembered = remembered;
		// Silent mode never builds the views, so only the flag is recorded then.
		if (passwordEdit == null) {
			return;
		}
		// The stars are a placeholder, not the password; while the flag is set, onSubmitClick
		// ignores the text in the box.
		passwordEdit.setText(remembered ? "********" : "");
		if (!remembered && accountState != null) {
			// Dropping the token means a later submit for this account needs a typed password.
			accountState.account.sessionToken = null;
		}
	}

	/**
	 * 显示本地保存的帐号列表。
	 */
	final void onLoginButtonClick() {
		// The list is reloaded from the store on every click, so each popup shows the store's
		// current accounts.
		ArrayList list = SsoAccountStore.listAccounts();
		accounts = (list != null) ? list : new ArrayList();
		if (accounts.size() == 0) {
			Toast.makeText(this, "没有保存的帐号", Toast.LENGTH_SHORT).show();
			return;
		}
		final AccountListListener callback = new AccountListCallback(this);
		ListView listView = new ListView(this);
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// The adapter reads the accounts field on every call, not a snapshot taken when it
				// was built.
				return accounts.size();
			}

			@Override
			public Object getItem(int position) {
				return accounts.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// A new row is built on every call and convertView is not reused; position is
				// captured for the two click handlers.
				LinearLayout row = new LinearLayout(Login_Activity.this);
				row.setOrientation(LinearLayout.HORIZONTAL);
				TextView name = new TextView(Login_Activity.this);
				name.setText(((Account) accounts.get(position)).uname);
				name.setPadding(16, 16, 16, 16);
				name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onAccountSelected(getAdapterSelf(), position);
					}
				});
				row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				TextView delete = new TextView(Login_Activity.this);
				delete.setText("×");
				delete.setPadding(16, 16, 16, 16);
				delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onAccountDeleted(getAdapterSelf(), position);
					}
				});
				row.addView(delete);
				return row;
			}

			// Inside the anonymous click listeners, this means the listener, so they reach the
			// adapter through this helper.
			private BaseAdapter getAdapterSelf() {
				return this;
			}
		};
		listView.setAdapter(adapter);
		listView.setBackgroundColor(0xFFFFFFFF);
		// The popup's width matches the name box as laid out when the button is clicked.
		accountPopup = new PopupWindow(listView, unameEdit.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		accountPopup.setOutsideTouchable(true);
		accountPopup.showAsDropDown(unameEdit);
	}

	/**
	 * 注册与找回密码菜单, 子界面的结果经LoginUiListener转给调用方。
	 */
	final void showOptions(View anchor) {
		PopupMenu menu = new PopupMenu(this, anchor);
		menu.getMenu().add(0, 1, 0, "注册新帐号");
		menu.getMenu().add(0, 2, 1, "找回密码");
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The global listener is swapped before the child screen starts, while the
				// caller's own listener stays in uiListener.
				UdbConfig.listener = new LoginUiListener(Login_Activity.this);
				// Item id 1 opens registration; every other id opens password recovery.
				Class target = (item.getItemId() == 1) ? Reg_Activity.class : Pwd_Activity.class;
				startActivity(new Intent(Login_Activity.this, target));
				return true;
			}
		});
		menu.show();
	}

	final void onSubmitClick() {
		String uname = unameEdit.getText().toString().trim();
		if (uname.length() == 0) {
			Toast.makeText(this, "请输入帐号", Toast.LENGTH_LONG).show();
			unameEdit.requestFocus();
			return;
		}
		byte[] token = null;
		String password = null;
		// The token is used only while the typed name still matches the remembered account; e.g.
		// with alice remembered, typing bob requires a password.
		if (passwordRemembered && uname.equals(accountState.account.uname) && accountState.account.sessionToken != null) {
			token = accountState.account.sessionToken;
		} else {
			password = passwordEdit.getText().toString();
			if (password.length() == 0) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
				passwordEdit.requestFocus();
				return;
			}
		}
		// The busy check comes after input validation, so empty fields are still reported while a
		// login runs.
		if (loginThread != null) {
			Toast.makeText(this, "你好快哦, 检测到有任务还在执行中, 请稍候再试哦 :)", Toast.LENGTH_LONG).show();
			return;
		}
		// A different name starts a fresh Account, so the earlier account's token and ids do not
		// carry over.
		if (!uname.equals(accountState.account.uname)) {
			accountState.account = new Account();
			accountState.account.uname = uname;
		}
		startLogin(uname, password, token);
	}

	private void startLogin(String uname, String password, byte[] token) {
		// what 2 is queued before the thread starts, so on this handler it always comes before
		// that thread's what 0.
		handler.sendEmptyMessage(2);
		loginThread = new LoginThread(this);
		loginThread.setParams(uname, password, token);
		loginThread.start();
	}

	@Override
	public void onBackPressed() {
		// super runs first, so what 1 reaches the handler after the default back handling.
		super.onBackPressed();
		handler.sendEmptyMessage(1);
	}
}
