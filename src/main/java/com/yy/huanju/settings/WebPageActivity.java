package com.yy.huanju.settings;

import android.os.Bundle;

import com.yy.huanju.R;

/**
 * 应用内网页页面，行为全部来自 {@link BaseWebPageActivity}（标题栏、JS 接口、上传图片等）。
 */
public class WebPageActivity extends BaseWebPageActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        init(savedInstanceState);
    }
}
