/*
 * WebChromeClient that turns page JavaScript dialogs into app behavior: alerts become toasts,
 * confirms are cancelled, and prompt text is decoded and routed to WebViewUrlHandler. Geolocation
 * requests go through an app dialog. The activity is held weakly; after release() geolocation is
 * denied and the timeout dialog is skipped.
 */
package com.drarario.daily.ui.web;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

import sg.bigo.common.ToastUtils;

public class BaseWebChromeClient extends WebChromeClient {

	interface OnReceiveTitleListener {
		void onTitleReceived(WebView view, String title);
	}

	/**
	 * Weak so the client does not keep a finished activity alive; null after release().
	 */
	protected WeakReference<Activity> activityRef;

	private OnReceiveTitleListener titleListener;

	public BaseWebChromeClient(Activity activity) {
		this.activityRef = new WeakReference<Activity>(activity);
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
		// With no usable activity there is nowhere to show a dialog, so the request is denied and
		// the choice is not retained.
		Activity activity = activityRef != null ? activityRef.get() : null;
		if (activity == null || activity.isFinishing()) {
			callback.invoke(origin, false, false);
		} else {
			DialogUtils.NoticeChoiceCallback choice = new DialogUtils.NoticeChoiceCallback() {
				@Override
				public void onPositiveClick(Dialog dialog) {
					callback.invoke(origin, true, false);
				}

				@Override
				public void onNeutralClick() {

				}

				@Override
				public void onNegativeClick(Dialog dialog) {
					callback.invoke(origin, false, false);
				}
			};
			// Positive grants and negative denies, neither retained, so the same origin is asked
			// again next time.
			DialogUtils.showAlertDialogSimple(activity, 2, origin + " 请求获取您的位置信息", true, choice);
		}
		super.onGeolocationPermissionsShowPrompt(origin, callback);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (result == null) {
            return true;
        }
        // Cancelling completes the alert, and returning true stops WebView from showing its own
        // dialog; the message appears only as a toast.
        result.cancel();
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message, Toast.LENGTH_SHORT);
            Logger.debug(getClass().getSimpleName(), "onJsAlert: \n" + message);
        }
        return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		if (result == null) {
			return true;
		}
		// Decodes percent-escapes, e.g. %20 becomes a space; a malformed escape throws
		// IllegalArgumentException and the raw text is passed on unchanged.
		try {
			message = URLDecoder.decode(message, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// Cancel makes the page's prompt() return null; the text is acted on natively instead of
		// being answered.
		result.cancel();
		WebViewUrlHandler.handleUrl(activityRef, view, message);
		Logger.debug(getClass().getSimpleName(), "message : " + message);
		Logger.debug(getClass().getSimpleName(), "value : " + defaultValue);
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        if (result == null) {
            return true;
        }

        // Every confirm is cancelled, so confirm() in the page returns false and no dialog
        // appears.
        result.cancel();
        Logger.debug(getClass().getSimpleName(), "message : " + message);
        Logger.debug(getClass().getSimpleName(), "url : " + url);
        return true;
	}

	@Override
	public boolean onJsTimeout() {
		if (activityRef != null && activityRef.get() != null) {
			String message = activityRef.get().getString(R.string.s_dialog_request_time_out);
			DialogUtils.showAlertDialogWithType(activityRef.get(), 1, message, "", "", "",
					true, null);
		}
		return true;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		if (this.titleListener != null) {
			this.titleListener.onTitleReceived(view, title);
		}
		super.onReceivedTitle(view, title);
	}

	public void setOnReceiveTitleListener(OnReceiveTitleListener listener) {
		this.titleListener = listener;
	}

	public void release() {
		if (this.activityRef != null) {
			this.activityRef.clear();
			this.activityRef = null;
		}
	}

}
