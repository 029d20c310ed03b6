/*
 * Declares 18 action-name string constants and 18 routing methods, so an implementation can route
 * each action to its own method. Every method takes the calling Context, a URL and any further
 * string arguments as varargs, which may be empty.
 */
package com.drarario.daily.ui.web.nativebridge;

import android.content.Context;

public interface NativeActionRouter {
	/**
	 * Values sometimes differ from the constant names, such as picbrower for PICTURE_BROWSER and
	 * inner_brower for INNER_BROWSER, so compare against the constant rather than retyping its
	 * name.
	 */
	String PICTURE_BROWSER = "picbrower";
	String USER_DETAIL = "openuserdetail";
	/**
	 * This TAG is the action value opentag, not a logging tag.
	 */
	String TAG = "opentag";
	String POST_DETAIL = "openpostdetail";
	String VIDEO = "openvideo";
	String PLAY_VIDEO = "playvideo";
	String OPEN_URL = "openurl";
	String BROWSER = "browser";
	String INSTALL = "install";
	String INDEX = "index";
	String TASK_LIST = "tasklist";
	String WEB_GAME = "webgame";
	String MATCH_CALL_BUDDY = "match_call_buddy";
	String MATCH = "match";
	String TAG_GROUP = "taggroup";
	String WEB_VIEW = "webview";
	String SUBSCRIBE = "subscribe";
	String INNER_BROWSER = "inner_brower";

	void openPictureBrowser(Context context, String url, String... args);

	void openUserDetail(Context context, String url, String... args);

	void openTag(Context context, String url, String... args);

	void openPostDetail(Context context, String url, String... args);

	void openVideo(Context context, String url, String... args);

	void playVideo(Context context, String url, String... args);

	void openUrl(Context context, String url, String... args);

	void openBrowser(Context context, String url, String... args);

	void install(Context context, String url, String... args);

	void openIndex(Context context, String url, String... args);

	void openTaskList(Context context, String url, String... args);

	void openWebGame(Context context, String url, String... args);

	void openMatchCallBuddy(Context context, String url, String... args);

	void openMatch(Context context, String url, String... args);

	void openTagGroup(Context context, String url, String... args);

	void openWebView(Context context, String url, String... args);

	void subscribe(Context context, String url, String... args);

	void openInnerBrowser(Context context, String url, String... args);

}
