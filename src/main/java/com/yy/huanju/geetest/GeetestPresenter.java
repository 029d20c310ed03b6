/*
 * Runs one Geetest captcha session and reports its outcome to mBaseView. startGeeTest3 records the
 * user's id, account type and uid, sets up the SDK helper mGt3GeetestUtils and shows its dialog.
 * The callback object installed in the constructor then receives each SDK stage. Those callbacks
 * copy the first response's gt, challenge and new_captcha into the second-request parameters,
 * close the RequestMarker timings opened earlier, and send BLiveStatSdk events. mFakeStep and
 * mCallOnGeeTest3Fail carry state between callbacks, and each startGeeTest3 resets both.
 */
package com.yy.huanju.geetest;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.geetest.a.a_2;
import com.geetest.gt3unbindsdk.Bind.GT3GtDialogBind;
import com.geetest.gt3unbindsdk.Bind.GT3View;
import com.geetest.gt3unbindsdk.Bind.ad;
import com.geetest.gt3unbindsdk.Bind.b_2;
import com.geetest.gt3unbindsdk.Bind.c_2;
import com.geetest.gt3unbindsdk.Bind.e_2;
import com.geetest.gt3unbindsdk.Bind.l;
import com.geetest.gt3unbindsdk.Bind.m;
import com.geetest.gt3unbindsdk.Bind.n;
import com.geetest.gt3unbindsdk.Bind.o;
import com.geetest.gt3unbindsdk.Bind.p;
import com.geetest.gt3unbindsdk.Bind.t;
import com.geetest.gt3unbindsdk.w;
import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.commonModel.OsUtil;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.util.Log;
import com.yy.sdk.http.HttpManager;
import com.yy.sdk.http.OnHttpUploadListener;
import com.yy.sdk.module.alert.AlertLet;
import com.yy.sdk.module.alert.HttpAlertEventWrapper;
import com.yy.sdk.protocol.HttpStatistic;
import com.yy.sdk.util.YYDebug;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.network.util.DeviceId;
import sg.bigo.sdk.blivestat.BLiveStatSdk;

/**
 * Implements GeetestBaseView so it can be passed to its own GeetestModel as that model's view.
 * mBaseView is the screen that actually receives results.
 */
public class GeetestPresenter implements GeetestBaseView {
    private static final String TAG = "GeetestPresenter";
    private GeetestBaseView mBaseView;
    private GeetestModel mGeetestModel;
    private Context mContext;
    private c_2 mGt3GeetestUtils;
    /**
     * Reset to false by every startGeeTest3. Set to true by handleGeeDialogError and by the
     * null-response branch of handleGeeFirstResult.
     */
    private boolean mCallOnGeeTest3Fail = false; // 是否进入过失败回调，如果回调过就为true，避免反复回调
    /**
     * These three fields are filled from the first SDK response in handleGeeFirstResult and sent
     * back in gt3SecondResult. They keep their initial values if that response is null or a key is
     * missing.
     */
    private String mGtStr = "";
    private String mChallengeStr = "";
    private int mNewCapcha = -1;
    private int mAccountType;
    private int mUid;
    /**
     * Set to STEP_FAKE_CAPTCHA at start and to STEP_FAKE_VALIDATE once the dialog returns a
     * challenge. handleGeeDialogError reads it to choose which stage's timing and event to mark
     * failed. volatile makes a write on one thread visible to reads on another.
     */
    private volatile int mFakeStep = -1; // -1: no fake operation;
    // 1: fake startcaptcha; 2: fake verify
    private static final int STEP_FAKE_CAPTCHA = 1;
    private static final int STEP_FAKE_VALIDATE = 2;
    private String mVersionCode = "";
    private String mUserId = "";
    /**
     * Production endpoints; release builds always use these.
     */
    private static final String captchaURL = "https://captcha.example/StartCaptchaServlet.php";
    private static final String validateURL = "https://captcha.example/VerifyLoginServlet.php";
    // 测试环境使用的服务器配置
    private static final String testCaptchaURL = "https://captcha-test.example/geeStart.php";
    private static final String testValidateURL = "https://captcha-test.example/geeVerify.php";

    /**
     * The Activity is stored as a plain Context; startGeeTest3 later checks it is a non-finishing
     * BaseActivity. Both server URLs are picked here once, so changing the test-server setting
     * afterwards does not affect this instance.
     */
    public GeetestPresenter(GeetestBaseView baseView, Activity context) {
        mBaseView = baseView;
        mGeetestModel = new GeetestModel(this);
        this.mContext = context;
        // Cached because every stat event and every request-parameter map sends it.
        mVersionCode = OsUtil.getVersionName(mContext);
        this.mGt3GeetestUtils = new c_2(this.mContext);
        String mGtServer = getCaptchaURL();
        String mNewFailback = getValidateURL();
        String lang;
        if (Locale.getDefault().getLanguage() == null) {
            lang = "zh";
        } else {
            lang = Locale.getDefault().getLanguage();
        }
        // The default locale's language is handed to the helper and to its server configuration.
        this.mGt3GeetestUtils.f = lang;
        this.mGt3GeetestUtils.e = new b_2(mGtServer, mNewFailback, lang);
        this.mGt3GeetestUtils.C = new c_2.a_2() {
            @Override
            public boolean gt3SetIsCustom() {
                return false;
            }

            @Override
            public void gt3GetDialogResult(boolean result, String errorMsg) {
            }

            @Override
            public void gt3CloseDialog() {
                mBaseView.onGeeTest3CloseDialog();
            }

            @Override
            public void gt3CancelDialog() {
                mBaseView.onGeeTest3CancleDialog();
            }

            @Override
            public void gt3DialogReady() {
                // Closes the overall success-rate timing opened in startGeeTest3; gt3AjaxResult
                // can close it as well.
                reportGeeValidVerifyEventToHive();
                sg.bigo.sdk.network.stat2.RequestMarker.getInstance().markSuccess(HttpStatistic.kFakeUriGeeSuccessRate, GeetestPresenter.this);
            }

            @Override
            public void gt3FirstGo() {
                // Opens the first-request timing, which handleGeeFirstResult closes.
                sg.bigo.sdk.network.stat2.RequestMarker.getInstance().markStart(HttpStatistic.kFakeUriGeeFirstReq.intValue(), GeetestPresenter.this);
                reportGeeApi1RequetsEventToHive();
            }

            @Override
            public void gt3FirstResult(JSONObject jsonObject) {
                handleGeeFirstResult(jsonObject);
            }

            @Override
            public void gt3GetDialogResult(String result) {
                // 拿到客户端识别结束后的validate和challenge等信息
                try {
                    // Only a non-empty result with a non-empty geetest_challenge moves the session
                    // to the validate stage and opens the validate timing. getString throws if the
                    // key is absent; the exception is caught and logged, and mFakeStep stays
                    // unchanged.
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (!TextUtils.isEmpty(jsonObject.getString("geetest_challenge"))) {
                            mFakeStep = STEP_FAKE_VALIDATE;
                            sg.bigo.sdk.network.stat2.RequestMarker.getInstance().markStart(HttpStatistic.kFakeUriGeeValidateUrl.intValue(), GeetestPresenter.this);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "gt3GetDialogResult error", e);
                }

            }

            @Override
            public Map<String, String> gt3SecondResult() {
                // Second-stage parameters. They combine the first response's values with the user
                // fields that startGeeTest3 stored.
                Map<String, String> map = new HashMap<String, String>();
                map.put("gt", mGtStr);
                map.put("challenge", mChallengeStr);
                // Sent as "-1" when no first response was parsed.
                map.put("new_captcha", mNewCapcha + "");
                // 手动传参到自己业务的服务器
                map.put("userId", mUserId);
                // Masks the signed int to its unsigned 32-bit value. For example, mUid -1 is sent
                // as 4294967295.
                long longUid = 0x00000000ffffffffL & mUid;
                map.put("uid", longUid + "");
                map.put("accountType", mAccountType + "");
                map.put("versioncode", mVersionCode);
                return map;
            }

            @Override
            public void gt3DialogSuccessResult(String result) {
                handleGeeDialogSuccessResult(result);
            }

            @Override
            public void gt3AjaxResult(String result) {
                // Both "success" and "forbidden" close the success-rate timing as success. Every
                // result, including other values, is still reported as verify_type.
                if (result.equals("success") || result.equals("forbidden")) {
                    reportGeeValidVerifyEventToHive();
                    sg.bigo.sdk.network.stat2.RequestMarker.getInstance().markSuccess(HttpStatistic.kFakeUriGeeSuccessRate, GeetestPresenter.this);
                }
                reportGeeVerifyTypeEventToHive(result);
            }

            @Override
            public Map<String, String> gt3CaptchaApi1() {
                // First-stage parameters. gt and challenge are not known yet, so only version and
                // user fields are sent.
                Map<String, String> map = new HashMap<String, String>();
                map.put("versioncode", mVersionCode);
                // 手动传参到自己业务的服务器
                map.put("userId", mUserId);
                long longUid = 0x00000000ffffffffL & mUid;
                map.put("uid", longUid + "");
                map.put("accountType", mAccountType + "");
                return map;
            }

            @Override
            public void gt3DialogOnError(String error) {
                handleGeeDialogError(error);
            }

            @Override
            public void gt3GeetestStatisticsJson(JSONObject mGt3StatisticJson) {
                // 统计数据上报到服务器
                handleGeeStatJson(mGt3StatisticJson, mUserId);
            }
        };
        this.mGt3GeetestUtils.D = 1000 * 15;
    }

    /**
     * Release builds always return captchaURL. Other builds return testCaptchaURL only when the
     * test server is enabled; otherwise they also return captchaURL.
     */
    private String getCaptchaURL() {
        String mGtServer;
        if (YYDebug.RELEASE_VERSION) {
            mGtServer = captchaURL;
        } else {
            // 根据环境切换为相应的服务器
            if (YYGlobals.isUseTestServer(MyApplication.getContext())) {
                mGtServer = testCaptchaURL;
            } else {
                mGtServer = captchaURL;
            }
        }
        return mGtServer;
    }

    /**
     * Same selection rule as getCaptchaURL, applied to the validate endpoint.
     */
    private String getValidateURL() {
        String mNewFailback;
        if (YYDebug.RELEASE_VERSION) {
            mNewFailback = validateURL;
        } else {
            // 根据环境切换为相应的服务器
            if (YYGlobals.isUseTestServer(MyApplication.getContext())) {
                mNewFailback = testValidateURL;
            } else {
                mNewFailback = validateURL;
            }
        }
        return mNewFailback;
    }

    /**
     * 启动极验接口
     */
    public void startGeeTest3(String userId, int accoutype, int uid) {
        // Resetting the guard and stage lets a new session report its own failure even after an
        // earlier one failed. These fields must be set before the SDK calls gt3CaptchaApi1 or
        // gt3SecondResult, which read them.
        mCallOnGeeTest3Fail = false;
        mFakeStep = STEP_FAKE_CAPTCHA;
        mUserId = userId;
        mAccountType = accoutype;
        mUid = uid;
        // Opens the captcha and overall success-rate timings. They are closed by
        // handleGeeFirstResult, by the ready and ajax callbacks, or by the failure paths.
        sg.bigo.sdk.network.stat2.RequestMarker.getInstance().markStart(HttpStatistic.kFakeUriGeeCaptchaUrl.intValue(), this);
        sg.bigo.sdk.network.stat2.RequestMarker.getInstance().markStart(HttpStatistic.kFakeUriGeeSuccessRate.intValue(), this);
        reportGeeEventToHive(userId, accoutype, uid);
        // Any non-BaseActivity context fails at once with an empty message. A BaseActivity that is
        // finishing or finished gets no callback at all; only the stats above are sent.
        if (mContext != null && mContext instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) mContext;
            if (!activity.isFinishing() && !activity.isFinished()) {
                c_2 gt3GeetestUtils = this.mGt3GeetestUtils;
                Context context = this.mContext;
                android.util.Log.i("Timessss", "getGeetest启动");
                gt3GeetestUtils.a();
                // The context is assigned here before the later checks and the dialog construction
                // read it.
                gt3GeetestUtils.c = context;
                gt3GeetestUtils.r = true;
                gt3GeetestUtils.s = true;
                gt3GeetestUtils.a = 2;
                gt3GeetestUtils.d = new l();
                w.a();
                gt3GeetestUtils.q = w.b();
                if (!e_2.a(gt3GeetestUtils.c.getApplicationContext()).c) {
                    gt3GeetestUtils.p = null;
                } else {
                    if (e_2.a.size() == 0) {
                        e_2.a.add(0, e_2.c());
                        gt3GeetestUtils.p = e_2.a.toString();
                    } else {
                        gt3GeetestUtils.p = e_2.a.toString();
                    }
                }
                gt3GeetestUtils.f();
                gt3GeetestUtils.m = gt3GeetestUtils.new b_2((byte) 0);
                gt3GeetestUtils.m.execute();
                // The cast holds because mContext passed the BaseActivity check above. The dialog
                // is skipped if the activity has started finishing since then.
                if (gt3GeetestUtils.c != null && !((Activity) gt3GeetestUtils.c).isFinishing()) {
                    gt3GeetestUtils.B = new GT3GtDialogBind(
                            gt3GeetestUtils.c);
                    gt3GeetestUtils.B.c = gt3GeetestUtils.f;
                    Window mWindow = gt3GeetestUtils.B.getWindow();
                    WindowManager.LayoutParams lps = mWindow.getAttributes();
                    mWindow.setGravity(Gravity.CENTER);
                    mWindow.setAttributes(lps);
                    // An exception from show() is only printed, so the cancel, key and q listeners
                    // below are still attached.
                    try {
                        gt3GeetestUtils.B.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    gt3GeetestUtils.B.setOnCancelListener(new m(gt3GeetestUtils));
                    gt3GeetestUtils.B.setOnKeyListener(new n(gt3GeetestUtils));
                    gt3GeetestUtils.B.q = new o(gt3GeetestUtils);
                }
                // Assigned whether or not the dialog was built.
                gt3GeetestUtils.e.b = new p(gt3GeetestUtils);
            }
        } else {
            if (mBaseView != null) {
                mBaseView.onGeeTest3Fail("");
            }
        }
    }

    /**
     * Delegates to GeetestModel. Any onGetGeePicFail the model sends back to this presenter is
     * forwarded to mBaseView.
     */
    public void getGeePic(String phone, int mCountryCode, int source) {
        mGeetestModel.getGeePic(phone, mCountryCode, 1, source);
    }

    /**
     * A null input is logged and dropped, and nothing is uploaded.
     */
    private void handleGeeStatJson(JSONObject mGt3StatisticJson, String userId) {
        if (mGt3StatisticJson == null) {
            Log.e(TAG, "handleGeeStatJson jsonObject is null");
            return;
        }
        // Wraps the SDK statistics under gt_statlog, together with app version, user id and device
        // id.
        JSONObject result = new JSONObject();
        try {
            result.put("version", mVersionCode);
            result.put("user_id", userId);
            result.put("device_id", DeviceId.getDeviceId(mContext));
            result.put("gt_statlog", mGt3StatisticJson);
            // Upload success is ignored and failure is only logged, so the upload never changes
            // the captcha flow.
            HttpManager.getInstance().sendGeeTestJsonByOkHttp(result, new OnHttpUploadListener() {
                @Override
                public void onSuccess(int responseCode, String postResp) {
                }

                @Override
                public void onFailure(int responseCode, String postResp, Throwable throwable) {
                    Log.e(TAG, "handleGeeStatJson send fail errorCode : " + responseCode + " result : " + postResp);
                }

                @Override
                public void onProgress(int send, int total) {

                }
            });
        } catch (Exception e) {
            Log.e(TAG, "handleGeeStatJson exception", e);
        }
    }

    private void handleGeeDialogError(String error) {
        // Errors _01 and _12 skip the alert and the timings but still reach the fail-once block
        // below.
        if (!error.equals("_01") && !error.equals("_12")) {
            // 错误码 _01 和 _12 不上报
            HttpAlertEventWrapper alertEventWrapper = new HttpAlertEventWrapper();
            alertEventWrapper.eventType = 7;
            alertEventWrapper.errorType = 11;
            alertEventWrapper.uri = 135;
            alertEventWrapper.seq = -1;
            alertEventWrapper.extra = "极验上报ErrorCode : " + error + " hello_version : "
                    + OsUtil.getVersionName(mContext);
            AlertLet.reportHttpAlert(alertEventWrapper);
            // The stage comes from mFakeStep. With -1, only the overall success-rate timing is
            // marked failed.
            if (mFakeStep == STEP_FAKE_CAPTCHA) {
                sg.bigo.sdk.network.stat2.RequestMarker.getInstance().markFailed(HttpStatistic.kFakeUriGeeCaptchaUrl, this);
                reportGeeErrCaptchaEventToHive(error);
            } else if (mFakeStep == STEP_FAKE_VALIDATE) {
                sg.bigo.sdk.network.stat2.RequestMarker.getInstance().markFailed(HttpStatistic.kFakeUriGeeValidateUrl, this);
                reportGeeErrValidateEventToHive(error);
            }
            sg.bigo.sdk.network.stat2.RequestMarker.getInstance().markFailed(HttpStatistic.kFakeUriGeeSuccessRate, this);
        }

        // Only the first error of a session reaches mBaseView. Later errors are dropped until
        // startGeeTest3 resets the guard.
        if (!mCallOnGeeTest3Fail) {
            mBaseView.onGeeTest3Fail(error);
            Log.e(TAG, "handleGeeDialogError error" + error);
            mCallOnGeeTest3Fail = true;
        }
    }

    /**
     * "1" means the server accepted the validate data. Any other non-empty value, and an empty
     * value, each fail with a different message, mark the validate timing failed and call the
     * helper's e().
     */
    private void handleGeeDialogSuccessResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            if (result.equals("1")) {
                // validate正确
                sg.bigo.sdk.network.stat2.RequestMarker.getInstance().markSuccess(HttpStatistic.kFakeUriGeeValidateUrl, this);
                // mBaseView learns of success before the dialog switches to its success layout.
                mBaseView.onGeeTest3Success();
                // 在对话框中显示验证成功的界面
                c_2 gt3GeetestUtils = this.mGt3GeetestUtils;
                // The success layout is drawn only if a dialog was built in startGeeTest3.
                if (gt3GeetestUtils.B != null) {
                    GT3GtDialogBind dialog = gt3GeetestUtils.B;
                    dialog.setContentView(a_2.i.gt3_success_progressdialog);
                    dialog.s = dialog.findViewById(a_2.g.gt3_success_view2);
                    dialog.r = (RelativeLayout) dialog.findViewById(a_2.g.gt3_success_lll);
                    new ad();
                    if (ad.a()) {
                        dialog.r.setVisibility(View.VISIBLE);
                        dialog.s.setVisibility(View.VISIBLE);
                    } else {
                        dialog.r.setVisibility(View.INVISIBLE);
                        dialog.s.setVisibility(View.INVISIBLE);
                    }
                    GT3View successView = (GT3View) dialog.findViewById(a_2.g.gt3_success_iv);
                    successView.a();
                    successView.setGtListener(new t(dialog));
                }
            } else {
                // validate错误
                Log.e(TAG, " handleGeeDialogSuccessResult result is error ： " + result);
                // This failure path and the empty-result path call onGeeTest3Fail directly,
                // without checking or setting mCallOnGeeTest3Fail.
                mGt3GeetestUtils.e();
                mBaseView.onGeeTest3Fail(mContext.getString(R.string.gt3_server_bad_resp));
                sg.bigo.sdk.network.stat2.RequestMarker.getInstance().markFailed(HttpStatistic.kFakeUriGeeValidateUrl, this);
            }
        } else {
            // validate错误
            mBaseView.onGeeTest3Fail(mContext.getString(R.string.gt3_server_empty_resp));
            Log.e(TAG, " handleGeeDialogSuccessResult result is invalid");
            mGt3GeetestUtils.e();
            sg.bigo.sdk.network.stat2.RequestMarker.getInstance().markFailed(HttpStatistic.kFakeUriGeeValidateUrl, this);
        }

    }

    /**
     * Any response, even null, closes the first-request and captcha timings as success.
     */
    private void handleGeeFirstResult(JSONObject jsonObject) {
        reportGeeApi1ResponseEventToHive();
        sg.bigo.sdk.network.stat2.RequestMarker.getInstance().markSuccess(HttpStatistic.kFakeUriGeeFirstReq, this);
        sg.bigo.sdk.network.stat2.RequestMarker.getInstance().markSuccess(HttpStatistic.kFakeUriGeeCaptchaUrl, this);
        if (jsonObject != null) {
            // success starts at 0, so a JSONException on "success" reports the fallback event. If
            // a later key throws, the fields after it keep their previous values.
            int success = 0;
            try {
                success = jsonObject.getInt("success");
                mGtStr = jsonObject.getString("gt");
                mChallengeStr = jsonObject.getString("challenge");
                mNewCapcha = jsonObject.getInt("new_captcha");
            } catch (JSONException e) {
                Log.e(TAG, "handleGeeFirstResult JSONException : ", e);
                e.printStackTrace();
            }
            if (success != 1) {
                reportGeeGotoFailBackEventToHive();
            }
        } else {
            // A null response fails the session once with "-1" and marks the success-rate timing
            // failed.
            if (!mCallOnGeeTest3Fail) {
                Log.e(TAG, "handleGeeFirstResult jsonObject == null");
                sg.bigo.sdk.network.stat2.RequestMarker.getInstance().markFailed(HttpStatistic.kFakeUriGeeSuccessRate, this);
                mBaseView.onGeeTest3Fail("-1");
                mCallOnGeeTest3Fail = true;
            }
        }

    }

    @Override
    public void onGetGeePicFail(String errMsg) {
        mBaseView.onGetGeePicFail(errMsg);
    }

    /**
     * These four callbacks are empty. mBaseView gets these outcomes from the SDK callback object,
     * not through this presenter.
     */
    @Override
    public void onGeeTest3Success() {
        // do nothing
    }

    @Override
    public void onGeeTest3Fail(String errMsg) {
        // do nothing

    }

    @Override
    public void onGeeTest3CancleDialog() {
        // do nothing
    }

    @Override
    public void onGeeTest3CloseDialog() {
        // do nothing
    }

    /**
     * Forwarded unchanged from the model to mBaseView.
     */
    @Override
    public void onDontNeedGeetest() {
        mBaseView.onDontNeedGeetest();
    }

    /**
     * Returns null before startGeeTest3 has built the dialog, or if the activity was finishing at
     * that point.
     */
    public GT3GtDialogBind getDialog() {
        if (mGt3GeetestUtils != null) {
            return mGt3GeetestUtils.B;
        } else {
            return null;
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Calls the helper's h() and then f(); does nothing when the helper is null.
     */
    public void clearGeeTest() {
        if (mGt3GeetestUtils != null) {
            mGt3GeetestUtils.h();
            mGt3GeetestUtils.f();
        }
    }

    /**
     * Each report helper sends one event immediately under its own fixed id and always includes
     * hello_version. This one also sends the unsigned uid, the account type and the user id.
     */
    private void reportGeeEventToHive(String userId, int type, int uid) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid & 0x00000000ffffffffL));
        params.put("type", String.valueOf(type));
        params.put("userId", userId);
        params.put("hello_version", mVersionCode);
        BLiveStatSdk.getInstance().reportGeneralEventImmediately("0301002", params);
    }

    /**
     * Sent only from handleGeeDialogError while mFakeStep is STEP_FAKE_CAPTCHA.
     */
    private void reportGeeErrCaptchaEventToHive(String errorCode) {
        Map<String, String> params = new HashMap<>();
        params.put("error_code", errorCode);
        params.put("hello_version", mVersionCode);
        BLiveStatSdk.getInstance().reportGeneralEventImmediately("0301003", params);
    }

    /**
     * Sent only from handleGeeDialogError while mFakeStep is STEP_FAKE_VALIDATE.
     */
    private void reportGeeErrValidateEventToHive(String errorCode) {
        Map<String, String> params = new HashMap<>();
        params.put("error_code", errorCode);
        params.put("hello_version", mVersionCode);
        BLiveStatSdk.getInstance().reportGeneralEventImmediately("0301004", params);
    }

    private void reportGeeApi1RequetsEventToHive() {
        Map<String, String> params = new HashMap<>();
        params.put("api1request", "true");
        params.put("hello_version", mVersionCode);
        BLiveStatSdk.getInstance().reportGeneralEventImmediately("0301005", params);
    }

    private void reportGeeApi1ResponseEventToHive() {
        Map<String, String> params = new HashMap<>();
        params.put("api1response", "true");
        params.put("hello_version", mVersionCode);
        BLiveStatSdk.getInstance().reportGeneralEventImmediately("0301006", params);
    }

    /**
     * Uses the same api1response parameter as the response event; only the event id tells the two
     * apart.
     */
    private void reportGeeGotoFailBackEventToHive() {
        Map<String, String> params = new HashMap<>();
        params.put("api1response", "true");
        params.put("hello_version", mVersionCode);
        BLiveStatSdk.getInstance().reportGeneralEventImmediately("0301007", params);
    }

    private void reportGeeValidVerifyEventToHive() {
        Map<String, String> params = new HashMap<>();
        params.put("hello_version", mVersionCode);
        BLiveStatSdk.getInstance().reportGeneralEventImmediately("0301008", params);
    }

    /**
     * type is the raw gt3AjaxResult string, sent whatever its value.
     */
    private void reportGeeVerifyTypeEventToHive(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("hello_version", mVersionCode);
        params.put("verify_type", type);
        BLiveStatSdk.getInstance().reportGeneralEventImmediately("0301009", params);
    }
}
