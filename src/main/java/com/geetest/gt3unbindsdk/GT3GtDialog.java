/*
 * Dialog that shows a GT3GtWebView loading a verification page, whose query string carries the
 * ids, language, servers and custom parameter given to the constructor. Width c is computed from
 * screen metrics and density at construction. onCreate and a() size the view from c and the height
 * percentage f, swapping the axes in landscape. Script on the page calls back through the
 * JSInterface bridge, whose methods hand UI work to the activity's UI thread and report to the
 * listener set with a(a_2). show() and dismiss() keep the e flag, and dismiss() and b() tear down
 * the web view. The context is cast to Activity throughout.
 */
package com.geetest.gt3unbindsdk;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class GT3GtDialog extends Dialog {
    protected static final String a = "GtDialog";
    private String r;
    private String s;
    private String t;
    private String u;
    private String v;
    private String w;
    private String x;
    private String y;

    private String m = "zh-cn";
    /**
     * Base page address; the query string k is appended to it.
     */
    private String j = "https://static.geetest.com/static/appweb/app3-index.html";
    private String l = "embed";
    GT3GtWebView d;
    private String k;
    Context b;

    private int q = 10000;
    private Boolean n = false;
    a_2 i;
    Dialog o = this;

    /**
     * Target size in pixels from f(): the view's width in portrait and its height in landscape.
     */
    int c;
    private int p;

    /**
     * Set true by show() and false by dismiss().
     */
    public Boolean e = false;

    /**
     * View height as a percentage of c in portrait; 0 means wrap content.
     */
    int f;

    /**
     * gtReady does nothing while g is true; when it runs it sets h.
     */
    boolean g = false;
    boolean h = false;

    public GT3GtDialog(Context context, String gtId, String challenge, String apiServer, String uStaticServers, String paramKey, String paramValue, String language, int heightPercent, int timeout) {
        super(context);
        this.m = language;
        this.f = heightPercent;
        this.b = context;
        this.r = gtId;
        this.s = challenge;
        // An empty apiServer falls back to the host "api.geetest.com".
        if (apiServer.equals("") || apiServer.length() == 0) {
            this.u = "api.geetest.com";
        } else {
            this.u = apiServer;
        }
        v = uStaticServers;
        // The square brackets are stripped, so "[a.com, b.com]" becomes "a.com, b.com" in the
        // query.
        v = v.replace("[", "");
        v = v.replace("]", "");
        this.x = paramKey;
        this.y = paramValue;
        this.d = new GT3GtWebView(context);
        this.d.setTimeout(timeout);
        this.d.setGtWebViewListener(new q(this));
        // The bridge is registered before loadUrl so that the loaded page can call it as
        // JSInterface.
        this.d.addJavascriptInterface(new b_2(), "JSInterface");

        // The custom pair is sent as paramKey=paramValue, and the key is also sent as type: key
        // "x" with value "1" gives "&x=1&type=x".
        k = "?&gt=" + this.r + "&challenge=" + this.s + "&lang=" + this.m
                + "&title=&" + this.x + "=" + this.y + "&type="
                + this.x + "&api_server=" + this.u
                + "&static_servers=" + this.v
                + "&width=100%&timoout=15000";
        String urlString = j + k;
        // super(context) has run, so getContext() is usable for the size computation.
        c = f();
        p = g();

        try {
            this.d.loadUrl(urlString);
            this.d.buildLayer();
        } catch (Exception e) {
            if (i != null) {
                i.a("204u", false);
            }
        }
    }

    private void d() {
        this.d.stopLoading();
    }

    private void a(Context context, int timeout) {
        this.d = new GT3GtWebView(context);
        this.d.setTimeout(timeout);
        this.d.setGtWebViewListener(new q(this));
        this.d.addJavascriptInterface(new b_2(), "JSInterface");

        k = "?&gt=" + this.r + "&challenge=" + this.s + "&lang=" + this.m
                + "&title=&"
                + this.x + "=" + this.y + "&type="
                + this.x + "&api_server=" + this.u
                + "&static_servers=" + this.v
                + "&width=100%&timoout=15000";
        c = f();
        p = g();

        String urlString = j + k;
        try {
            this.d.loadUrl(urlString);
            this.d.buildLayer();
        } catch (Exception e) {
            if (i != null) {
                i.a("204u", false);
            }
        }
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    public interface a_2 {
        void a();

        void a(String code, Boolean isJs);

        void b();

        void c();

        void d();

        void a(boolean isSuccess, String result);
    }

    private float e() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    private int f() {
        int w = z.b(getContext());
        int h = z.a(getContext());
        float density = e();
        // Example: w = 1080, h = 1920 and density 3 give size 810 and target 648. That is 216 dp,
        // which is below 290, so the width becomes 868 px. When w >= h, size is h itself.
        int size = w < h ? w * 3 / 4 : h;
        // 显示尺寸
        int targetWidth = size * 4 / 5;
        if ((int) (targetWidth / density + 0.5f) < 290)
            targetWidth = (int) (289.5f * density);
        return targetWidth;
    }

    private int g() {
        int w = z.b(getContext());
        int h = z.a(getContext());
        // A fixed 500 dp in pixels, e.g. 1500 at density 3, whatever w and h are.
        int height = (int) (500 * e());
        return height;
    }

    public final void a(a_2 listener) {
        // Only one listener is held; a new call replaces the old one.
        this.i = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, or Android throws when the window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // NO title
        setContentView(d);
        if (b != null) {
            ViewGroup.LayoutParams params;
            if (b.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // setContentView above has attached d, so its layout params exist and are edited
                // in place.
                params = d.getLayoutParams();
                params.width = c;
                if (f != 0) {
                    // Example: c = 868 and f = 50 give a height of 434.
                    params.height = (int) ((f / 100.f) * c);
                } else {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                d.setLayoutParams(params);
            } else {
                params = d.getLayoutParams();
                params.height = c;
                // f = 50, c = 868 gives width 1736; f = 0 wraps the content.
                params.width = f != 0 ? (int) (c / (f / 100.f)) : ViewGroup.LayoutParams.WRAP_CONTENT;
                d.setLayoutParams(params);
            }
        }
    }

    public final void a() {
        if (b != null) {
            // Repeats onCreate's sizing, but only while the dialog is showing and b is still set.
            // The two copies must be changed together.
            if (isShowing()) {
                ViewGroup.LayoutParams params;
                if (b.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    params = d.getLayoutParams();
                    params.width = c;
                    if (f != 0) {
                        params.height = (int) ((f / 100.f) * c);
                    } else {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    d.setLayoutParams(params);
                } else {
                    params = d.getLayoutParams();
                    params.height = c;
                    params.width = f != 0 ? (int) (c / (f / 100.f)) : ViewGroup.LayoutParams.WRAP_CONTENT;
                    d.setLayoutParams(params);
                }
            }
        }
    }

    public final void b() {
        // After this, show() and dismiss() skip their super calls because b is null, and a() does
        // nothing.
        this.b = null;
        if (this.d != null) {
            this.d.destroy();
        }
        this.d = null;
    }

    @Override
    public void show() {
        // e becomes true even when the activity is finishing and the dialog is therefore not
        // shown.
        e = true;
        // Casting null gives null, so a cleared b is just skipped. A context that is not an
        // Activity throws ClassCastException.
        if ((Activity) b != null && !((Activity) b).isFinishing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        e = false;
        if (d != null) {
            // The bridge is detached and the view is removed from its parent before destroy. d
            // stays referenced after it is destroyed.
            d.removeJavascriptInterface("JSInterface");
            ViewGroup parent = (ViewGroup) d.getParent();
            if (parent != null) {
                parent.removeView(d);
            }
            d.removeAllViews();
            d.destroy();
        }
        if ((Activity) b != null) {
            super.dismiss();
        }
    }

    public final void c() {
        // Shakes the view sideways by up to 4 px each way, two full left-right swings in 17
        // keyframes over 500 ms.
        ObjectAnimator animator = ObjectAnimator.
                ofFloat(d,
                        "translationX",
                        0.f, 2.f, 4.f, 2.f, 0.f, -2.f, -4.f, -2.f, 0.f, 2.f, 4.f, 2.f, 0.f, -2.f, -4.f, -2.f, 0.f);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * WebView calls these methods on a background thread, not the UI thread, so each one posts any
     * UI work through runOnUiThread.
     */
    public final class b_2 {
        @JavascriptInterface
        public final void gtCallBack(String code, String result, String msg) {
            try {
                // The code is parsed before the activity check. A non-numeric code is only
                // printed, and nothing is posted.
                int codeInt = Integer.parseInt(code);
                if (b == null || ((Activity) b).isFinishing()) {
                    return;
                }
                ((Activity) b).runOnUiThread(new r(this, codeInt, result));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public final void gtClose() {
            if (b == null || ((Activity) b).isFinishing()) {
            } else {
                ((Activity) b).runOnUiThread(new s(this));
            }

            // The listener's c() is called even when the activity is finishing and nothing was
            // posted.
            if (i != null) {
                i.c();
            }
        }

        @JavascriptInterface
        public final void gtReady() {
            if (!g) {
                h = true;
                if ((Activity) b != null && !((Activity) b).isFinishing()) {
                    ((Activity) b).runOnUiThread(new t(this));
                    // The listener is told only when the activity is alive, with an empty code and
                    // true.
                    if (i != null) {
                        i.a("", true);
                    }
                }
            }
        }

        @JavascriptInterface
        public final void gt3Error(String code) {
            if (b == null || ((Activity) b).isFinishing()) {
            } else {
                ((Activity) b).runOnUiThread(new u(this));
            }
            try {
                // Invalid JSON, or JSON without error_code, throws a JSONException, which is only
                // printed. The UI runnable has already been posted by then.
                JSONObject jsonObject = new JSONObject(code);
                if (i != null) {
                    // Letters are removed from error_code before it is passed on, so "x12" is
                    // reported as "12".
                    i.a(jsonObject.getString("error_code").replaceAll("[a-zA-Z]", ""), false);
                    if ("21".equals(jsonObject.getString("error_code").replaceAll("[a-zA-Z]", ""))) {
                        a_2 listener = i;
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
