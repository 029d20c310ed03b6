// Stand-in for the Geetest gt3unbindsdk (minified Bind.c = GT3GeetestUtilsBind): holds the captcha flow state; the captcha service is not there, so the flow ends in gt3DialogOnError and nothing is ever verified.
package com.geetest.gt3unbindsdk.Bind;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import java.util.Map;

public class c_2 {
    private static final String TAG = "GT3GeetestUtils";
    /** Error code reported to the app: the captcha SDK is not available. */
    public static final String ERROR_SDK_NOT_AVAILABLE = "_sdk_unavailable";

    /** The app's callbacks for the captcha flow. */
    public interface a_2 {
        boolean gt3SetIsCustom();

        void gt3GetDialogResult(boolean result, String errorMsg);

        void gt3CloseDialog();

        void gt3CancelDialog();

        void gt3DialogReady();

        void gt3FirstGo();

        void gt3FirstResult(JSONObject jsonObject);

        void gt3GetDialogResult(String result);

        Map<String, String> gt3SecondResult();

        void gt3DialogSuccessResult(String result);

        void gt3AjaxResult(String result);

        Map<String, String> gt3CaptchaApi1();

        void gt3DialogOnError(String error);

        void gt3GeetestStatisticsJson(JSONObject statisticJson);
    }

    public int a;
    public Context c;
    public l d;
    public com.geetest.gt3unbindsdk.Bind.b_2 e;
    public String f;
    public c_2.b_2 m;
    public String p;
    public String q;
    public boolean r;
    public boolean s;
    public GT3GtDialogBind B;
    public a_2 C;
    /** Request timeout in ms. */
    public int D;

    public c_2(Context context) {
        c = context;
    }

    /** Resets the state of a previous attempt. */
    public void a() {
        if (m != null) {
            m.cancel(true);
            m = null;
        }
        p = null;
        q = null;
    }

    /** Ends the current attempt after a failed validation: closes the dialog. */
    public void e() {
        dismissDialog();
    }

    /** Prepares a new attempt: closes a dialog left from an earlier one. */
    public void f() {
        dismissDialog();
    }

    /** Clears the flow: stops the running request. */
    public void h() {
        if (m != null) {
            m.cancel(true);
            m = null;
        }
    }

    private void dismissDialog() {
        if (B != null && B.isShowing()) {
            try {
                B.dismiss();
            } catch (Exception ex) {
                Log.w(TAG, "dismiss failed", ex);
            }
        }
    }

    /** The first captcha request (API1). Without the SDK it fails, closing the dialog and reporting the error. */
    public class b_2 extends AsyncTask<Void, Void, String> {

        public b_2(byte unused) {
        }

        @Override
        protected String doInBackground(Void... params) {
            return ERROR_SDK_NOT_AVAILABLE;
        }

        @Override
        protected void onPostExecute(String error) {
            Log.w(TAG, "Geetest SDK not available, captcha not verified");
            dismissDialog();
            if (C != null) {
                C.gt3DialogOnError(error);
            }
        }
    }
}
