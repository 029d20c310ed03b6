/*
 * A compound profile view that inflates its own layout, binds every child in initView, and fills
 * the text fields from a UserInfoData in setData. setData also hands the property list to
 * initPropertyPickerView, which rebuilds one row of tag chips per property. The ID shown by
 * setData is kept in a field that the copy button's click handler reads, and the value given to
 * setSource is sent with that click's statistics report. Most fields are written only when the
 * incoming value is non-empty, so a later setData call without a value leaves the earlier text in
 * place.
 */
package com.drarario.daily.user.info.view;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.UserInfoData;
import com.drarario.daily.api.model.UserProperty;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.view.AutoFlowLayout;
import com.drarario.xiaozu.R;
import com.yy.huanju.statistics.MineStatistics;

import java.util.ArrayList;

import sg.bigo.common.ToastUtils;

public class UserCenterDataIdentityInfoView extends RelativeLayout{

    private TextView mUserNameTv;

    private TextView mUserRoomIdTv;
    private TextView mUserRoomIdCopyTv;

    private TextView userChatObjectTv;

    private TextView mUserSexTv;

    private TextView mUserBodyHeightTv;

    private TextView mUserCenterDataAgeTv;

    private TextView mUserInterestsHobbiesTv;

    private TextView mUserCenterDataEmotionalTv;

    private TextView mUserCenterDataCityTv;

    private TextView mUserCenterDataConstellationTv;

    private TextView mUserCenterDataSignatureTv;

    private ImageView mUpdatePersonalDataIv;

    private LinearLayout mUserAttributeView;

    /**
     * This holds the province name followed by the city name. It is rebuilt on each setData call
     * whose region info is present.
     */
    private String city = "";
    /**
     * This is the ID that is displayed and later copied to the clipboard. It stays empty until
     * setData receives a non-empty ID, and in that case the copy click copies nothing.
     */
    private String ID = "";

    /**
     * Every constructor runs initView, so all child views are bound before setData or
     * initPropertyPickerView can run.
     */
    public UserCenterDataIdentityInfoView(Context context) {
        super(context);
        initView();
    }

    public UserCenterDataIdentityInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserCenterDataIdentityInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * userInfoData must not be null, because its fields are read without a check. Each text is
     * built by passing the value into a format string resource.
     */
    public void setData(UserInfoData userInfoData) {
        if (!TextUtils.isEmpty(userInfoData.displayName)) {
            mUserNameTv.setText(String.format(getResources().getString(R.string.s_user_center_data_nick_name_text
            ), userInfoData.displayName));
        }
        if (!TextUtils.isEmpty(userInfoData.ID)) {
            ID = userInfoData.ID;
            // specialID replaces ID only when ID itself is non-empty. If ID is empty, both the
            // label and the copy field keep their previous values, even when specialID is set.
            if (!TextUtils.isEmpty(userInfoData.specialID)) {
                ID = userInfoData.specialID;
            }
            mUserRoomIdTv.setText(String.format(getResources().getString(R.string.s_user_center_data_id_text), ID));
        }
        String sexText = getResources().getString(R.string.s_user_center_data_gender_text);
        // gender 1 shows 男, gender 0 shows 女, and any other value shows 保密. This means the label
        // is rewritten on every call.
        if (userInfoData.gender == 1) {
            mUserSexTv.setText(String.format(sexText, "男"));
        } else if (userInfoData.gender == 0) {
            mUserSexTv.setText(String.format(sexText, "女"));
        } else {
            mUserSexTv.setText(String.format(sexText, "保密"));
        }
        if (!TextUtils.isEmpty(userInfoData.height)) {
            mUserBodyHeightTv.setText(String.format(getResources().getString(

                    R.string.s_user_center_data_height_text), userInfoData.height));
        }
        if(userInfoData.chatObj != null && !TextUtils.isEmpty(userInfoData.chatObj.value)){
            userChatObjectTv.setText(String.format(getResources().getString(R.string.s_user_center_data_chat_obj_text),userInfoData.chatObj.value));
        }
        if (!TextUtils.isEmpty(userInfoData.interest)) {
            mUserInterestsHobbiesTv.setText(String.format(getResources().getString(
                    R.string.s_user_center_data_interest_text), userInfoData.interest));
        }else{
            mUserInterestsHobbiesTv.setText(String.format(getResources().getString(
                    R.string.s_user_center_data_interest_text), ""));
        }
        if (!TextUtils.isEmpty(userInfoData.age)) {
            mUserCenterDataAgeTv.setText(String.format(getResources().getString(
                    R.string.s_user_center_data_age_text), userInfoData.age));
        }
        if(userInfoData.emotionStatus != null && !TextUtils.isEmpty(userInfoData.emotionStatus.value)){
            mUserCenterDataEmotionalTv.setText(String.format(getResources().getString(
                    R.string.s_user_center_data_emotional_text), userInfoData.emotionStatus.value));
        }

        if (userInfoData.regionInfo != null) {
            // The field is reset first so that names from an earlier call don't build up. For
            // example, province "A" and city "B" give "AB", with no separator. With neither name
            // present, the label shows the format with an empty string.
            city = "";
            if (userInfoData.regionInfo.province != null && !TextUtils.isEmpty(userInfoData.regionInfo.province.regionName)) {
                city = userInfoData.regionInfo.province.regionName;
            }
            if (userInfoData.regionInfo.city != null && !TextUtils.isEmpty(userInfoData.regionInfo.city.regionName)) {
                city += userInfoData.regionInfo.city.regionName;
            }
            mUserCenterDataCityTv.setText(String.format(getResources().getString(
                    R.string.s_user_center_data_city_text), city));
        }
        if (!TextUtils.isEmpty(userInfoData.constellation)) {
            mUserCenterDataConstellationTv.setText(String.format(
                    getResources().getString(R.string.s_user_center_data_constellation_text),
                    userInfoData.constellation));
        }
        if (!TextUtils.isEmpty(userInfoData.sign)) {
            // The signature is shown as given, with no format string around it.
            mUserCenterDataSignatureTv.setText(userInfoData.sign);
        }

        initPropertyPickerView(userInfoData.property);
    }

    /**
     * 初始化标签功能
     */
    public void initPropertyPickerView(ArrayList<UserProperty> autoFlowLayoutParent) {

        // This returns early if the container hasn't been bound yet; initView binds it last.
        if (mUserAttributeView == null) {
            return;
        }
        // A non-empty list clears the container and rebuilds all of its rows. A null or empty list
        // hides the container and leaves its old children in place.
        if (autoFlowLayoutParent != null && autoFlowLayoutParent.size() > 0) {
            mUserAttributeView.setVisibility(View.VISIBLE);
            mUserAttributeView.removeAllViews();
            for (int i = 0; i < autoFlowLayoutParent.size(); i++) {
                // Null property entries are skipped, and no row is added for them.
                if (autoFlowLayoutParent.get(i) != null) {
                    // The view is inflated with no parent, so layout params declared on the root
                    // of user_info_property_view are not applied.
                    View propertyView = LayoutInflater.from(getContext()).inflate(
                            R.layout.user_info_property_view, null);

                    SimpleDraweeView icon = (SimpleDraweeView) propertyView.findViewById(R.id.user_info_property_iv);
                    // The icon is loaded only when an image URL is present. Otherwise the drawee
                    // keeps whatever its layout gives it.
                    if (!TextUtils.isEmpty(autoFlowLayoutParent.get(i).img)) {
                        ImageDisplayer2.display(icon, autoFlowLayoutParent.get(i).img);
                    }

                    AutoFlowLayout autoFlowLayout = (AutoFlowLayout) propertyView
                            .findViewById(R.id.user_attribute_item_view);
                    // A property whose propertyItem is null gets no row at all. A non-null but
                    // fully filtered item list still adds a row with an icon and no chips.
                    if(autoFlowLayoutParent.get(i).propertyItem != null) {
                        autoFlowLayout.removeAllViews();
                        for (int j = 0; j < autoFlowLayoutParent.get(i).propertyItem.size(); j++) {
                            // Items that are null or have an empty value are left out, so no chip
                            // is created for them.
                            if(autoFlowLayoutParent.get(i).propertyItem.get(j) != null && !TextUtils.isEmpty(autoFlowLayoutParent.get(i).propertyItem.get(j).value)){
                                String flowText = autoFlowLayoutParent.get(i).propertyItem.get(j).value;
                                View propertyItemView = LayoutInflater.from(getContext()).inflate(
                                        R.layout.user_info_property_item, null);
                                TextView flowTextView = (TextView) propertyItemView.findViewById(R.id.user_info_property_tv);
                                flowTextView.setText(flowText);
                                // Each chip is marked selected and disabled, and these states
                                // decide which drawable state its background shows.
                                flowTextView.setSelected(true);
                                propertyItemView.setEnabled(false);
                                flowTextView.setEnabled(false);
                                // The background depends on the property index i, not the item
                                // index j. All chips in one row share a colour, and row i=4 wraps
                                // back to bg_01. The default branch cannot be reached because i is
                                // never negative.
                                switch (i % 4) {
                                    case 0:
                                        flowTextView
                                                .setBackgroundResource(R.drawable.user_attribute_select_bg_01);
                                        break;
                                    case 1:
                                        flowTextView
                                                .setBackgroundResource(R.drawable.user_attribute_select_bg_02);
                                        break;
                                    case 2:
                                        flowTextView
                                                .setBackgroundResource(R.drawable.user_attribute_select_bg_03);
                                        break;
                                    case 3:
                                        flowTextView
                                                .setBackgroundResource(R.drawable.user_attribute_select_bg_04);
                                        break;
                                    default:
                                        break;
                                }
                                autoFlowLayout.addView(propertyItemView);
                            }
                        }
                        mUserAttributeView.addView(propertyView);
                    }
                }
            }
        } else {
            mUserAttributeView.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // The layout is inflated with attach set to true, so the returned view is this layout
        // itself, and the lookups below search its new children.
        View identityInfoView = LayoutInflater.from(getContext()).inflate(R.layout.view_user_center_data_identity_info, this, true);

        mUserNameTv = (TextView) identityInfoView.findViewById(R.id.user_name_tv);
        mUserRoomIdTv = (TextView) identityInfoView.findViewById(R.id.user_room_id_tv);
        mUserSexTv = (TextView) identityInfoView.findViewById(R.id.user_sex_tv);
        userChatObjectTv=(TextView) identityInfoView.findViewById(R.id.user_chat_object_tv);
        mUserBodyHeightTv = (TextView) identityInfoView.findViewById(R.id.user_body_height_tv);
        mUserCenterDataAgeTv = (TextView) identityInfoView.findViewById(R.id.user_center_data_age_tv);
        mUserInterestsHobbiesTv = (TextView) identityInfoView.findViewById(R.id.user_interests_hobbies_tv);
        mUserCenterDataEmotionalTv = (TextView) identityInfoView.findViewById(R.id.user_center_data_emotional_tv);
        mUserCenterDataCityTv = (TextView) identityInfoView.findViewById(R.id.user_center_data_city_tv);
        mUserCenterDataConstellationTv = (TextView) identityInfoView.findViewById(R.id.user_center_data_constellation_tv);
        mUserCenterDataSignatureTv = (TextView) identityInfoView.findViewById(R.id.user_center_data_signature_tv);
        mUpdatePersonalDataIv = (ImageView) identityInfoView.findViewById(R.id.update_personal_data_iv);
        mUserRoomIdCopyTv = (TextView) identityInfoView.findViewById(R.id.user_room_id_copy_tv);
        mUserRoomIdCopyTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty ID is copied, through the text-only
                // android.text.ClipboardManager.
                if (!TextUtils.isEmpty(ID)) {
                    ClipboardManager copy = (ClipboardManager) getContext().getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    copy.setText(ID);
                    ToastUtils.show("已经复制到剪贴板", 0);
                }

                // The report is sent on every tap, even when nothing was copied, and it carries
                // the current source value.
                MineStatistics.INSTANCE.report(4, source);
            }
        });
        // The update callback runs through DebouncedClickListener's onMultiClick hook rather than
        // a plain onClick.
        mUpdatePersonalDataIv.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (updateDataClickListener != null) {
                    // The field is read once, so the null check and the call use the same
                    // reference.
                    OnUpdateDataClickListener listener = updateDataClickListener;
                    listener.onUpdateDataClick();
                }
            }
        });
        // This container is bound last; initPropertyPickerView returns early while it is still
        // null.
        mUserAttributeView = (LinearLayout) identityInfoView.findViewById(R.id.user_attribute_view);
    }

    public interface OnUpdateDataClickListener{
        void onUpdateDataClick();
    }

    private OnUpdateDataClickListener updateDataClickListener;

    public void setOnUpdateDataClickListener(OnUpdateDataClickListener updateDataClickListener){
        this.updateDataClickListener = updateDataClickListener;
    }

    /**
     * The value defaults to 0 until setSource is called, and it is read only when the copy button
     * is tapped.
     */
    private int source;

    public void setSource(int source){
        this.source = source;
    }

    public int getSource(){
        return source;
    }
}
