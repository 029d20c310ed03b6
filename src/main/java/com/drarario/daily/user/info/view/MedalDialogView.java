/*
 * Builds a medal popup body from a layout and fills its image, title and description from one
 * medal record passed to setData. Both the blank background and the close label send their
 * debounced taps to a single close callback, and the host decides how to dismiss. The callback can
 * be set at any time after construction, because each tap reads the field when it fires.
 */
package com.drarario.daily.user.info.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.UserInfoMedalResult;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.xiaozu.R;

/**
 * 勋章弹窗
 */

public class MedalDialogView extends RelativeLayout {

    public interface OnViewClickListener {
        void onClose();
    }

    private View rootView;
    private SimpleDraweeView simpleDraweeView;
    private TextView medalTitleTv;
    private TextView medalDescTv;
    private TextView medalCloseTv;

    /**
     * Shared by both close paths. While it is null, taps on the background or on the close label
     * do nothing.
     */
    private OnViewClickListener onViewClickListener;

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public MedalDialogView(Context context) {
        super(context);
        initView();
    }

    public MedalDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MedalDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Inflates with attachToRoot true, so the returned view is this layout itself, and caches the
     * children that setData writes to. Every constructor calls it, so these fields are set before
     * setData can run.
     */
    protected View initView() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        View icon = inflater.inflate(R.layout.dialog_medal_screening_view, this, true);
        //空白背景
        rootView = icon.findViewById(com.yy.huanju.R.id.root_blank);
        rootView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.onClose();
                }
            }
        });
        //勋章图片
        simpleDraweeView = icon.findViewById(R.id.medal_iv);
        //勋章title
        medalTitleTv = icon.findViewById(R.id.medal_title_tv);
        //勋章描述
        medalDescTv = icon.findViewById(R.id.medal_desc_tv);
        //关闭按钮
        medalCloseTv = icon.findViewById(R.id.medal_close_tv);
        medalCloseTv.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.onClose();
                }
            }
        });
        return icon;
    }

    /**
     * A null medal leaves the view as it was. An empty icon or name also keeps the previous image
     * or title. An empty description hides its line, so no blank gap is left.
     */
    public void setData(UserInfoMedalResult.Medal medal){
        if(medal == null){
            return;
        }
        if(!TextUtils.isEmpty(medal.icon)){
            ImageDisplayer2.display(simpleDraweeView, medal.icon);
        }
        if(!TextUtils.isEmpty(medal.name)){
            medalTitleTv.setText(medal.name);
        }
        if(!TextUtils.isEmpty(medal.desc)){
            // Reset to VISIBLE because an earlier call may have hidden the line.
            medalDescTv.setVisibility(VISIBLE);
            medalDescTv.setText(medal.desc);
        }else {
            medalDescTv.setVisibility(GONE);
        }
    }
}
