/*
 * Consent view for the service agreements: it wires an enter button and a leave button to
 * GrantListener and builds one agreement text with tappable links. Setup runs in onFinishInflate,
 * so the children must come from XML, and the listener may be set before or after, because each
 * tap reads it at click time. The agreement is built with SpannableBuilder as plain and clickable
 * pieces in display order. Each link opens a web page whose URL comes from UIHelper.H5Urls.
 */
package com.drarario.daily.view;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.daily.UIHelper;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.util.SpannableBuilder;
import com.yy.huanju.R;

/**
 * 服务协议授权视图
 *
 */
public class ServicesGrantView extends RelativeLayout {

    public TextView mUserName;
    private TextView loginAgreement;
    private TextView mUserFollow;
    private TextView mUserCancle;

    private GrantListener mOperatorListener;
    /**
     * Prepared by the constructors with the default avatar as both placeholder and error image.
     */
    private ImageDisplayer2.DisplayOptions mDisplayConfig = null;


    public ServicesGrantView(Context context) {
        super(context);
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = getClass().getSimpleName();
        options.placeholderRes = R.drawable.avatar_default_170;
        options.errorRes = R.drawable.avatar_default_170;
        mDisplayConfig = options;
    }

    public ServicesGrantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = getClass().getSimpleName();
        options.placeholderRes = R.drawable.avatar_default_170;
        options.errorRes = R.drawable.avatar_default_170;
        mDisplayConfig = options;
    }

    public ServicesGrantView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = getClass().getSimpleName();
        options.placeholderRes = R.drawable.avatar_default_170;
        options.errorRes = R.drawable.avatar_default_170;
        mDisplayConfig = options;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * @Description 初始化view
     */
    private void initViews() {

        mUserName = (TextView) findViewById(com.drarario.xiaozu.R.id.user_name);
        // mUserFollow is bound to the user_enter view and reports onEnterClick; mUserCancle below
        // is bound to user_leave and reports onLeaveClick.
        mUserFollow = (TextView) findViewById(com.drarario.xiaozu.R.id.user_enter);
        mUserFollow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (null != mOperatorListener) {
                    mOperatorListener.onEnterClick();
                }
            }
        });

        mUserCancle = (TextView) findViewById(com.drarario.xiaozu.R.id.user_leave);
        mUserCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (null != mOperatorListener) {
                    mOperatorListener.onLeaveClick();
                }
            }
        });
        loginAgreement =(TextView)findViewById(com.drarario.xiaozu.R.id.login_agreement);

        // Read once and given to every clickable piece, so all links share one color.
        final int linkColor = getResources().getColor(com.drarario.xiaozu.R.color.color_grant_light);
        SpannableBuilder agreementBuilder = new SpannableBuilder();

        // Pieces are appended in the order they are shown, so moving a call here changes where
        // that text appears in the sentence.
        agreementBuilder.appendText(getResources().getString(com.drarario.xiaozu.R.string.s_splash_services_agreement));
        agreementBuilder.appendText(getResources().getString(com.drarario.xiaozu.R.string.s_splash_services_agreement_text_0));

        agreementBuilder.appendClickable(getResources().getString(com.drarario.xiaozu.R.string.s_login_services_agreement_yinsi), linkColor, new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the view's context at tap time and passes an empty string as the third
                // argument, as every link here does.
                UIHelper.openWebViewNavigation(getContext(), UIHelper.H5Urls.privacyUrl(), "");
            }
        });

        agreementBuilder.appendText(getResources().getString(com.drarario.xiaozu.R.string.s_splash_services_agreement_text_1));

        // Appends the same privacy label and privacy URL as the link above.
        agreementBuilder.appendClickable(getResources().getString(com.drarario.xiaozu.R.string.s_login_services_agreement_yinsi), linkColor, new OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.openWebViewNavigation(getContext(), UIHelper.H5Urls.privacyUrl(), "");
            }
        });

        agreementBuilder.appendClickable(getResources().getString(com.drarario.xiaozu.R.string.s_login_services_agreement_user), linkColor, new OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.openWebViewNavigation(getContext(), UIHelper.H5Urls.userLegalUrl(), "");
            }
        });

        agreementBuilder.appendText(getResources().getString(com.drarario.xiaozu.R.string.s_splash_services_agreement_text_2));

        agreementBuilder.appendClickable(getResources().getString(com.drarario.xiaozu.R.string.s_login_services_agreement_content), linkColor, new OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.openWebViewNavigation(getContext(), UIHelper.H5Urls.contentProductionUrl(), "");
            }
        });

        agreementBuilder.appendText(getResources().getString(com.drarario.xiaozu.R.string.s_splash_services_agreement_text_3));
        // mBuilder holds the text built from all the pieces appended above.
        loginAgreement.setText(agreementBuilder.mBuilder);
        // Without LinkMovementMethod the clickable spans get no taps; the transparent highlight
        // keeps a colored background from appearing on the tapped link.
        loginAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        loginAgreement.setHighlightColor(Color.TRANSPARENT);

    }

    /**
     * @Description 释放
     */
    public void release() {

    }

    // interface
    public void setOperatorListener(final GrantListener listener) {
        // Replaces any earlier listener; with null, both buttons do nothing.
        this.mOperatorListener = listener;
    }

    /**
     * 事件监听回调
     */
    public interface GrantListener {
        void onEnterClick();
        void onLeaveClick();
    }
}
