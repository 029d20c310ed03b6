/*
 * The standard top bar, with a left back area, an optional exit button, a centred title, a right
 * slot for subclasses and a search button that opens a numeric user-id dialog. inflateChild adds
 * its layout to AbsTopBar's container, routes clicks to onClick and then calls inflateRightChild,
 * which subclasses override to fill the right slot. Left and exit clicks go to registered
 * callbacks and otherwise finish the hosting activity. It also extends the lazy connection banner
 * with a layout listener that reports banner visibility changes to an ITopBarShowListener.
 */
package com.yy.huanju.widget.topbar;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.widget.dialog.CommonEditTextDialog;

import sg.bigo.common.ToastUtils;

public class DefaultRightTopBar extends AbsTopBar implements View.OnClickListener {

    private static final String TAG = "DefaultRightTopBar";

    private TextView mTitle;
    public TextView mTopbarBackBtn;
    private ImageView mTopbarExitBtn;
    protected RelativeLayout mRightLayout;
    protected RelativeLayout mContentLayout;
    private ImageView mSearchButton;
    /**
     * Runs on back-area clicks instead of finishing the activity when set.
     */
    private PerformClickOnLeftButtonListener mLeftBtnCallBack;
    /**
     * Same role as mLeftBtnCallBack, but for the exit button.
     */
    private PerformClickOnLeftButtonListener mLeftExitBtnCallBack;
    /**
     * Receives the number parsed from the search dialog.
     */
    private performClickOnSearchButtonListener mCallBack;
    private LinearLayout mLeftLayout;
    private ITopBarShowListener mTopBarShowListener;
    //Tab页面的指示器
    protected RelativeLayout mTabPageIndicatorLayout;

    public DefaultRightTopBar(Context context) {
        super(context);
    }

    public DefaultRightTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultRightTopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called from AbsTopBar's constructor. No field in this class has an initializer, so the
     * values assigned here survive; adding an initializer would reset the field after this method
     * runs.
     */
    @Override
    public void inflateChild() {
        // Inflated with a null parent and attached by addView below, so it takes the container's
        // default layout params.
        View left = LayoutInflater.from(mContext).inflate(R.layout.topbar_right_default, null);
        mChildLayout.addView(left);

        // Goes through setBgColor so subclasses can override it to leave the container unpainted.
        setBgColor(getResources().getColor(R.color.topbar_bg_color));

        mContentLayout = (RelativeLayout) findViewById(R.id.actionbar_group);
        mLeftLayout = (LinearLayout) findViewById(R.id.layout_left);
        mLeftLayout.setOnClickListener(this);

        mTopbarExitBtn = (ImageView) findViewById(R.id.left_exit);
        mTopbarExitBtn.setOnClickListener(this);

        mSearchButton = (ImageView) findViewById(R.id.layout_search);
        mSearchButton.setOnClickListener(this);

        mTopbarBackBtn = (TextView) left.findViewById(R.id.left_btn);
        mTitle = (TextView) left.findViewById(R.id.center_txt);
        mRightLayout = (RelativeLayout) left.findViewById(R.id.layout_child_right);
        mTabPageIndicatorLayout = (RelativeLayout) left.findViewById(R.id.center_tabindicator);
        // Runs last so overrides can already use mRightLayout.
        inflateRightChild();
    }

    protected void inflateRightChild() {
    }

    protected void setBgColor(int bgColor) {
        mChildLayout.setBackgroundColor(bgColor);
    }

    /**
     * Colours only the content layout, not the bar itself; AbsTopBar.setBackground also lands
     * here.
     */
    @Override
    public void setBackgroundColor(int color) {
        mContentLayout.setBackgroundColor(color);
    }
    
    /**
     * Colours both the content layout and the child container from one resource.
     */
    public void setBackgroundColorRes(int colorId) {
        int color = getResources().getColor(colorId);
        setBackgroundColor(color);
        setBgColor(color);
    }

    /**
     * Replaces this bar's own onClick on the left area, so the setLeftBackListener callback and
     * the default finish no longer run for it.
     */
    public void setLeftClickListener(View.OnClickListener listener) {
        mLeftLayout.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        // 退出当前页面
        case R.id.layout_left:
            // Prefers the callback; with none, it finishes only when the context is an Activity.
            if (mLeftBtnCallBack != null) {
                mLeftBtnCallBack.onClickLeftBtn();
            } else {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
            break;
        case R.id.left_exit:
            if (mLeftExitBtnCallBack != null) {
                mLeftExitBtnCallBack.onClickLeftBtn();
            } else {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
            break;
        // 在房间内上麦/切麦
        case R.id.layout_search:
            // Builds the search dialog. Empty input, or input equal to the user's own id, shows a
            // toast and returns true without calling back; otherwise the text is parsed and handed
            // to mCallBack.
            String title = mContext.getString(R.string.input_user_id);
            String edithint = mContext.getString(R.string.room_micseat_menu_geton_mic);
            String cancel = mContext.getString(R.string.cancel);

            CommonEditTextDialog dlg = new CommonEditTextDialog(mContext, new CommonEditTextDialog.IPositiveClick() {
                @Override
                public boolean onPositiveClick(String text) {
                    if (text.equals("")) {
                        ToastUtils.show(R.string.please_input_content, 0);
                        return true;
                    }

                    if (text.equals(ConfigLet.helloId())) {
                        ToastUtils.show(R.string.chatroom_invite_room_self_tip, 0);
                        return true;
                    }

                    // If parsing fails, uid stays 0 and the callback still runs with 0.
                    int uid = 0;
                    try {
                        uid = Integer.parseInt(text);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    if (mCallBack != null) {
                        mCallBack.checkUidAndGetOnMic(uid);
                    }

                    return false;
                }
            }, title, null, null, cancel, edithint);

            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    d.dismiss();
                }

            });

            dlg.setButtonBackground(getResources().getColor(R.color.sky_light_blue));
            dlg.setMessageInputType(InputType.TYPE_CLASS_NUMBER);
            // Nine digits stay below Integer.MAX_VALUE (2147483647), so parseInt cannot overflow
            // on digit-only input.
            dlg.setMessageInputLength(9);
            dlg.show();
            break;
        default:
            break;
        }
    }
    
    /**
     * The title is capped at 9 ems only when the exit button is first made visible; hiding the
     * button does not restore the earlier cap.
     */
    public void showExitButton(boolean show) {
        if (show) {
            if (mTopbarExitBtn.getVisibility() != View.VISIBLE) {
                //当前不可见
                mTopbarExitBtn.setVisibility(View.VISIBLE);
                //调整居中图片的最大长度为9,以防挤压退出按钮
                mTitle.setMaxEms(9);
            }
        } else {
            //不需要显示,看下当前可无见
            if (mTopbarExitBtn.getVisibility() != View.GONE) {
                //当前可见,隐藏
                mTopbarExitBtn.setVisibility(View.GONE);
            }
        }
    }

    public void sendClickCallback(performClickOnSearchButtonListener callBack) {
        mCallBack = callBack;
    }

    public void setLeftBackListener(PerformClickOnLeftButtonListener listener) {
        mLeftBtnCallBack = listener;
    }
    
    /**
     * 监听退出按钮的点击
     * @param listener
     */
    public void setLeftExitListener(PerformClickOnLeftButtonListener listener) {
        mLeftExitBtnCallBack = listener;
    }

    /**
     * The enabled state follows visibility, so a hidden back area cannot take clicks.
     */
    public void setBackBtnVisibility(int visibility) {
        mTopbarBackBtn.setVisibility(visibility);
        mLeftLayout.setVisibility(visibility);

        if (visibility != View.VISIBLE) {
            mTopbarBackBtn.setEnabled(false);
            mLeftLayout.setEnabled(false);
        } else {
            mTopbarBackBtn.setEnabled(true);
            mLeftLayout.setEnabled(true);
        }
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitle(int resId, int drawbleId) {
        mTitle.setText(resId);
        setCompoundDrawables(drawbleId);
    }

    public void setTitle(String title, int drawbleId) {
        mTitle.setText(title);

        // An id of 0 skips the icon, whereas the int overload above always applies it.
        if (drawbleId != 0) {
            setCompoundDrawables(drawbleId);
        }
    }

    /**
     * Bounds are set from the minimum size because setCompoundDrawables, unlike the
     * WithIntrinsicBounds variant, needs bounds to draw. The padding of 5 is in pixels.
     */
    private void setCompoundDrawables(int drawbleId) {
        Resources res = getResources();
        Drawable d = res.getDrawable(drawbleId);
        if (d != null) {
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            mTitle.setCompoundDrawables(null, null, d, null);
            mTitle.setCompoundDrawablePadding(5);
        }
    }

    public void setLeftText(int resId) {
        if (mTopbarBackBtn != null)
            mTopbarBackBtn.setText(resId);
    }
    
    /**
     * Only ever shows the button; passing false leaves the current visibility unchanged.
     */
    public void setSearchButtonVisibility(boolean visible) {
        if (visible)
            mSearchButton.setVisibility(View.VISIBLE);
    }

    public void setTitleBold() {
        mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setCompoundDrawablesForBack(int drawbleId) {
        Resources res = getResources();
        Drawable d = res.getDrawable(drawbleId);
        if (d != null) {
            // Clears the text so only the icon shows, placed to the right.
            mTopbarBackBtn.setText(null);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            mTopbarBackBtn.setCompoundDrawables(null, null, d, null);
            mTopbarBackBtn.setCompoundDrawablePadding(5);
        }
    }

    @Override
    protected void inflateConnectionView() {
        super.inflateConnectionView();
        // The tag holds the last seen visibility as an Integer. It must be set before the listener
        // reads and unboxes it.
        mNoConnectionView.setTag(mNoConnectionView.getVisibility());
        mNoConnectionView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Runs on every global layout but reports only when visibility differs from the
                // tag; for example, GONE to VISIBLE reports true once.
                int visibility = mNoConnectionView.getVisibility();
                int lastVisibility = (Integer)mNoConnectionView.getTag();
                if (lastVisibility != visibility) {
                    mNoConnectionView.setTag(visibility);
                    if (mTopBarShowListener != null) {
                        try {
                            // Exceptions from the listener are swallowed so the layout pass
                            // carries on.
                            mTopBarShowListener.onTopBarVisibleChanged(visibility == View.VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Reports the current state immediately. Before the banner is inflated mNoConnectionView is
     * null, so the exception is swallowed and nothing is reported, but the listener stays stored.
     */
    public void setTopBarShowListener(ITopBarShowListener listener){
        mTopBarShowListener = listener;
        try {
            mTopBarShowListener.onTopBarVisibleChanged(mNoConnectionView.getVisibility() == View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Required by LinkdConnListener; cookie changes do not affect the banner.
     */
    @Override
    public void onLinkdConnCookieChanged(int oldCookie, byte[] newCookie) {
        // doNothing
    }

    public interface PerformClickOnLeftButtonListener {
        public void onClickLeftBtn();
    }

    public interface performClickOnSearchButtonListener {
        public void checkUidAndGetOnMic(int uid);
    }

    public interface ITopBarShowListener{
        void onTopBarVisibleChanged(boolean visible);
    }
}
