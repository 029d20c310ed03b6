/*
 * Debug screen that lets a tester choose which backend the client uses and switch logging between
 * debug and release levels. onCreate wires the server buttons, the IP and port fields and the log
 * switch to onClick. onClick either calls one of DebugOptionUtil's preset switches or validates a
 * typed IP and port and stores them as a custom server; a server change that gets past the checks
 * ends with ClientLet.resetAppConfig. The log switch asks for confirmation through one dialog held
 * in mUpgradeDlg, which show reuses on every call.
 */
package com.yy.huanju.login.debugoption;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.outlets.ClientLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.util.DebugConsoleUtil;
import com.yy.huanju.util.Log;
import com.yy.sdk.util.YYDebug;

import sg.bigo.common.ToastUtils;
import sg.bigo.log.RemoteLog;

public class DebugOptionActivity extends BaseActivity implements View.OnClickListener {

    private TextView mCurrentServer;
    private EditText mIp;
    private EditText mPort;

    /**
     * ip and portString are overwritten on each change-server click, even when a check then fails;
     * port is only set after both checks pass.
     */
    private String ip = "";
    private String portString = "";
    private int port = -1;

    /**
     * One dialog, created lazily in show and reused for every confirmation.
     */
    private AlertDialog mUpgradeDlg = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_option);

        mCurrentServer = (TextView) findViewById(R.id.tv_current_server);
        mCurrentServer.setOnClickListener(this);
        // The label is filled once here, from the server flags saved in YYGlobals.
        displayCurrentServerText(this);

        findViewById(R.id.btn_test_server).setOnClickListener(this);
        findViewById(R.id.btn_huidu_server).setOnClickListener(this);
        findViewById(R.id.btn_real_server).setOnClickListener(this);
        mIp = ((EditText) findViewById(R.id.et_ip));
        mPort = ((EditText) findViewById(R.id.et_port));
        findViewById(R.id.btn_change_server).setOnClickListener(this);
        findViewById(R.id.tv_log_level_switch).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_test_server:
                DebugOptionUtil.setUpRdServer(this);
                break;
            case R.id.btn_huidu_server:
                DebugOptionUtil.setUpQaServer(this);
                break;
            case R.id.btn_real_server:
                DebugOptionUtil.setUpReleaseServer(this);
                break;
            case R.id.btn_change_server:
                // Both fields are trimmed before validation, so spaces around the typed value are
                // accepted. On a bad value a toast is shown and nothing is saved.
                ip = mIp.getText().toString().trim();
                if (!DebugConsoleUtil.isStringIpValid(ip)) {
                    ToastUtils.show("ip输入有误！", Toast.LENGTH_SHORT);
                    return;
                }

                portString = mPort.getText().toString().trim();
                if (!DebugConsoleUtil.isStringPortValid(portString)) {
                    ToastUtils.show("port输入有误！", Toast.LENGTH_SHORT);
                    return;
                }

                // Parsed only after isStringPortValid accepted the string. The custom flag is set
                // and the address saved before the preset flags are adjusted.
                port = Integer.parseInt(portString);
                YYGlobals.useCustomServer(true, this);
                saveServerAddress(ip, port);

                // This leaves at most one of test and huidu on. If both were on, the first check
                // turns huidu off, the second then finds it off, and test stays on. getServerText
                // checks the custom flag first, so custom is what it reports either way.
                if (YYGlobals.isUseTestServer(this)) {
                    YYGlobals.useHuiduServer(false, this);
                }
                if (YYGlobals.isUseHuiduServer(this)) {
                    YYGlobals.useTestServer(false, this);
                }
                ClientLet.resetAppConfig();
                break;
            case R.id.tv_log_level_switch:
                switchLogLevel();
                break;
        }
    }

    private void switchLogLevel() {
        // Does nothing in release builds. Otherwise the dialog offered depends on the current
        // YYDebug.DEBUG, so each confirmed tap flips the mode.
        if (YYDebug.RELEASE_VERSION) {
            return;
        }
        if (YYDebug.DEBUG) {
            show(0, "切换到Release模式？", R.string.ok, R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // The app log, remote log and client are all moved to INFO together, so
                        // they agree on one level.
                        YYDebug.DEBUG = false;
                        Log.setLogLevel(android.util.Log.INFO);
                        RemoteLog.setLogLevel(android.util.Log.INFO);
                        ClientLet.setDebug(false);
                        ClientLet.setLogLevel(android.util.Log.INFO);
                        ToastUtils.show("当前为Release模式", Toast.LENGTH_SHORT);
                    }
                }
            });
        } else {
            show(0, "切换到Debug模式？", R.string.ok, R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        YYDebug.DEBUG = true;
                        Log.setLogLevel(android.util.Log.VERBOSE);
                        RemoteLog.setLogLevel(android.util.Log.VERBOSE);
                        ClientLet.setDebug(true);
                        ClientLet.setLogLevel(android.util.Log.VERBOSE);
                        ToastUtils.show("当前为Debug模式", Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    /**
     * Returns without change while the dialog is visible, so a second tap cannot stack or rewrite
     * it. A msgId of 0 skips setTitle, and content is parsed as HTML. Both buttons share one
     * listener, which is why callers test which against BUTTON_POSITIVE.
     */
    public synchronized void show(int msgId, String content, int yesId, int noId,
                                  DialogInterface.OnClickListener listener) {
        if (mUpgradeDlg == null) {
            mUpgradeDlg = new AlertDialog.Builder(this).create();
        }
        if (mUpgradeDlg.isShowing()) {
            return;
        }
        if (msgId != 0) {
            mUpgradeDlg.setTitle(getText(msgId));
        }
        mUpgradeDlg.setMessage(Html.fromHtml(content));

        mUpgradeDlg.setButton(DialogInterface.BUTTON_POSITIVE, getText(yesId), listener);
        mUpgradeDlg.setButton(DialogInterface.BUTTON_NEGATIVE, getText(noId), listener);

        // Touching outside cannot dismiss the dialog; a button must be chosen.
        mUpgradeDlg.setCanceledOnTouchOutside(false);
        mUpgradeDlg.show();
    }

    private void displayCurrentServerText(Context context) {
        if (mCurrentServer == null) return;
        String text = DebugOptionUtil.getServerText(context);
        mCurrentServer.setText(text);
    }

    private void saveServerAddress(String ip, int port) {
        YYGlobals.saveServerIp(this, ip);
        YYGlobals.saveServerPort(this, port);
    }

}
