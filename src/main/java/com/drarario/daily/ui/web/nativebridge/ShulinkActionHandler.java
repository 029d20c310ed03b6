/*
 * Static handlers that turn a link parameter into a screen opened through UIHelper. Each one reads
 * params[0], sometimes URL-decoding it as JSON, and wraps its work in a catch of Exception, so a
 * missing argument, a bad number or bad JSON simply opens nothing. Eight handlers return early
 * unless the context passes isActivityContext. openTagById only needs a non-null context, and
 * openSystemBrowser takes no context and starts from the application context. The trailing methods
 * have empty bodies.
 */
package com.drarario.daily.ui.web.nativebridge;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.ui.FSLinkConfig;
import com.drarario.daily.util.AppInfoUtil;
import com.drarario.daily.util.StringUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

import com.drarario.daily.config.AppConfig;
import sg.bigo.common.ToastUtils;

public final class ShulinkActionHandler {

	private static final String TAG = "ShulinkHelper";

	public static void openTopicById(Context context, String... params) {
		if (!UIHelper.isActivityContext(context)) {
			return;
		}

		try {
			// An empty params array or a non-numeric id throws here or in parseLong, and the catch
			// turns that into a no-op.
			String topicId = params[0];
			if (!StringUtils.isEmpty(topicId)) {
				UIHelper.openTopicById(context, topicOf(Long.parseLong(topicId)), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// The parameter is "id" or "id&tagId"; only the id is used.
	public static void openTopicByIdAndTag(Context context, String... params) {
		if (!UIHelper.isActivityContext(context)) {
			return;
		}

		try {
			String paramStr = params[0];
			if (!StringUtils.isEmpty(paramStr)) {
				// For "123&45" the split gives 123 as the id; for "123" the whole string is
				// parsed; for "&45" the first piece is empty, parseLong throws and nothing opens.
				String[] argsStr = paramStr.split("&");
				long topicId = paramStr.contains("&") ? Long.parseLong(argsStr[0]) : Long.parseLong(paramStr);

				Topic topic = new Topic();
				topic.id = topicId;
				UIHelper.openTopicById(context, topic, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the same steps as openTopicById.
	 */
	public static void openTopicWithStats(Context context, String... params) {
		if (!UIHelper.isActivityContext(context)) {
			return;
		}

		try {
			String topicId = params[0];
			if (!StringUtils.isEmpty(topicId)) {
				UIHelper.openTopicById(context, topicOf(Long.parseLong(topicId)), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openJsonUrl(Context context, String... params) {
		if (!UIHelper.isActivityContext(context)) {
			return;
		}

		try {
			String jsoninfo = params[0];
			if (!StringUtils.isEmpty(jsoninfo)) {
				// The parameter is URL-encoded JSON, decoded as UTF-8 first; a missing url key
				// makes getString throw, which is caught.
				jsoninfo = URLDecoder.decode(jsoninfo, "UTF-8");
				String url = new JSONObject(jsoninfo).getString("url");
				UIHelper.openWebViewNavigation(context, url, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openSystemBrowser(String... params) {
		try {
			String url = params[0];
			if (!StringUtils.isEmpty(url)) {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				// NEW_TASK is needed because the activity is started from the application context,
				// not from an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(url));
				// When the stock browser activity resolves, the intent is pinned to it; otherwise
				// the system picks a handler for the URL.
				if (AppInfoUtil.canResolveActivity("com.android.browser", "com.android.browser.BrowserActivity")) {
					ComponentName cn = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
					intent.setComponent(cn);
				}
				AppContextHolder.appContext.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openLoginOrProfile(Context context) {
		if (!UIHelper.isActivityContext(context)) {
			return;
		}

		try {
			// Without a login the login flow opens; otherwise the current user's home opens.
			if (!UIHelper.isLoggedIn()) {
				UIHelper.openLoginIfNeeded(context);
			} else {
				UIHelper.openUserHome((Activity) context, UserManager.getInstance().getUser(), true, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openH5Game(Context context, String... params) {
		if (!UIHelper.isActivityContext(context)) {
			return;
		}

		try {
			String param = params[0];
			// A null config, or one without an H5 game section, opens nothing.
			FSLinkConfig config = FSLinkConfig.linkH5GameConfig(param);

			if (config != null && config.hasH5GameConfig()) {
				if (AppConfig.DEBUG) {
					ToastUtils.show("H5 Game Mode: " + config.mH5GameConfig.mode, Toast.LENGTH_SHORT);
				}

				String title = config.mH5GameConfig.name;
				String url = config.mH5GameConfig.url;

				// Mode is compared ignoring case: horizontal gives landscape, vertical portrait
				// and auto sensor, and anything else, including null, leaves the orientation
				// unspecified.
				int screenMode = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
				if ("horizontal".equalsIgnoreCase(config.mH5GameConfig.mode)) {
					screenMode = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				} else if ("vertical".equalsIgnoreCase(config.mH5GameConfig.mode)) {
					screenMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				} else if ("auto".equalsIgnoreCase(config.mH5GameConfig.mode)) {
					screenMode = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
				}

				UIHelper.openH5Game((Activity) context, url, title, screenMode, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openTagById(Context context, String... params) {
		try {
			String jsonInfo = params[0];
			// There is no activity check here, and tag_id must parse as a long above 0, so 0, a
			// negative value or a missing key opens nothing.
			jsonInfo = URLDecoder.decode(jsonInfo, "UTF-8");
			long tagId = new JSONObject(jsonInfo).getLong("tag_id");

			if (context != null && tagId > 0) {
				UIHelper.openTopicById(context, topicOf(tagId), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the same steps as openLoginOrProfile.
	 */
	public static void openCurrentUserPage(Context context) {
		if (!UIHelper.isActivityContext(context)) {
			return;
		}

		try {
			if (!UIHelper.isLoggedIn()) {
				UIHelper.openLoginIfNeeded(context);
			} else {
				UIHelper.openUserHome((Activity) context, UserManager.getInstance().getUser(), true, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openUrlWithFlag(Context context, String... params) {
		if (!UIHelper.isActivityContext(context)) {
			return;
		}

		try {
			String jsonInfo = params[0];
			jsonInfo = URLDecoder.decode(jsonInfo, "UTF-8");
			String url = new JSONObject(jsonInfo).getString("url");
			// An empty url is skipped; otherwise it opens in the native-bridge web view with true
			// as the last argument.
			if (url != null && !TextUtils.isEmpty(url)) {
				UIHelper.openWebViewNativeBridge(context, url, "", true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a Topic with only its id set, which is all these handlers fill in before
	 * UIHelper.openTopicById.
	 */
	private static Topic topicOf(long id) {
		Topic topic = new Topic();
		topic.id = id;
		return topic;
	}

	/**
	 * This method and the six after it have empty bodies, so calling any of them has no effect.
	 */
	public static void noOp() {
	}

	public static void doNothing() {
	}

	public static void ignoreAction() {
	}

	public static void skipAction() {
	}

	public static void idle() {
	}

	public static void emptyAction() {
	}

	public static void placeholder() {
	}

}
