/*
 * Shows one room row (avatar, name with an optional lock icon, member count, time and a theme
 * icon) from a RoomItemModel. The constructor inflates a row layout and looks up its child views,
 * hiding the exit-room block and showing the time. setData then copies a new model onto those
 * views, using the private mModel as a record of what is already on screen. Each field is pushed
 * to its view only when its value differs from that record.
 */
package com.yy.huanju.mainpage.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.image.YYAvatar;
import com.yy.huanju.mainpage.model.RoomItemModel;

public class RoomItemView extends RelativeLayout {

    YYAvatar yyAvatar;
    TextView name;
    TextView count;
    TextView time;
    LinearLayout exitRoom;
    SimpleDraweeView themeIcon;
    boolean fromMain = false;
    /**
     * Mirror of the values currently on screen; setData compares against it and updates it field
     * by field, so it must only change together with the matching view.
     */
    RoomItemModel mModel = new RoomItemModel();

    public RoomItemView(Context context) {
        this(context, null);
    }

    public RoomItemView(Context context, boolean fromMain) {
        this(context, null);
        this.fromMain = fromMain;
    }


    public RoomItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public RoomItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (fromMain) {
            LayoutInflater.from(getContext()).inflate(R.layout.fs_item_roomlist, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.item_roomlist, this);

        }
        initView();
    }


    private void initView() {
        yyAvatar = (YYAvatar) findViewById(R.id.item_room_img_avatar);
        name = (TextView) findViewById(R.id.item_room_name);
        count = (TextView) findViewById(R.id.item_room_count);
        time = (TextView) findViewById(R.id.item_room_time);
        exitRoom = (LinearLayout) findViewById(R.id.layout_exit_room);
        themeIcon = (SimpleDraweeView) findViewById(R.id.item_theme_icon);
        setBackgroundResource(R.drawable.room_item_selector);
        exitRoom.setVisibility(View.GONE);
        time.setVisibility(View.VISIBLE);
    }

    public void setData(RoomItemModel mRoom) {
        setTheme(mRoom.getThemeUri());
        time.setVisibility(mRoom.isShowTime() ? View.VISIBLE : View.GONE);
        // TextUtils.equals treats two nulls as equal, so a null text that matches the cache skips
        // the setText call.
        if (!TextUtils.equals(mModel.getTimeText(), mRoom.getTimeText())) {
            time.setText(mRoom.getTimeText());
            mModel.setTimeText(mRoom.getTimeText());
        }
        if (!TextUtils.equals(mModel.getCountText(), mRoom.getCountText())) {
            count.setText(mRoom.getCountText());
            mModel.setCountText(mRoom.getCountText());
        }
        if (!TextUtils.equals(mModel.getNameText(), mRoom.getNameText())) {
            name.setText(mRoom.getNameText());
            mModel.setNameText(mRoom.getNameText());

        }
        // A lock value of 1 puts the lock drawable at the right of the name, and any other value
        // clears the compound drawables; the cached byte is updated either way.
        if (mModel.getIsLocked() != mRoom.getIsLocked()) {
            byte isLock = mRoom.getIsLocked();
            if (isLock == 1) {
                Drawable locakdDrawable = MyApplication.getContext().getResources()
                        .getDrawable(R.drawable.mainpage_room_lock_icon);
                if (locakdDrawable != null) {
                    // setCompoundDrawables draws with the bounds already set on the drawable, so
                    // they are set here to its minimum width and height.
                    locakdDrawable.setBounds(0, 0, locakdDrawable.getMinimumWidth(),
                            locakdDrawable.getMinimumHeight());
                }
                name.setCompoundDrawables(null, null, locakdDrawable, null);
            } else {
                name.setCompoundDrawables(null, null, null, null);
            }
            mModel.setIsLocked(isLock);
        }
        if (!TextUtils.equals(mModel.getAvatarUrl(), mRoom.getAvatarUrl())) {
            yyAvatar.setImageUrl(mRoom.getAvatarUrl());
            mModel.setAvatarUrl(mRoom.getAvatarUrl());
        }


    }

    /**
     * Checks reference equality first, which covers both null and the same instance. If exactly
     * one side is null it counts as a change; otherwise Uri.equals decides. Example: a cached null
     * and a new uri shows and loads the icon, while a cached uri and a new null hides it without
     * loading anything.
     */
    private void setTheme(Uri uri) {
        Uri old = mModel.getThemeUri();
        boolean themeDifferent = false;
        if (old != uri) {
            if (mModel.getThemeUri() == null || uri == null) {
                themeDifferent = true;
            } else {
                if (!mModel.getThemeUri().equals(uri)) {
                    themeDifferent = true;
                }
            }
        }

        if (themeDifferent) {
            themeIcon.setVisibility(uri == null ? View.GONE : View.VISIBLE);
            if (uri != null) {
                themeIcon.setImageURI(uri);
            }
            mModel.setThemeUri(uri);
        }

    }

    /**
     * Exposes the avatar view so callers can work with it directly; changes made through it are
     * not recorded in mModel.
     */
    public YYAvatar getYyAvatar() {
        return yyAvatar;
    }
}
