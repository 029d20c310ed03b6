package com.yy.huanju.commonModel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.yy.huanju.util.Log;

/**
 * 文本里可点击的链接：点击时按 action（网址或 mailto: 等）交给系统打开。
 */
public class ClickableSpanUtil extends ClickableSpan {

    private static final String TAG = "ClickableSpanUtil";

    private final Context mContext;
    private String mAction;

    public ClickableSpanUtil(Context context) {
        mContext = context;
    }

    public void setAction(String action) {
        mAction = action;
    }

    @Override
    public void onClick(View widget) {
        if (mAction == null || mContext == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAction));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity for " + mAction);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(true);
    }
}
