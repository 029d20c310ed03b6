/*
 * handleUrl chooses an intent by the url's prefix or scheme. Two small builders fill in the extras
 * for SMS and mail. startActivity launches the intent through a weakly held Activity. Every
 * failure path ends as false rather than an exception, which keeps the decision to load the link
 * with the caller.
 */
package com.drarario.daily.ui.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.drarario.daily.util.Logger;

import java.lang.ref.WeakReference;

/**
 * 网页里需要交给其他应用的链接：browser:// 用系统浏览器打开，tel/sms/mailto/geo 交给拨号、短信、邮件、地图。
 * handleUrl 返回 true 表示链接已交出，其余链接由调用方继续处理。
 */
public final class WebViewUrlHandler {

    private static final String TAG = "WebViewUrlHandler";

    private WebViewUrlHandler() {
    }

    /**
     * The view parameter is not read; only the url decides the route. The scheme checks ignore
     * case, but the browser prefix is matched case-sensitively with startsWith.
     */
    public static boolean handleUrl(WeakReference<Activity> activityRef, WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith(WebConstants.BROWSER_PREFIX)) {
            // With the prefix stripped, a target that lacks both the HTTP and HTTPS prefixes gets
            // HTTP_PREFIX prepended. A target that already has either prefix is passed on as it
            // is.
            String target = url.substring(WebConstants.BROWSER_PREFIX.length());
            if (!target.startsWith(WebConstants.HTTP_PREFIX) && !target.startsWith(WebConstants.HTTPS_PREFIX)) {
                target = WebConstants.HTTP_PREFIX + target;
            }
            return startActivity(activityRef, new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
        }
        // A url with no scheme gives a null scheme. A null scheme matches none of the
        // equalsIgnoreCase checks below, so it falls through to false.
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (WebConstants.TEL_SCHEME.equalsIgnoreCase(scheme)) {
            return startActivity(activityRef, new Intent(Intent.ACTION_DIAL, uri));
        }
        if (WebConstants.SMS_SCHEME.equalsIgnoreCase(scheme)) {
            return startActivity(activityRef, buildSmsIntent(url));
        }
        if (WebConstants.MAILTO_SCHEME.equalsIgnoreCase(scheme)) {
            return startActivity(activityRef, buildMailIntent(url));
        }
        if (WebConstants.GEO_SCHEME.equalsIgnoreCase(scheme)) {
            return startActivity(activityRef, new Intent(Intent.ACTION_VIEW, uri));
        }
        return false;
    }

    /**
     * 用页面所在的 Activity 启动外部应用；Activity 已释放或没有应用能处理时返回 false。
     */
    public static boolean startActivity(WeakReference<Activity> activityRef, Intent intent) {
        Activity activity = activityRef != null ? activityRef.get() : null;
        // A cleared weak reference, a finishing Activity or a null intent each return false
        // without any attempt to launch.
        if (activity == null || activity.isFinishing() || intent == null) {
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "no activity for " + intent, e);
            return false;
        } catch (SecurityException e) {
            Logger.error(TAG, "not allowed to start " + intent, e);
            return false;
        }
    }

    // sms:号码?body=内容
    private static Intent buildSmsIntent(String url) {
        // Skips the scheme and the colon by their combined length, so an upper-case scheme is cut
        // just as well.
        String address = url.substring(WebConstants.SMS_SCHEME.length() + WebConstants.COLON.length());
        String body = null;
        // The address is everything before the first '?'. Each &-separated parameter that starts
        // with BODY_PARAM is URI-decoded into body; when several match, the last one wins.
        int query = address.indexOf('?');
        if (query >= 0) {
            String params = address.substring(query + 1);
            address = address.substring(0, query);
            for (String param : params.split(WebConstants.AMPERSAND)) {
                if (param.startsWith(WebConstants.BODY_PARAM)) {
                    body = Uri.decode(param.substring(WebConstants.BODY_PARAM.length()));
                }
            }
        }
        // The data URI is rebuilt from the constant scheme plus the bare address, so the query
        // never reaches the receiving app except as the sms_body extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse(WebConstants.SMS_SCHEME + WebConstants.COLON + address));
        if (body != null) {
            intent.putExtra("sms_body", body);
        }
        return intent;
    }

    // mailto:地址?subject=主题&body=内容
    private static Intent buildMailIntent(String url) {
        // The data URI carries no address, so the recipients travel only in the extras. To and Cc
        // are split on commas into the string arrays that EXTRA_EMAIL and EXTRA_CC take.
        MailTo mailTo = MailTo.parse(url);
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse(WebConstants.MAILTO_SCHEME + WebConstants.COLON));
        if (!TextUtils.isEmpty(mailTo.getTo())) {
            intent.putExtra(Intent.EXTRA_EMAIL, mailTo.getTo().split(","));
        }
        if (mailTo.getSubject() != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
        }
        if (mailTo.getBody() != null) {
            intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
        }
        if (mailTo.getCc() != null) {
            intent.putExtra(Intent.EXTRA_CC, mailTo.getCc().split(","));
        }
        return intent;
    }
}
