package com.yy.huanju.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.huanju.chat.message.TimelineFragment;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.content.util.ChatUtils;
import com.yy.huanju.content.util.ContactInfoUtils;

import sg.bigo.sdk.message.MessageTableNames;

/**
 * 单个会话的聊天页：顶部标题栏加 {@link TimelineFragment}。会话 id 由 extra "extra_chat_id" 传入。
 */
public class TimelineActivity extends BaseActivity {

    public static final String EXTRA_CHAT_ID = "extra_chat_id";

    private static final String TAG_TIMELINE = "timeline";
    private static final String KEY_CONTAINER_ID = "timeline_container_id";

    private long mChatId;
    private TextView mTitleView;
    private String mDefaultTitle;
    private int mContainerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChatId = getIntent().getLongExtra(EXTRA_CHAT_ID, 0L);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        mTitleView = new TextView(this);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        root.addView(mTitleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight));

        FrameLayout container = new FrameLayout(this);
        mContainerId = savedInstanceState != null
                ? savedInstanceState.getInt(KEY_CONTAINER_ID, View.NO_ID) : View.NO_ID;
        if (mContainerId == View.NO_ID) {
            mContainerId = View.generateViewId();
        }
        container.setId(mContainerId);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        mDefaultTitle = loadDefaultTitle();
        setTopTitle(null);

        if (getSupportFragmentManager().findFragmentByTag(TAG_TIMELINE) == null) {
            TimelineFragment fragment = new TimelineFragment();
            fragment.setChatId(mChatId);
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), fragment, TAG_TIMELINE)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, mContainerId);
    }

    /**
     * 关闭页面时退出会话（TimelineFragment 显示时进入），之后收到的消息计为未读并通知。
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageTableNames.leaveChat(mChatId, false);
    }

    private String loadDefaultTitle() {
        if (ChatUtils.isGroupChat(mChatId)) {
            return "";
        }
        ContactInfoStruct info = ContactInfoUtils.contactInfoByUid(this, ChatUtils.getUidFromChatId(mChatId));
        return info != null && info.name != null ? info.name : "";
    }

    public long chatId() {
        return mChatId;
    }

    /**
     * 设置标题；传 null 恢复为会话对方的名字。
     */
    public void setTopTitle(String title) {
        if (mTitleView != null) {
            mTitleView.setText(TextUtils.isEmpty(title) ? mDefaultTitle : title);
        }
    }
}
