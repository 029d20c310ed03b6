/*
 * Shows a list of actions docked at the bottom of the screen, built by chained add calls that each
 * inflate a row, tag it with an integer and insert it into the content view. Rows go in just
 * before the content view's last child, so they appear in the order added, above that final child.
 * Tapping a row closes the dialog and then passes the row's tag to the listener; the cancel button
 * closes it and then calls onCancel. The listener may be set at any point before a tap.
 */
package com.yy.huanju.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.huanju.R;

public class CommonPopupDialog extends Dialog implements View.OnClickListener {
    public interface PopupDialogListener {

        /**
         * item是有dialog创建者自定的
         *
         */
        void onItemClicked(int item);
        /**
         * Called only from the cancel button; closing by touching outside goes through the
         * Dialog's own cancel and does not reach this method.
         */
        void onCancel();
    }

    private ViewGroup mContentView;
    private TextView mMessageTv;
    private Button mCancelBtn;
    /**
     * Null until set; with no listener, taps still close the dialog.
     */
    private PopupDialogListener mListener;

    public CommonPopupDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        mContentView = (ViewGroup) View.inflate(getContext(), R.layout.layout_common_popup_dialog, null);
        mMessageTv = (TextView) mContentView.findViewById(R.id.tv_message);
        mCancelBtn = (Button) mContentView.findViewById(R.id.btn_cancel);
        // Dismisses before notifying, so the callback runs after the dialog has begun closing.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        setContentView(mContentView);
        setCanceledOnTouchOutside(true);

        // Wrap-content height plus bottom gravity keeps the sheet at the screen's bottom at its
        // natural height.
        Window win = getWindow();
        if (win != null) {
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setGravity(Gravity.BOTTOM);
            win.setAttributes(lp);
            win.setWindowAnimations(R.style.DialogAnimation);
        }
    }

    public void setPopupDialogListener(PopupDialogListener listener) {
        this.mListener = listener;
    }

    /**
     * The message view is made visible only when a message is set; otherwise it keeps the layout's
     * default visibility.
     */
    public CommonPopupDialog setMessage(String message) {
        mMessageTv.setVisibility(View.VISIBLE);
        mMessageTv.setText(message);
        return this;
    }

    public CommonPopupDialog setMessage(int stringId) {
        mMessageTv.setVisibility(View.VISIBLE);
        mMessageTv.setText(stringId);
        return this;
    }

    public void setMessageColor(int color) {
        mMessageTv.setTextColor(color);
    }

    /**
     * The tag must be an Integer because onClick casts it back; the int id is boxed here.
     */
    public CommonPopupDialog addItem(String item, int id) {
        final Button button = (Button) LayoutInflater.from(getContext())
                                                     .inflate(R.layout.layout_common_popup_dialog_button,
                                                              mContentView,
                                                              false);
        button.setTag(id);
        button.setOnClickListener(this);
        button.setText(item);
        // Inserting at childCount - 1 keeps the content view's last child at the bottom: with two
        // children present the first item goes to index 1, and with three the next goes to index
        // 2, preserving the order added.
        mContentView.addView(button, mContentView.getChildCount() - 1);
        return this;
    }

    public CommonPopupDialog addItem(CharSequence item, int id) {
        final Button button = (Button) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_common_popup_dialog_button,
                        mContentView,
                        false);
        button.setTag(id);
        button.setOnClickListener(this);
        button.setText(item);
        mContentView.addView(button, mContentView.getChildCount() - 1);
        return this;
    }

    public CommonPopupDialog addItem(int item, int id) {
        return addItem(getContext().getString(item), id);
    }

    public CommonPopupDialog addItemWithIcon(String item, int icon, int id) {
        final TextView v = (TextView) LayoutInflater.from(getContext())
                                                    .inflate(R.layout.layout_drawable_popup_dialog_button,
                                                             mContentView,
                                                             false);
        v.setTag(id);
        v.setOnClickListener(this);
        v.setText(item);

        // setCompoundDrawables draws with the drawable's existing bounds, so the bounds are first
        // set to its minimum size; the padding of 20 is in pixels.
        Drawable iconDrawable = getContext().getResources().getDrawable(icon);
        if (iconDrawable != null) {
            iconDrawable.setBounds(0, 0,
                    iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
        }
        v.setCompoundDrawables(iconDrawable, null, null, null);
        v.setCompoundDrawablePadding(20);
        v.setGravity(Gravity.CENTER_VERTICAL);

        mContentView.addView(v, mContentView.getChildCount() - 1);
        return this;
    }

    public CommonPopupDialog addItemWithIcon(int item, int icon, int id) {
        return addItemWithIcon(getContext().getString(item), icon, id);
    }

    /**
     * 以文字资源id作为点击回调的item
     */
    public CommonPopupDialog addTagItemWithIconAndBg(int item, int icon, int background) {
        // The tag is the string resource id, so onItemClicked receives that resource id; this
        // variant takes no separate id.
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_drawable_bg_popup_dialog_button,
                mContentView,
                false);
        // A background of 0 keeps the layout's own background.
        if (background != 0) {
            v.setBackgroundResource(background);
        }
        ImageView iv = (ImageView) v.findViewById(R.id.img_menu_icon);
        TextView tv = (TextView) v.findViewById(R.id.txt_menu_item_content);
        iv.setImageResource(icon);
        tv.setText(getContext().getString(item));

        v.setTag(item);
        v.setOnClickListener(this);

        mContentView.addView(v, mContentView.getChildCount() - 1);
        return this;
    }

    public CommonPopupDialog addItemWithIconAndBg(String item, int icon, int background, int id) {
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_drawable_bg_popup_dialog_button,
                                                                 mContentView,
                                                                 false);
        if (background != 0) {
            v.setBackgroundResource(background);
        }
        ImageView iv = (ImageView) v.findViewById(R.id.img_menu_icon);
        TextView tv = (TextView) v.findViewById(R.id.txt_menu_item_content);
        iv.setImageResource(icon);
        tv.setText(item);

        v.setTag(id);
        v.setOnClickListener(this);

        mContentView.addView(v, mContentView.getChildCount() - 1);
        return this;
    }

    public CommonPopupDialog addItemWithIconAndBg(int item, int icon, int background, int id) {
        return addItemWithIconAndBg(getContext().getString(item), icon, background, id);
    }

    /**
     * Uses its own button layout; tagging and placement match addItem.
     */
    public CommonPopupDialog addDangerItem(String item, int id) {
        final Button button = (Button) LayoutInflater.from(getContext())
                                                     .inflate(R.layout.layout_common_popup_dialog_dangerous_button,
                                                              mContentView,
                                                              false);
        button.setTag(id);
        button.setOnClickListener(this);
        button.setText(item);
        mContentView.addView(button, mContentView.getChildCount() - 1);
        return this;
    }

    /**
     * The cancel button only appears once one of these is called; its click handling is wired in
     * the constructor.
     */
    public void addCancelItem(String item) {
        mCancelBtn.setVisibility(View.VISIBLE);
        mCancelBtn.setText(item);
    }

    public void addCancelItem(int item) {
        mCancelBtn.setVisibility(View.VISIBLE);
        mCancelBtn.setText(item);
    }

    /**
     * Every tagged row routes here; the dialog closes even when no listener is set or the tag is
     * missing.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        // The cast throws ClassCastException if a row's tag is not an Integer; each add method
        // here sets an int tag.
        Integer id = (Integer) v.getTag();
        if (id != null && mListener != null) {
            mListener.onItemClicked(id);
        }
    }

}
