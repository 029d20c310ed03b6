/*
 * Shows a header strip that fetches recent user activity from the "dynamicfollow" endpoint and
 * rolls each entry vertically inside a VerticalMarqueeLayout. load() stores the header parameters,
 * ensures a Handler exists, inflates the layout through buildView() and then sends the request in
 * getData(). Both the response path and the error path store the list and call setData().
 * setData() either hides the header when there is nothing to show or, after a 500 ms delay on the
 * shared Handler, binds each entry's avatar, name, level, gender icon and colored topic line,
 * wires item clicks to open the topic, and starts scrolling. releaseView() stops scrolling and
 * cancels pending posts, so load() must run again before the header can show anything.
 */
package com.drarario.widget.roll;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.FromSource;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.NewDynamic;
import com.drarario.daily.api.model.NewDynamicResult;
import com.drarario.daily.api.model.NewDynamics;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.ui.header.HeaderView;
import com.drarario.xiaozu.R;

public class NewDynamicRollHeaderView extends LinearLayout implements HeaderView {
    private static final String TAG = NewDynamicRollHeaderView.class.getSimpleName();
    /**
     * Reassigned on every item bind, so this field and the view fields below refer to the views of
     * the most recently bound marquee item, not to a fixed child.
     */
    private SimpleDraweeView avatarImageView;
    private VerticalMarqueeLayout<NewDynamic> dynamicVerticalLayout;
    private HeaderParam mHeadParam;
    private NewDynamics mNewDynamics;
    /**
     * One options object is shared by all items. Each bind overwrites its URL and target view just
     * before the display call, so that call must follow those two assignments.
     */
    protected ImageDisplayer2.DisplayOptions mDisplayConfig = ImageDisplayer2.newOptions();
    /**
     * Created eagerly, set to null by releaseView() and recreated by load(). setData() treats null
     * as released and does nothing.
     */
    private Handler mHandler = new Handler();
    private HeaderTopViewClickListener onHeaderTopViewClickListener = null;
    private TextView topicName = null;
    private TextView userNameTextView = null;
    private TextView userLevelTv = null;
    private ImageView userSex = null;
    /**
     * Set from the header parameters in load(); getUIType() reads the same value through
     * mHeadParam instead.
     */
    public String mUIType = null;

    public interface HeaderTopViewClickListener {
        void onClick();
    }

    public NewDynamicRollHeaderView(Context context) {
        this(context, null);
    }

    /**
     * Placeholder and error image use the same default avatar, so an avatar that is still loading
     * or failed to load looks the same.
     */
    public NewDynamicRollHeaderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mDisplayConfig.source = TAG;
        this.mDisplayConfig.placeholderRes = R.drawable.avatar_default_76;
        this.mDisplayConfig.errorRes = R.drawable.avatar_default_76;
        initView();
    }

    protected void initView() {
        // The header takes no space until buildView() makes it VISIBLE.
        setOrientation(VERTICAL);
        removeAllViews();
        setVisibility(View.GONE);
    }

    private void addChildViewTo(View view) {
        addView(view);
    }

    /**
     * Only stores the list; nothing is rendered until setData() runs.
     */
    public void setNewDynamics(NewDynamics newDynamics) {
        this.mNewDynamics = newDynamics;
    }

    private void setData() {
        // A null or empty list skips the delayed bind and falls through to the bottom, where the
        // header is cleared and hidden.
        if (this.mNewDynamics != null && !this.mNewDynamics.isEmpty()) {
            // After releaseView() the handler is null, so a response that arrives late does not
            // rebuild a released header.
            if (this.mHandler == null) {
                return;
            }
            // Binding and scrolling run 500 ms later on the handler's thread. releaseView()
            // cancels this post if it is still pending.
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // datas() takes the list and the item layout, builder() takes the binder,
                    // listener() takes the click handler, and commit() finishes the setup, after
                    // which scrolling starts.
                    NewDynamicRollHeaderView.this.dynamicVerticalLayout.datas(NewDynamicRollHeaderView.this.mNewDynamics, R.layout.new_dynamic_follow_view).builder(NewDynamicRollHeaderView.this.dynamicVerticalLayout.new ItemBinder() {
                        @Override
                        public void onBind(View view, Object obj) {
                            NewDynamic newDynamic = (NewDynamic) obj;
                            NewDynamicRollHeaderView.this.avatarImageView = (SimpleDraweeView) view.findViewById(com.yy.huanju.R.id.avatar);
                            NewDynamicRollHeaderView.this.userNameTextView = (TextView) view.findViewById(R.id.user_name);
                            NewDynamicRollHeaderView.this.userLevelTv = (TextView) view.findViewById(R.id.user_level);
                            NewDynamicRollHeaderView.this.topicName = (TextView) view.findViewById(R.id.follow_topic_name);
                            NewDynamicRollHeaderView.this.userSex = (ImageView) view.findViewById(R.id.user_sex);
                            // An entry without a user leaves the item's views holding whatever
                            // they already show.
                            if (newDynamic != null && newDynamic.user != null) {
                                if (newDynamic.user.avatar != null) {
                                    NewDynamicRollHeaderView.this.mDisplayConfig.setUrl(newDynamic.user.avatar);
                                    NewDynamicRollHeaderView.this.mDisplayConfig.view = NewDynamicRollHeaderView.this.avatarImageView;
                                    ImageDisplayer2.display(NewDynamicRollHeaderView.this.mDisplayConfig);
                                }
                                NewDynamicRollHeaderView.this.userNameTextView.setText(newDynamic.user.displayName != null ? newDynamic.user.displayName : "");
                                NewDynamicRollHeaderView.this.topicName.setText(NewDynamicRollHeaderView.this.buildSpanText(newDynamic));
                                // A level of 0 or more is formatted into the s_user_level string;
                                // for example, level 3 is passed in as "3". Otherwise the text is
                                // cleared so a reused item view does not keep an earlier value.
                                if (newDynamic.user.level != null && newDynamic.user.level.level >= 0) {
                                    NewDynamicRollHeaderView.this.userLevelTv.setText(String.format(NewDynamicRollHeaderView.this.getResources().getString(R.string.s_user_level), "" + newDynamic.user.level.level));
                                } else {
                                    NewDynamicRollHeaderView.this.userLevelTv.setText("");
                                }
                                NewDynamicRollHeaderView.this.userSex.setVisibility(View.VISIBLE);
                                // Gender 1 selects the sex_male icon, 0 selects the sex_female
                                // icon, and any other value hides the icon. The icon is made
                                // visible first so that one hidden for an earlier entry reappears.
                                if (newDynamic.user.gender == 1) {
                                    NewDynamicRollHeaderView.this.userSex.setImageResource(R.drawable.sex_male_user_list_icon);
                                } else if (newDynamic.user.gender == 0) {
                                    NewDynamicRollHeaderView.this.userSex.setImageResource(R.drawable.sex_female_user_list_icon);
                                } else {
                                    NewDynamicRollHeaderView.this.userSex.setVisibility(View.GONE);
                                }
                            }
                        }

                        private void bindDynamic(View view, NewDynamic newDynamic) {
                            NewDynamicRollHeaderView.this.avatarImageView = (SimpleDraweeView) view.findViewById(com.yy.huanju.R.id.avatar);
                            NewDynamicRollHeaderView.this.userNameTextView = (TextView) view.findViewById(R.id.user_name);
                            NewDynamicRollHeaderView.this.userLevelTv = (TextView) view.findViewById(R.id.user_level);
                            NewDynamicRollHeaderView.this.topicName = (TextView) view.findViewById(R.id.follow_topic_name);
                            NewDynamicRollHeaderView.this.userSex = (ImageView) view.findViewById(R.id.user_sex);
                            if (newDynamic != null && newDynamic.user != null) {
                                if (newDynamic.user.avatar != null) {
                                    NewDynamicRollHeaderView.this.mDisplayConfig.setUrl(newDynamic.user.avatar);
                                    NewDynamicRollHeaderView.this.mDisplayConfig.view = NewDynamicRollHeaderView.this.avatarImageView;
                                    ImageDisplayer2.display(NewDynamicRollHeaderView.this.mDisplayConfig);
                                }
                                NewDynamicRollHeaderView.this.userNameTextView.setText(newDynamic.user.displayName != null ? newDynamic.user.displayName : "");
                                NewDynamicRollHeaderView.this.topicName.setText(NewDynamicRollHeaderView.this.buildSpanText(newDynamic));
                                if (newDynamic.user.level != null && newDynamic.user.level.level >= 0) {
                                    NewDynamicRollHeaderView.this.userLevelTv.setText(String.format(NewDynamicRollHeaderView.this.getResources().getString(R.string.s_user_level), "" + newDynamic.user.level.level));
                                }
                                NewDynamicRollHeaderView.this.userSex.setVisibility(View.VISIBLE);
                                if (newDynamic.user.gender == 1) {
                                    NewDynamicRollHeaderView.this.userSex.setImageResource(R.drawable.sex_male_user_list_icon);
                                } else if (newDynamic.user.gender == 0) {
                                    NewDynamicRollHeaderView.this.userSex.setImageResource(R.drawable.sex_female_user_list_icon);
                                } else {
                                    NewDynamicRollHeaderView.this.userSex.setVisibility(View.GONE);
                                }
                            }
                        }
                    }).listener(new VerticalMarqueeLayout.ItemClickListener() {
                        @Override
                        public void onItemClick(int i, View view) {
                            // The click position indexes straight into mNewDynamics, and only
                            // entries with a topic tag open anything.
                            if (NewDynamicRollHeaderView.this.mNewDynamics != null && NewDynamicRollHeaderView.this.mNewDynamics.get(i) != null && ((NewDynamic) NewDynamicRollHeaderView.this.mNewDynamics.get(i)).topicTag != null) {
                                Topic topic = new Topic();
                                // The tag's term id becomes the Topic id and its ugc flag is
                                // copied. The topic page opens from the activity found through the
                                // clicked view's context.
                                topic.id = Long.valueOf(((NewDynamic) NewDynamicRollHeaderView.this.mNewDynamics.get(i)).topicTag.termId);
                                topic.ugc = ((NewDynamic) NewDynamicRollHeaderView.this.mNewDynamics.get(i)).topicTag.ugc;
                                UIHelper.openTopicById(ViewUtils.getActivity(view.getContext()), topic, null);
                            }
                        }
                    }).commit();
                    NewDynamicRollHeaderView.this.dynamicVerticalLayout.startScroll();
                }
            }, 500L);
            return;
        }
        // Reached for an empty list, including after a failed request, so the header takes no
        // space in its parent.
        removeAllViews();
        setVisibility(View.GONE);
    }

    @Override
    public void releaseView() {
        // Children are removed first. Then scrolling stops and the layout reference is dropped,
        // which turns startScroll() and stopScroll() into no-ops.
        removeAllViews();
        if (this.dynamicVerticalLayout != null) {
            this.dynamicVerticalLayout.stopScroll();
            this.dynamicVerticalLayout = null;
        }
        if (this.mHandler != null) {
            // A null token removes every pending callback and message, including the delayed bind
            // posted by setData().
            this.mHandler.removeCallbacksAndMessages(null);
            this.mHandler = null;
        }
    }

    @Override
    public void buildView() {
        // Clears any earlier inflated layout so repeated load() calls do not stack headers.
        removeAllViews();
        setVisibility(View.VISIBLE);
        // Inflated without a parent and then added as the single child. The marquee layout found
        // here is the one setData() later fills.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dynamic_follow_header_top_view, null);
        this.dynamicVerticalLayout = (VerticalMarqueeLayout) view.findViewById(R.id.dynamic_vertical_layout);
        addChildViewTo(view);
    }

    @Override
    public void load(HeaderParam headerParam) {
        // A null parameter leaves the view unchanged and sends no request.
        if (headerParam == null) {
            return;
        }
        this.mUIType = headerParam.mUIType;
        this.mHeadParam = headerParam;
        if (this.mHandler == null) {
            this.mHandler = new Handler();
        }
        // buildView() must come before getData() because the delayed bind in setData() uses the
        // marquee layout that buildView() finds.
        buildView();
        getData();
    }

    private void getData() {
        UserManager.getInstance();
        // The session is read from UserManager and sent as the "s" parameter.
        String session = UserManager.getSession();
        ApiListener apiListener = new ApiListener() {
            @Override
            public void onResponse(Object obj) {
                NewDynamicResult newDynamicResult = (NewDynamicResult) obj;
                // The earlier list is cleared first, so a result without dynamics ends with
                // setData() hiding the header.
                NewDynamicRollHeaderView.this.setNewDynamics(null);
                if (newDynamicResult != null && newDynamicResult.newDynamics != null) {
                    NewDynamicRollHeaderView.this.setNewDynamics(newDynamicResult.newDynamics);
                }
                NewDynamicRollHeaderView.this.setData();
            }

            private void handleResult(NewDynamicResult newDynamicResult) {
                NewDynamicRollHeaderView.this.setNewDynamics(null);
                if (newDynamicResult != null && newDynamicResult.newDynamics != null) {
                    NewDynamicRollHeaderView.this.setNewDynamics(newDynamicResult.newDynamics);
                }
                NewDynamicRollHeaderView.this.setData();
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the list is cleared and the header hidden instead of showing stale
                // entries.
                NewDynamicRollHeaderView.this.setNewDynamics(null);
                NewDynamicRollHeaderView.this.setData();
            }
        };
        RequestWrapper<NewDynamicResult> requestWrapper = new RequestWrapper<>(("dynamicfollow"), FromSource.getRequestConfiguration().getAppRequestFrom());
        requestWrapper.addParam("s", session);
        // The "t" value comes from sign() after "s" has been added. Both are appended to the URL
        // before the GET request is built from getUrl().
        requestWrapper.addParam("t", requestWrapper.sign());
        requestWrapper.appendParamsToUrl();
        requestWrapper.setRequest(new GetRequest(requestWrapper.getUrl(), new NewDynamicResult(), apiListener));
        requestWrapper.send();
    }

    public void startScroll() {
        if (this.dynamicVerticalLayout != null) {
            this.dynamicVerticalLayout.startScroll();
        }
    }

    public void stopScroll() {
        if (this.dynamicVerticalLayout != null) {
            this.dynamicVerticalLayout.stopScroll();
        }
    }

    /**
     * Builds an HTML font-tag string with the roll prefix in the gray color, followed by the topic
     * name in the main color when a name is present. Any formatting exception is printed and
     * leaves whatever text was built so far.
     */
    private String buildAlertText(NewDynamic newDynamic) {
        String string = getResources().getString(R.string.s_new_dynamic_roll_text);
        int color = getResources().getColor(com.yy.huanju.R.color.color_gray_no_2_all_textcolor);
        int color2 = getResources().getColor(com.yy.huanju.R.color.color_main);
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(String.format("<font color=\"%1$s\">" + string + "</font>", Integer.valueOf(color)));
            if (newDynamic != null && newDynamic.topicTag != null && newDynamic.topicTag.name != null) {
                sb.append(String.format("<font color=\"%1$s\">" + newDynamic.topicTag.name + "</font>", Integer.valueOf(color2)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Returns the prefix in the gray color followed by the topic name in the main color. For
     * example, a 5-character prefix and the topic "Art" give an 8-character text, with the first
     * span over 0–5 and the second over 5–8.
     */
    private SpannableStringBuilder buildSpanText(NewDynamic newDynamic) {
        SpannableStringBuilder spannableStringBuilder;
        int color = getResources().getColor(com.yy.huanju.R.color.color_gray_no_2_all_textcolor);
        int color2 = getResources().getColor(com.yy.huanju.R.color.color_main);
        String string = getResources().getString(R.string.s_new_dynamic_roll_text);
        int length = string.length();
        String str;
        if (newDynamic != null && newDynamic.topicTag != null && newDynamic.topicTag.name != null) {
            str = string + newDynamic.topicTag.name;
        } else {
            str = "";
        }
        spannableStringBuilder = new SpannableStringBuilder(str);
        try {
            // Without a topic name the text is empty while length is still the prefix length, so
            // the span range falls outside the text. The catch keeps that exception from escaping,
            // and an empty builder is returned.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(color), 0, length, 34);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(color2), length, str.length(), 34);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableStringBuilder;
    }

    public String getUIType() {
        // Returns "" before any load(), and otherwise the UI type from the stored parameters.
        if (this.mHeadParam == null) {
            return "";
        }
        return this.mHeadParam.mUIType;
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setHeaderTopViewClickListener(HeaderTopViewClickListener headerTopViewClickListener) {
        this.onHeaderTopViewClickListener = headerTopViewClickListener;
    }
}
