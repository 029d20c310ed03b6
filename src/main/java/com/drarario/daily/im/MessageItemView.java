/*
 * Shows one Message as a list row. Each constructor calls initView, which inflates the row layout
 * into this view, caches its children and wires the click listeners. setData then fills those
 * children from a Message, choosing what to show from the message's type string and from whether
 * it carries a user and a post. Link spans in the content are rebuilt so that a tap opens an
 * in-app web view. The click listeners read the message and type flags that setData stores, so
 * they do nothing until setData has run with a non-null message.
 */
package com.drarario.daily.im;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Message;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.ui.UiUtils;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.util.TextClickSpan;
import com.drarario.daily.util.TimeFormatUtil;
import com.drarario.daily.view.RoundedBackgroundResolver;
import com.yy.huanju.R;

public class MessageItemView extends RelativeLayout {
    private static final String TAG = "MessageItemView";
    private Message mMessage;

    private boolean typeLike = false;
    private boolean typeCommentUp = false;
    private boolean typePostUp = false;
    private boolean typeSystem = false;
    private boolean typeFollow = false;

    private TextView operateTagTextView;
    private TextView createTimeTextView;
    private SimpleDraweeView coverImageView;
    private SimpleDraweeView mAuthorAvatar;
    private TextView titleTextView;
    private TextView userLevelTv;
    private TextView userMaster;
    private TextView postListContent;
    private ImageView upView;
    private ImageView mUserSex;
    private TextView mMessageUserFollowTv;

    private ViewGroup postListBox;
    private ViewGroup userLevelBox;

    /**
     * One options object serves both the cover and the avatar loads, so setData reassigns its view
     * before each setUrl call.
     */
    private ImageDisplayer2.DisplayOptions mDisplayConfig = ImageDisplayer2.newOptions();

    {
        // Instance initializers run before the constructor bodies, so the source is set before
        // initView runs.
        mDisplayConfig.source = "MessageItemView";
    }

    public MessageItemView(Context context) {
        super(context);
        initView();
    }

    public MessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MessageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * A null message is ignored and the row keeps its previous content. For any type string other
     * than the five listed, all type flags are false and the row falls through to the user and
     * post handling.
     */
    public void setData(Message data) {
        if (data == null) {
            return;
        }
        mMessage = data;
        String type = mMessage.type;
        typeLike = "like".equals(type);
        typeCommentUp = "comment_up".equals(type);
        typePostUp = "post_up".equals(type);
        typeSystem = "system".equals(type);
        typeFollow = "follow".equals(type);
        // The post box hidden here is shown again further down if the message has a post.
        if (typeSystem) {
            postListBox.setVisibility(View.GONE);
            userLevelBox.setVisibility(View.GONE);
            titleTextView.setText("系统消息");
            titleTextView.setTextColor(getResources().getColor(R.color.color_main));
            mAuthorAvatar.setImageResource(com.drarario.xiaozu.R.drawable.system_message_icon);
        } else {
            if (mMessage.user != null) {
                postListBox.setVisibility(View.VISIBLE);
                userLevelBox.setVisibility(View.VISIBLE);
                String authorName = mMessage.user.displayName;
                titleTextView.setText(!TextUtils.isEmpty(authorName) ? authorName : "");
                titleTextView.setTextColor(getResources().getColor(R.color.color_gray_no_1_all_textcolor));
                mUserSex.setVisibility(View.VISIBLE);
                // Gender 1 shows the male icon and 0 the female icon; any other value hides the
                // gender icon.
                if (mMessage.user.gender == 1) {
                    mUserSex.setImageResource(com.drarario.xiaozu.R.drawable.sex_male_user_list_icon);
                } else if (mMessage.user.gender == 0) {
                    mUserSex.setImageResource(com.drarario.xiaozu.R.drawable.sex_female_user_list_icon);
                } else {
                    mUserSex.setVisibility(View.GONE);
                }
            } else {
                // With no user, the avatar becomes the default image and the post box is left for
                // the post section below to decide.
                userLevelBox.setVisibility(View.GONE);
                titleTextView.setText("");
                mUserSex.setVisibility(View.GONE);
                mAuthorAvatar.setImageResource(com.drarario.xiaozu.R.drawable.avatar_default_76);
            }
        }
        // The background is cleared first because the like branch further down sets an icon as the
        // background, and a reused row would otherwise keep it.
        operateTagTextView.setBackgroundResource(com.yy.huanjulib.R.drawable.transparent);
        operateTagTextView.setText(mMessage.content);
        // Replace the plain URL spans with clickable spans that open the link in-app
        final CharSequence spannableText = operateTagTextView.getText();
        // Only Spannable text can hold URLSpans, so plain text skips the rebuild and keeps the
        // content as set.
        if (spannableText instanceof Spannable) {
            int end = spannableText.length();
            Spannable sp = (Spannable) spannableText;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // The copy has every span cleared, including any that are not links, so span positions
            // must be read from the original text sp.
            SpannableStringBuilder style = new SpannableStringBuilder(spannableText);
            style.clearSpans();
            for (URLSpan url : urls) {
                // A link with an empty target gets no new span, and its text stays plain.
                if (!TextUtils.isEmpty(url.getURL())) {
                    TextClickSpan myURLSpan = new TextClickSpan(url.getURL());
                    style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    // Setting the listener after setSpan still works, because the span is only
                    // clicked later, once the user taps the text.
                    myURLSpan.listener = new TextClickSpan.SpanClickListener() {
                        @Override
                        public void onTextClicked(String txt) {
                            if (!TextUtils.isEmpty(txt)) {
                                UIHelper.openWebViewNavigation(getContext(), txt, "");
                            }
                        }

                        @Override
                        public void onValidityChanged(boolean isValid) {
                        }
                    };
                }
            }
            operateTagTextView.setText(style);
        }
        createTimeTextView.setText(TimeFormatUtil.formatRelativeTime(mMessage.time));
        if (mMessage.user != null && mMessage.user.level != null) {
            String format = getResources().getString(com.drarario.xiaozu.R.string.s_user_level);

            // The level number is turned into a string and placed into the s_user_level format
            // resource.
            String levelText = String.format(format, "" + mMessage.user.level.level);
            userLevelTv.setText(levelText);
        } else {
            userLevelTv.setText("");
        }
        // The master badge needs a user. Its background drawable is chosen by
        // RoundedBackgroundResolver from the master level value.
        boolean isMaster = mMessage.user != null && mMessage.user.isMasterLevel();
        userMaster.setVisibility(isMaster ? View.VISIBLE : View.GONE);
        if (isMaster) {
            int resId = RoundedBackgroundResolver.getBackgroundResId(mMessage.user.masterLevel.level);
            Drawable drawable = getResources().getDrawable(resId);
            userMaster.setBackgroundDrawable(drawable);
        }
        // The up icon shows only for the comment_up and post_up types.
        if (typeCommentUp || typePostUp) {
            upView.setVisibility(VISIBLE);
        } else {
            upView.setVisibility(View.GONE);
        }
        // With a post, the row shows the small cover image when imageSmall is not blank, and the
        // post title otherwise.
        if (mMessage.post != null) {
            postListBox.setVisibility(VISIBLE);
            if (!StringUtils.isBlank(mMessage.post.imageSmall)) {
                coverImageView.setVisibility(View.VISIBLE);
                // 8 is the value of View.GONE.
                postListContent.setVisibility(8);
                mDisplayConfig.view = coverImageView;
                // The placeholder and error images are set on the object that setUrl returns.
                ImageDisplayer2.DisplayOptions coverOptions = mDisplayConfig.setUrl(mMessage.post.imageSmall);
                coverOptions.placeholderRes = R.drawable.cover_default_140;
                coverOptions.errorRes = R.drawable.cover_default_140;
                ImageDisplayer2.display(coverOptions);
            } else {
                coverImageView.setVisibility(8);
                postListContent.setVisibility(VISIBLE);
                if (mMessage.post != null) {
                    String title = mMessage.post.title;
                    postListContent.setText(title != null ? title : "");
                }
            }
        } else {
            // 4 is the value of View.INVISIBLE, so the empty post box still takes its space in the
            // row, unlike GONE.
            postListBox.setVisibility(4);
        }

        // This runs after the content and link handling, so for like messages it overrides that
        // text with an empty string and a liked icon.
        if (typeLike) {
            operateTagTextView.setText("");
            operateTagTextView.setBackgroundResource(com.drarario.xiaozu.R.drawable.ic_message_liked);
        }
        // System messages keep the local icon set earlier. Rows without a user keep the default
        // avatar, so only the user case loads a remote image here.
        if (mMessage.user != null && !typeSystem) {
            mDisplayConfig.view = mAuthorAvatar;
            ImageDisplayer2.DisplayOptions avatarOptions = mDisplayConfig.setUrl(mMessage.user.avatar);
            avatarOptions.placeholderRes = com.drarario.xiaozu.R.drawable.avatar_default_76;
            avatarOptions.errorRes = com.drarario.xiaozu.R.drawable.avatar_default_76;
            ImageDisplayer2.display(avatarOptions);
        }
        // The follow button shows only on follow messages whose user is not already followed.
        mMessageUserFollowTv.setVisibility(typeFollow && !mMessage.following() ? VISIBLE : GONE);
    }

    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot set to true, inflate returns this view, so the lookups below search
        // the inflated children.
        View view = inflater.inflate(com.drarario.xiaozu.R.layout.view_item_user_message, this, true);
        titleTextView = (TextView) view.findViewById(com.drarario.xiaozu.R.id.post_list_title);
        operateTagTextView = (TextView) view.findViewById(com.drarario.xiaozu.R.id.operateTag);
        createTimeTextView = (TextView) view.findViewById(com.drarario.xiaozu.R.id.create_time);
        coverImageView = (SimpleDraweeView) view.findViewById(com.drarario.xiaozu.R.id.post_list_cover);
        mAuthorAvatar = (SimpleDraweeView) view.findViewById(com.drarario.xiaozu.R.id.post_author_avatar);
        userLevelTv = (TextView) view.findViewById(com.drarario.xiaozu.R.id.user_level);
        userMaster = (TextView) view.findViewById(com.drarario.xiaozu.R.id.user_master);
        postListContent = (TextView) view.findViewById(com.drarario.xiaozu.R.id.post_list_content);
        upView = (ImageView) view.findViewById(com.drarario.xiaozu.R.id.up_view);
        userLevelBox = (ViewGroup) view.findViewById(com.drarario.xiaozu.R.id.user_level_box);
        postListBox = (ViewGroup) view.findViewById(com.drarario.xiaozu.R.id.post_list_box);
        mUserSex = (ImageView) view.findViewById(com.drarario.xiaozu.R.id.user_sex);
        mMessageUserFollowTv = (TextView) view.findViewById(com.drarario.xiaozu.R.id.message_user_follow_tv);
        mMessageUserFollowTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMessage != null && mMessage.user != null) {
                    // The current follow state and the user id are read from the last bound
                    // message at tap time, not when the listener was made.
                    InteractionManager.getInstance().followUser((Activity) getContext(), mMessage.following(),
                            mMessage.user.id, null);
                }
            }
        });
        // The avatar and the title share one listener, which opens the user's home page.
        mAuthorAvatar.setOnClickListener(onClickListener);
        titleTextView.setOnClickListener(onClickListener);
    }

    /**
     * Field initializers run before any constructor body, so this listener already exists when
     * initView attaches it, even though it is declared after initView.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // System messages and messages without a user do not open a profile.
            if (mMessage == null || mMessage.user == null || typeSystem) {
                return;
            }
            final Context cxt = v.getContext();
            // The Activity comes from the tapped view's context by way of UiUtils.getActivity.
            Activity activity = UiUtils.getActivity(cxt);
            UIHelper.openUserHomeById(activity, mMessage.user.id, true, false, null);
        }
    };
}
