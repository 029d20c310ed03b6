/*
 * An error placeholder that inflates view_error_layout and shows a message, a retry label and a
 * shortcut to the system wireless settings. Taps on the layout root and on the retry label both
 * come to this view's onClick, which forwards them to the listener kept in mListener. A blank
 * message given through the string constructor or setString is replaced by the s_status_tip_error
 * string. show() and dismiss() switch between VISIBLE and GONE, and show() reapplies the stored
 * message.
 */
package com.drarario.widget.loadstatus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.util.DeviceUtil;
import com.drarario.daily.util.StringUtils;

import app.framework.component.R;

public class ErrorView extends RelativeLayout implements android.view.View.OnClickListener
{

    private String mString;

    private int mCurrentAnimationIndex;

    private int mCellAngle = 45;

    private Context mContext = null;

    private LayoutInflater mInflater = null;

    private ImageView mFlower;

    private TextView mTextView;

    private TextView mTextViewTip;

    private OnClickListener mListener = null;

    // ===========================================================
    // Constructors
    // ===========================================================

    public ErrorView(Context context)
    {
        super(context);
        this.mContext = context;
        initView();
    }

    public ErrorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    public ErrorView(Context context, String string)
    {
        super(context);
        this.mContext = context;
        initView();
        // Only this constructor fills in the default text, so mString is never blank afterwards;
        // the other constructors leave it null until setString runs.
        mString = string;
        if (StringUtils.isBlank(mString))
            mString = this.getResources().getString(R.string.s_status_tip_error);

    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    @Override
    public void setOnClickListener(OnClickListener l)
    {
        // The listener is not passed to super, so this view gets no click listener of its own;
        // clicks reach it only through the root and the retry label wired up in initView().
        mListener = l;
    }

    // ===========================================================
    // Methods
    // ===========================================================
    public void initView()
    {
        this.mInflater = LayoutInflater.from(this.mContext);
        mInflater.inflate(R.layout.view_error_layout, this, true);

        mFlower = (ImageView) this.findViewById(R.id.error_flower);
        mTextView = (TextView) this.findViewById(R.id.error_dialog_text);
        mTextViewTip = (TextView) this.findViewById(R.id.error_retry_text);

        // Both targets route to onClick below, so one listener handles a tap anywhere on the
        // layout root as well as on the label.
        findViewById(R.id.root).setOnClickListener(this);
        mTextViewTip.setOnClickListener(this);
        // Opens the system wireless settings screen
        findViewById(R.id.error_network_setting_text).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                try
                {
                    Intent intent = null;
                    // On API levels above 10 the public wireless-settings action is used; older
                    // releases address the Settings app's component explicitly.
                    if (Build.VERSION.SDK_INT > 10)
                    {
                        intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    }
                    else
                    {
                        intent = new Intent();
                        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                    }
                    // The activity is started from the application context rather than from an
                    // Activity, which requires a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The launch happens only when DeviceUtil.isIntentAvailable accepts the
                    // intent. Exceptions from building or starting the intent are caught and
                    // printed, so they do not propagate out of the click.
                    if (DeviceUtil.isIntentAvailable(intent)) {
						AppContextHolder.appContext.startActivity(intent);
					}
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

    }

    public void setString(String string)
    {
        mString = string;
        // Input that StringUtils.isBlank rejects is replaced by the s_status_tip_error resource
        // before it is shown.
        if (StringUtils.isBlank(mString))
            mString = this.getResources().getString(R.string.s_status_tip_error);
        mTextView.setText(mString);
    }

    public void showRetryTip(boolean isShow)
    {
        if (isShow)
        {
            mTextViewTip.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the label's space, so the surrounding layout does
            // not shift when retry is hidden.
            mTextViewTip.setVisibility(View.INVISIBLE);
        }
    }

    public void setTextColor(int color)
    {
        mTextView.setTextColor(color);
    }

    public boolean isShowing()
    {
        return (this.getVisibility() == VISIBLE);
    }

    public void show()
    {
        this.setVisibility(VISIBLE);
        if (mString != null && mString.length() != 0)
        {
            mTextView.setText(mString);
        }
    }

    public void dismiss()
    {
        this.setVisibility(GONE);
    }

    @Override
    public void onClick(View v)
    {
        // The click is dropped when no listener has been set.
        if (mListener != null)
        {
            mListener.onClick(v);
        }
    }

}
