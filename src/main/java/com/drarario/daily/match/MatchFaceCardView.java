/*
 * Displays one match result as a card, or as an empty-state panel, and forwards taps to an
 * OnMatchListener. Every constructor inflates the layout and binds its views, so the data methods
 * can be called right after construction. setData chooses between the filled card, drawn by
 * applyItemTransformTo, and the empty panel. setDataToMyCard together with initToMyCard shows the
 * viewer's own card without the action widgets. Both fill paths build labelBgs before initDes sets
 * up to three label chips, and matchInfo and mPosition are what the click callbacks report.
 */
package com.drarario.daily.match;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.bigo.BigoImageView;
import com.drarario.daily.api.model.MatchInfo;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.widget.CircleProgressWithNum;
import com.drarario.xiaozu.R;

import java.util.ArrayList;

public class MatchFaceCardView extends RelativeLayout{
    private static final String TAG = MatchFaceCardView.class.getSimpleName();
    /**
     * Passed to StringUtils.replaceEmWithColor when building the alive and distance line.
     */
    private static String COLOR_TEXT_BLUE= "#6a2fff";
    /**
     * The index given to setData, returned with every listener callback.
     */
    public int mPosition;
    private TextView tv_age;
    private TextView tv_constellation;
    private TextView tv_alive;
    private TextView user_name;
    private TextView match_des_1;
    private TextView match_des_2;
    private TextView match_des_3;
    private BigoImageView mUserAvatarBlur;
    private ImageView mUserSex;
    private ImageView match_follow;
    private ImageView match_chat;
    private TextView compatibility;
    private TextView match_2;

    private RelativeLayout rl_match_empty;
    private RelativeLayout rl_card;
    private RelativeLayout ll_my_card_empty;
    private CircleProgressWithNum mResultProgress;
    private MatchInfo matchInfo;

    private OnMatchListener mOnMatchListener;
    /**
     * Background drawables for the label chips, which initDes takes in list order.
     */
    private ArrayList<Integer> labelBgs = new ArrayList<>();

    public MatchFaceCardView(Context context) {
        super(context);
        initView();
    }

    public MatchFaceCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MatchFaceCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * matchInfo is stored before the null check, so after a null call the views keep their
     * previous content but taps report null. Type 0 fills the card. Any other type hides the card
     * and shows the empty panel, whose message depends on whether this is position 0.
     */
    public void setData(MatchInfo matchInfo, int position){
        mPosition = position;
        this.matchInfo = matchInfo;
        if (this.matchInfo == null) return;
        if(this.matchInfo.type == 0){
            applyItemTransformTo();
            if(rl_match_empty.getVisibility()==View.VISIBLE){
                rl_match_empty.setVisibility(View.GONE);
            }
            rl_card.setVisibility(View.VISIBLE);
        }else{
            rl_card.setVisibility(View.GONE);
            rl_match_empty.setVisibility(View.VISIBLE);
            if(position == 0){
                match_2.setText("没有找到与你合拍的人哦");
            }else{
                match_2.setText("没有找到更多与你合拍的人哦");
            }
        }
    }

    /**
     * 合拍个人卡
     */
    public void initToMyCard(){
        tv_alive.setVisibility(View.GONE);
        match_follow.setVisibility(View.GONE);
        mResultProgress.setVisibility(View.GONE);
        match_chat.setVisibility(View.GONE);
        compatibility.setVisibility(View.GONE);
        rl_card.setClickable(false);
    }

    /**
     * matchInfo must be non-null, because its fields are read directly.
     */
    public void setDataToMyCard(MatchInfo matchInfo){
        this.matchInfo = matchInfo;
        if(this.matchInfo.labelArray == null){
            initDes(0);
        }else{
            // Unlike applyItemTransformTo, this does not clear the list first, so each call with
            // labels appends four more entries before the removal.
            labelBgs.add(R.drawable.bg_match_face_label_1_shape);
            labelBgs.add(R.drawable.bg_match_face_label_2_shape);
            labelBgs.add(R.drawable.bg_match_face_label_3_shape);
            labelBgs.add(R.drawable.bg_match_face_label_4_shape);
            labelBgs.remove(this.matchInfo.random);
            initDes(this.matchInfo.labelArray.length);
        }
        user_name.setText(this.matchInfo.nickName);
        tv_constellation.setText(this.matchInfo.constellation);
        tv_age.setText(""+this.matchInfo.age);

        // Gender 1 and 0 select the two sex icons. Any other value leaves the current icon in
        // place.
        if(this.matchInfo.gender == 1){
            mUserSex.setImageResource(R.drawable.match_face_male);
        }else if(this.matchInfo.gender == 0){
            mUserSex.setImageResource(R.drawable.match_face_female);
        }

        // With no cover, the placeholder layout is shown and no image is requested.
        if (TextUtils.isEmpty(this.matchInfo.cover)) {
            ll_my_card_empty.setVisibility(View.VISIBLE);
        } else {
            mUserAvatarBlur.setImageURI(this.matchInfo.cover);
            ll_my_card_empty.setVisibility(View.GONE);
        }
    }


    /**
     * 用匹配信息填充卡片
     */
    public void applyItemTransformTo() {
        // Reads matchInfo without a null check. setData only calls this after it has returned on
        // null.
        Logger.debug("applyItemTransformTo", "mPosition="+mPosition +"--"+matchInfo.random);
        // Rebuilding from the same four drawables on each bind keeps the list from growing when
        // the view is reused.
        labelBgs.clear();
        labelBgs.add(R.drawable.bg_match_face_label_1_shape);
        labelBgs.add(R.drawable.bg_match_face_label_2_shape);
        labelBgs.add(R.drawable.bg_match_face_label_3_shape);
        labelBgs.add(R.drawable.bg_match_face_label_4_shape);
        labelBgs.remove(matchInfo.random);
        if (matchInfo.labelArray == null) {
            initDes(0);
        }else {
            initDes(matchInfo.labelArray.length);
        }
        // followStatus selects the followed or the follow icon, so a rebind after a follow change
        // updates the icon.
        if (matchInfo.followStatus) {
            match_follow.setImageResource(R.drawable.match_face_followed);
        } else {
            match_follow.setImageResource(R.drawable.match_face_follow);
        }
        mResultProgress.setProgress(matchInfo.matchValue);
        user_name.setText(matchInfo.nickName);
        tv_constellation.setText(matchInfo.constellation);
        tv_age.setText(""+matchInfo.age);
        // Null or empty parts become empty strings. Example: two empty parts give " ", which trims
        // to empty and hides the line, while alive "3m" with no distance gives "3m ", which is
        // shown.
        String alive = TextUtils.isEmpty(matchInfo.alive)?"":matchInfo.alive;
        String distance = TextUtils.isEmpty(matchInfo.distance)?"":matchInfo.distance;
        String hintText = alive+ " " + distance;
        if(TextUtils.isEmpty(hintText.trim())){
            tv_alive.setVisibility(View.GONE);
        }else {
            tv_alive.setVisibility(View.VISIBLE);
            // The helper's result is parsed as HTML, so the text may carry markup.
            hintText = StringUtils.replaceEmWithColor(hintText,COLOR_TEXT_BLUE);
            tv_alive.setText(Html.fromHtml(hintText));
        }

        // The tag on mUserSex holds the last cover URL loaded. When the same cover arrives again,
        // the image load and the gender icon update are skipped, and a null cover skips them too.
        // Example: binding cover A and then A again loads A only once.
        if(matchInfo.cover != null && !matchInfo.cover.equals(mUserSex.getTag())){
            Logger.debug(TAG,TextUtils.isEmpty(matchInfo.nickName) ? "":matchInfo.nickName);
            Logger.debug(TAG,TextUtils.isEmpty(matchInfo.avatar) ? "":matchInfo.avatar);
            Logger.debug(TAG,TextUtils.isEmpty(matchInfo.cover) ? "":matchInfo.cover);
            if(matchInfo.gender == 1){
                mUserSex.setImageResource(R.drawable.match_face_male);
            }else if(matchInfo.gender == 0){
                mUserSex.setImageResource(R.drawable.match_face_female);
            }
            mUserSex.setTag(matchInfo.cover);
            mUserAvatarBlur.setImageURI(matchInfo.cover);
        }
    }

    /**
     * Shows one chip per label, at most three, so entries past the third are ignored; a length of
     * 5 is treated as 3. Chip i takes labelBgs.get(i), so the list must hold at least as many
     * entries as the chips shown. With no labels, the first chip becomes INVISIBLE and keeps its
     * space, while the other two become GONE.
     */
    private void initDes(int length){
        if(length>3){
            length = 3;
        }
        switch (length){
            case 0:
                match_des_1.setVisibility(View.INVISIBLE);
                match_des_2.setVisibility(View.GONE);
                match_des_3.setVisibility(View.GONE);
                break;
            case 1:
                match_des_1.setText(matchInfo.labelArray[0]);
                match_des_1.setBackgroundResource(labelBgs.get(0));
                match_des_1.setVisibility(View.VISIBLE);
                match_des_2.setVisibility(View.GONE);
                match_des_3.setVisibility(View.GONE);
                break;
            case 2:
                match_des_1.setText(matchInfo.labelArray[0]);
                match_des_2.setText(matchInfo.labelArray[1]);
                match_des_1.setBackgroundResource(labelBgs.get(0));
                match_des_2.setBackgroundResource(labelBgs.get(1));
                match_des_1.setVisibility(View.VISIBLE);
                match_des_2.setVisibility(View.VISIBLE);
                match_des_3.setVisibility(View.GONE);
                break;
            case 3:
                match_des_1.setText(matchInfo.labelArray[0]);
                match_des_2.setText(matchInfo.labelArray[1]);
                match_des_3.setText(matchInfo.labelArray[2]);
                match_des_1.setBackgroundResource(labelBgs.get(0));
                match_des_2.setBackgroundResource(labelBgs.get(1));
                match_des_3.setBackgroundResource(labelBgs.get(2));
                match_des_1.setVisibility(View.VISIBLE);
                match_des_2.setVisibility(View.VISIBLE);
                match_des_3.setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * With attachToRoot true, inflate returns this view itself, so the lookups search this card's
     * children.
     */
    protected View initView(){
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.view_item_match_face_card,this,true);
        match_2 = (TextView) inflate.findViewById(R.id.match_2);
        rl_card = (RelativeLayout)inflate.findViewById(R.id.rl_card);
        rl_match_empty = (RelativeLayout)inflate.findViewById(R.id.rl_match_empty);
        ll_my_card_empty = (RelativeLayout)inflate.findViewById(R.id.ll_my_card_empty);
        mUserAvatarBlur = (BigoImageView) inflate.findViewById(R.id.user_cover);
        mUserSex = (ImageView) inflate.findViewById(R.id.user_sex);
        tv_alive = (TextView) inflate.findViewById(R.id.tv_alive);
        tv_age = (TextView) inflate.findViewById(R.id.tv_age);
        tv_constellation = (TextView) inflate.findViewById(R.id.tv_constellation);
        user_name = (TextView) inflate.findViewById(R.id.user_name);
        match_des_1 = (TextView) inflate.findViewById(R.id.match_des_1);
        match_des_2 = (TextView) inflate.findViewById(R.id.match_des_2);
        match_des_3 = (TextView) inflate.findViewById(R.id.match_des_3);
        match_follow = (ImageView) inflate.findViewById(R.id.match_follow);
        match_chat = (ImageView) inflate.findViewById(R.id.match_chat);
        compatibility = (TextView) inflate.findViewById(R.id.compatibility);
        mResultProgress = (CircleProgressWithNum) inflate.findViewById(R.id.view_match_result_progress);
        // The card, the rematch button, chat and follow all share one debounced listener that
        // dispatches on view id.
        rl_card.setOnClickListener(onMultiClickListener);
        View tvReMatch = inflate.findViewById(R.id.tv_reMatch);
        tvReMatch.setOnClickListener(onMultiClickListener);
        match_chat.setOnClickListener(onMultiClickListener);
        match_follow.setOnClickListener(onMultiClickListener);

        return inflate;
    }


    /**
     * mOnMatchListener is used without a null check, so setOnMatchListener must be called before
     * any of these views can be tapped. Every branch passes the bound position, and all except
     * rematch also pass matchInfo.
     */
    DebouncedClickListener onMultiClickListener = new DebouncedClickListener(){
        @Override
        public void onMultiClick(View v) {
            switch (v.getId()){
                case R.id.rl_card:
                    mOnMatchListener.onAvatarClick(mPosition,matchInfo);
                    break;
                case R.id.match_chat:
                    mOnMatchListener.onTimelineClick(mPosition,matchInfo);
                    break;
                case R.id.match_follow:
                    mOnMatchListener.onFollowClick(mPosition,matchInfo);
                    break;
                case R.id.tv_reMatch:
                    Logger.debug("tv_reMatch","tv_reMatch---1");
                    mOnMatchListener.onPositionSelected(mPosition);
                    break;
            }
        }
    };

    public void setOnMatchListener(OnMatchListener onMatchListener) {
        mOnMatchListener = onMatchListener;
    }
}
