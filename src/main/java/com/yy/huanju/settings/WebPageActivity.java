package com.yy.huanju.settings;

/**
 * 应用内网页页面，行为全部来自 {@link BaseWebPageActivity}（标题栏、JS 接口、上传图片等）。
 */
public class WebPageActivity extends BaseWebPageActivity {
}
