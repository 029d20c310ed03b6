/*
 * Top bar for the chat room screen. It inflates its own layout and background into the base bar's
 * child container, and can switch to a "disconnected, reconnecting" banner.
 */
package com.yy.huanju.chatroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yy.huanju.R;
import com.yy.huanju.widget.topbar.AbsTopBar;

public class ChatroomMainTopbar extends AbsTopBar {
    public ChatroomMainTopbar(Context context) {
        this(context, null);
    }

    public ChatroomMainTopbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatroomMainTopbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void inflateChild() {
        View.inflate(mContext, R.layout.topbar_chatroom, mChildLayout);
        mChildLayout.setBackgroundResource(R.drawable.chatroom_actionbar_bg);
    }

    /**
     * The connection view is inflated first, because the fields used below are only available
     * after that. The spinner is shown and the arrow hidden, and the click listener is cleared so
     * tapping the banner does nothing while connecting.
     */
    public void showChatRoomLinkdConnecting() {
        inflateConnectionView();
        mNoConnectionView.setVisibility(VISIBLE);
        mLinkdProgress.setVisibility(VISIBLE);
        mArrow.setVisibility(INVISIBLE);
        mConnectionText.setText(R.string.chatroom_disconnected_tips);
        mNoConnectionView.setOnClickListener(null);
    }

    /**
     * Overridden with an empty body, so cookie changes cause no top bar update.
     */
    @Override
    public void onLinkdConnCookieChanged(int result, byte[] laddr) {

    }
}
