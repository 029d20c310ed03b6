package com.drarario.daily.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.xiaozu.R;
import com.drarario.daily.ui.camera.ToolItem;

/**
 * List row that shows a title and an icon taken from a ToolItem.
 */
public class ToolItemView extends RelativeLayout {
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private View mRoot;
    private TextView mTitle;
    private ImageView mIcon;
    private ToolItem mToolItem;

    public ToolItemView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ToolItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public ToolItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initView() {
        mInflater = LayoutInflater.from(mContext);
        View root = mInflater.inflate(R.layout.item_list_action, this, true);
        mRoot =  root.findViewById(R.id.itemRoot);
        mTitle = (TextView) root.findViewById(R.id.action_title);
        mIcon = (ImageView) root.findViewById(R.id.action_icon);
    }

    /**
     * item must not be null. The title comes from its title field and the icon from its icon field.
     */
    public void setToolItem (ToolItem item) {
        this.mToolItem = item;
        setTitle(mToolItem.title);
        setDrawable(mToolItem.icon);
    }

    /**
     * Valid only after setToolItem; before that, mToolItem is null and this throws. Returns the
     * item's title, not any text later passed to setTitle.
     */
    public String getTitle () {
        return mToolItem.title;
    }

    public void setTitle(String title){
        mTitle.setText(title);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setDrawable(Drawable drawable){
        mIcon.setImageDrawable(drawable);
    }

    public void setMainBackground(int resId){
        mRoot.setBackgroundResource(resId);
    }

    public ImageView getItemIcon() {
        return mIcon;
    }

    public void refresh4Rss () {}
}
