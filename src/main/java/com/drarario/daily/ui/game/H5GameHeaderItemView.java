/*
 * Draws one compact row with a game's name and icon. Each constructor inflates
 * view_h5_game_recent_item into this layout and keeps references to its title and icon views.
 * setData later fills those views, and a null game leaves them unchanged.
 */
package com.drarario.daily.ui.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.H5Game;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.yy.huanju.R;

public class H5GameHeaderItemView extends RelativeLayout {

    private final static String TAG = H5GameHeaderItemView.class.getSimpleName();

    private Context mContext;
    private SimpleDraweeView coverImageView;
    private TextView titleTextView;

    protected ImageDisplayer2.DisplayOptions mDisplayConfig;

    {
        // Instance initializers run before the constructor bodies, so the options exist before
        // initView and setData. This one options object is reused for every image, and its view
        // and url are overwritten on each setData call.
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = TAG;
        options.placeholderRes = R.drawable.cover_default_120;
        options.errorRes = R.drawable.cover_default_120;
        mDisplayConfig = options;
    }

    public H5GameHeaderItemView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public H5GameHeaderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public H5GameHeaderItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    /**
     * A null game is ignored, so a reused view keeps showing the previous game's name and icon.
     */
    public void setData(H5Game data) {
        if (data != null) {
            titleTextView.setText(data.name);
            mDisplayConfig.view = coverImageView;
            ImageDisplayer2.display(mDisplayConfig.setUrl(data.icon));
        }
    }

    protected void initView() {
        // attachToRoot is true, so the returned view is this layout itself, and the lookups below
        // search its newly added children.
        View view = LayoutInflater.from(mContext).inflate(com.drarario.xiaozu.R.layout.view_h5_game_recent_item, this, true);
        titleTextView = view.findViewById(com.drarario.xiaozu.R.id.topic_name);
        coverImageView = view.findViewById(com.drarario.xiaozu.R.id.topic_icon);
    }
}
