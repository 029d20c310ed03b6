/*
 * Holds fixed `javascript:` URL strings that a WebView can evaluate. The parameterised ones are
 * built by swapping a brace-wrapped placeholder token for text the caller supplies. Each builder
 * returns a new string, and the templates themselves never change.
 */
package com.drarario.daily.ui.web;

public final class JsScripts {
    /**
     * 夜间模式
     */
    private static final String NIGHT_MODE_JS = "javascript:window.isNight=true";

    /**
     * 加载数据
     */
    private static final String LOAD_DATA_JS = "javascript:loadData()";

    /* 分享回调 weixin_share_callback */
    private static final String SHARE_STATE_PARAM = "{jssharecallbackstateparams}";

    /**
     * The placeholder occurs once in the template, so one replace yields a single call. For
     * example, a shareTag of 1 produces the share callback invoked with the argument 1.
     */
    private static final String SHARE_CALLBACK_JS = "javascript:weixin_share_callback({jssharecallbackstateparams})";

    /* 删除评论delCommentById */
    private static final String COMMENT_DELETE_PARAM = "{jscommentdeleteparams}";

    private static final String DELETE_COMMENT_JS = "javascript:delCommentById({jscommentdeleteparams})";

    /* 喜欢点赞changeLikeStatus */
    private static final String LIKED_PARAM = "{jslikedparams}";

    private static final String LIKE_STATUS_JS = "javascript:changeLikeStatus({jslikedparams})";

    private static final String UP_COMMENT_PARAM = "{jsupcommentparams}";

    private static final String UP_STATUS_JS = "javascript:changeUpStatus({jsupcommentparams})";

    /**
     * This defines a page-level function rather than calling one; the function forwards to a
     * native object that the page sees under the name `android`.
     */
    private static final String GET_ARTICLE_IMG_JS = "javascript:function getArticleImg(){ window.android.getArticleImg(); }";

    public static String buildShareCallbackScript(int shareTag) {
        // Concatenating with "" turns the int into its decimal text, and a negative value keeps
        // its minus sign.
        return SHARE_CALLBACK_JS.replace(SHARE_STATE_PARAM, "" + shareTag);
    }

    public static String buildDeleteCommentScript(String params) {
        // params is inserted verbatim, with no quoting or escaping, so it must already be valid
        // JavaScript argument text. A null params makes String.replace throw NullPointerException.
        return DELETE_COMMENT_JS.replace(COMMENT_DELETE_PARAM, params);
    }

    public static String buildLikeScript(String likedParams) {
        return LIKE_STATUS_JS.replace(LIKED_PARAM, likedParams);
    }

    public static String buildUpCommentScript(String params) {
        return UP_STATUS_JS.replace(UP_COMMENT_PARAM, params);
    }

    public static String getNightModeScript() {
        return NIGHT_MODE_JS;
    }

    public static String getLoadDataScript() {
        return LOAD_DATA_JS;
    }

}
