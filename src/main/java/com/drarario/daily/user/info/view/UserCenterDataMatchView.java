/*
 * A match panel that shows one of two layouts depending on setIsMe. For another user it shows a
 * circular progress value, a list with one row per description, and a match label. For the current
 * user it shows only the first description. setData fills both layouts, and the visibility chosen
 * by setIsMe decides which one is seen. A tap anywhere on the panel calls the optional click
 * listener.
 */
package com.drarario.daily.user.info.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarario.daily.api.model.QuickMatchUserInfo;
import com.drarario.daily.util.StringUtils;
import com.drarario.widget.CircleProgressWithNum;
import com.drarario.xiaozu.R;

/**
 * 用户详细资料的 灵魂匹配
 */
public class UserCenterDataMatchView extends LinearLayout {

    private boolean isMe;
    /**
     * This is static, so all instances share it. Every initView call overwrites it with the
     * resource value before any text is coloured.
     */
    private static String COLOR_TEXT_BLUE = "#000000";

    private CircleProgressWithNum mResultProgress;

    private TextView mMeDescTextView;

    private TextView mMatchTextView;

    private ViewGroup mVgDescList;

    public UserCenterDataMatchView(Context context) {
        super(context);
        initView();
    }

    public UserCenterDataMatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserCenterDataMatchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setIsMe(boolean isMe){
        this.isMe = isMe;
        // These visibilities are set only here, so until setIsMe is called the panel shows
        // whatever the inflated layout specifies.
        mResultProgress.setVisibility(this.isMe ? GONE : VISIBLE);
        mVgDescList.setVisibility(this.isMe ? GONE : VISIBLE);
        mMatchTextView.setVisibility(this.isMe ? GONE : VISIBLE);
        mMeDescTextView.setVisibility(this.isMe ? VISIBLE : GONE);
    }
    /**
     * userInfo must not be null. The progress is always set, and the description list is always
     * cleared first so rows don't pile up across calls.
     */
    public void setData(QuickMatchUserInfo userInfo){
        mResultProgress.setProgress(userInfo.matchValue);
        mVgDescList.removeAllViews();
        if (userInfo.desc != null && userInfo.desc.length > 0) {
            // The current user's text is updated only when the first description is non-empty.
            // With no descriptions, that text keeps its earlier value.
            if (!TextUtils.isEmpty(userInfo.desc[0])) {
                mMeDescTextView.setText(Html.fromHtml(StringUtils.replaceEmWithColor(userInfo.desc[0], COLOR_TEXT_BLUE)));
            }
            // Each description gets its own row, including the first one that was also shown in
            // the current user's text. Each row is coloured through replaceEmWithColor and
            // rendered as HTML.
            for (String desc : userInfo.desc) {
                View descItem = LayoutInflater.from(getContext()).inflate(R.layout.item_match_user_info_result_desc, null);
                TextView textView = (TextView) descItem
                        .findViewById(R.id.item_match_loading_result_desc_tv_desc);
                textView.setText(Html.fromHtml(StringUtils.replaceEmWithColor(desc, COLOR_TEXT_BLUE)));
                mVgDescList.addView(descItem);
            }
        }
    }

    private void initView() {

        COLOR_TEXT_BLUE = getResources().getString(com.yy.huanju.R.color.text_blue_6a);
        // With attach set to true, infoView is this panel, so the click listener below covers the
        // whole component.
        View infoView = LayoutInflater.from(getContext()).inflate(R.layout.view_user_center_data_match, this, true);

        mMatchTextView = (TextView) infoView.findViewById(R.id.match_text_view);
        mMeDescTextView = (TextView) infoView.findViewById(R.id.me_desc_text_view);
        mResultProgress = (CircleProgressWithNum) infoView.findViewById(R.id.view_match_result_progress);
        mVgDescList = (ViewGroup) infoView.findViewById(R.id.view_match_voice_result_ll_desc);

        infoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onMatchViewClickListener != null){
                    onMatchViewClickListener.onMatchViewClick();
                }
            }
        });
    }

    public interface OnMatchViewClickListener{
        void onMatchViewClick();
    }

    private OnMatchViewClickListener onMatchViewClickListener;

    public void setOnMatchViewClickListener(OnMatchViewClickListener onMatchViewClickListener){
        this.onMatchViewClickListener = onMatchViewClickListener;
    }
}
