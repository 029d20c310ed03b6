/*
 * Builds the age-range and gender filter shown inside a dialog, keeps the chosen values in fields,
 * and saves them to the server and to per-user preferences. initView restores the last saved
 * values, and when no gender is saved it also calls getInfo, whose answer overwrites the fields
 * and controls. The seek bar and the gender rows update the fields as the user moves or taps them.
 * The confirm button calls setInfo, which stores the values locally, notifies the
 * ScreeningCallback and closes the dialog only after the server answers. setDialog must be called
 * before any button is used.
 */
package com.drarario.daily.match;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.drarario.daily.FromSource;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.MatchScreeningInfoResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.PostObjectRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.PreferenceHelper;
import com.drarario.xiaozu.R;
import com.yy.huanju.util.NetworkStatUtils;

import sg.bigo.common.ToastUtils;

public class MatchScreeningView extends RelativeLayout implements View.OnClickListener, OnRangeChangeListener {

    private static final String TAG = MatchScreeningView.class.getSimpleName();
    /**
     * The preference keys below get the user id appended; for example, match_age_min with uid
     * 12345 gives match_age_min12345, so each account keeps its own filter.
     */
    private static final String MATCH_FILE_NAME = "match_screening_file";
    private static final String MATCH_AGE_MIN = "match_age_min";
    private static final String MATCH_AGE_MAX = "match_age_max";
    private static final String MATCH_GENDER = "match_gender";

    private RangeSeekBar seekBar;
    private ScreeningCallback mCallBack;

    private ImageView gender_all_hook;
    private ImageView gender_male_hook;
    private ImageView gender_female_hook;

    private TextView age_min;
    private TextView age_max;

    /**
     * 0 selects all, 1 male and 2 female, as set in onClick; -1 means no value has been saved or
     * chosen yet.
     */
    private int gender;
    private int ageMin;
    private int ageMax;

    private Dialog mDialog;
    private PreferenceHelper sharedPrefUtil;
    private long uid;

    public MatchScreeningView(Context context) {
        super(context);
        initView();
    }

    public MatchScreeningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MatchScreeningView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    protected View initView() {
        //初始化View
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_match_screening, this, true);

        gender_male_hook = (ImageView) view.findViewById(R.id.gender_male_hook);
        gender_all_hook = (ImageView) view.findViewById(R.id.gender_all_hook);
        gender_female_hook = (ImageView) view.findViewById(R.id.gender_female_hook);

        age_max = (TextView) view.findViewById(R.id.age_max);
        age_min = (TextView) view.findViewById(R.id.age_min);

        seekBar = (RangeSeekBar) view.findViewById(R.id.seekBar);
        seekBar.setOnRangeChangedListener(this);

        view.findViewById(R.id.rl_gender_all).setOnClickListener(this);
        view.findViewById(R.id.rl_gender_male).setOnClickListener(this);
        view.findViewById(R.id.rl_gender_female).setOnClickListener(this);

        view.findViewById(com.yy.huanju.R.id.root_blank).setOnClickListener(this);
        view.findViewById(R.id.ll_screening).setOnClickListener(this);
        view.findViewById(R.id.sure).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);

        sharedPrefUtil = PreferenceHelper.getInstance(getContext(), MATCH_FILE_NAME);
        uid = UserManager.getInstance().getId();

        // The defaults 14 and 50 apply when nothing is saved for this user; getInfo accepts server
        // ages only inside the same range.
        ageMin = sharedPrefUtil.getInt(MATCH_AGE_MIN + uid, 14);
        ageMax = sharedPrefUtil.getInt(MATCH_AGE_MAX + uid, 50);

        seekBar.setValue(ageMin, ageMax);

        // -1 marks a user who has never saved a filter, and it triggers the server lookup below.
        gender = sharedPrefUtil.getInt(MATCH_GENDER + uid, -1);

        // With nothing saved, the check mark is preset from the user's own gender (own 0 shows 1,
        // own 1 shows 2, anything else shows 0). The gender field itself stays -1 until the server
        // answers or the user taps a row.
        if(gender<0){
            if(UserManager.getInstance().getGender() == 0){
                initItem(1);
            }else if(UserManager.getInstance().getGender() == 1){
                initItem(2);
            }else{
                initItem(0);
            }
            getInfo();
        }else{
            initItem(gender);
        }

        return view;
    }

    private void getInfo() {
        final String session = UserManager.getInstance().getSession();
        ApiListener<MatchScreeningInfoResult> listener = new ApiListener<MatchScreeningInfoResult>() {
            @Override
            public void onResponse(MatchScreeningInfoResult result) {
                // A null result or a missing info block leaves everything untouched, as does the
                // empty error handler, so the locally preset values remain.
                if(result!=null&&result.matchScreeningInfo!=null){
                    // Both bounds must lie within 14 to 50. For example, min 18 with max 60 is
                    // ignored as a whole and the current range stays, while the gender below is
                    // still taken.
                    if(result.matchScreeningInfo.age!=null
                            &&result.matchScreeningInfo.age.min>=14&&result.matchScreeningInfo.age.min<=50
                            &&result.matchScreeningInfo.age.max>=14&&result.matchScreeningInfo.age.max<=50){
                        Logger.debug(TAG,result.matchScreeningInfo.gender+"-"+result.matchScreeningInfo.age.min+"-"+result.matchScreeningInfo.age.max);
                        ageMin = result.matchScreeningInfo.age.min;
                        ageMax = result.matchScreeningInfo.age.max;
                        age_min.setText(ageMin+"岁");
                        age_max.setText(ageMax+"岁");
                        seekBar.setValue(ageMin, ageMax);
                    }
                    gender = result.matchScreeningInfo.gender;
                    // A server gender outside 0 to 2 is stored in the field but leaves the check
                    // marks as they were.
                    initItem(gender);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };

        RequestWrapper wrapper = new RequestWrapper<MatchScreeningInfoResult>(Request.Method.GET, "match/info/filter", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
        wrapper.addParam("s", session);
        // The signature is computed after the session is added and is then sent as t.
        // appendParamsToUrl runs last so that t is included in the GET URL too.
        String sign = wrapper.sign();
        wrapper.addParam("t", sign);
        wrapper.appendParamsToUrl();
        wrapper.setRequest(new GetRequest<MatchScreeningInfoResult>(wrapper.getUrl(), new MatchScreeningInfoResult(), listener));
        wrapper.send();
    }

    private void setInfo() {
        // Without a network the checker shows a toast and nothing is sent, so the dialog stays
        // open.
        if (!NetworkStatUtils.checkNetworkStatOrToast(getContext())) {
            return;
        }
        String session = UserManager.getInstance().getSession();

        // The values are copied at send time so that the preferences store exactly what was
        // posted, even if the user moves the controls before the reply.
        final int genderTmp = gender;
        final int ageMinTmp = ageMin;
        final int ageMaxTmp = ageMax;

        ApiListener<BooleanResult> listener = new ApiListener<BooleanResult>() {
            @Override
            public void onResponse(BooleanResult result) {
                // Preferences are written only after a server reply, so an error response leaves
                // the previously saved filter in place.
                sharedPrefUtil.putInt(MATCH_AGE_MAX + uid, ageMaxTmp);
                sharedPrefUtil.putInt(MATCH_AGE_MIN + uid, ageMinTmp);
                sharedPrefUtil.putInt(MATCH_GENDER + uid, genderTmp);

                mCallBack.onFilterChanged();

                mDialog.dismiss();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(error.getMessage(), Toast.LENGTH_SHORT);
            }
        };

        RequestWrapper wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "match/set/filter", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
        wrapper.addParam("s", session);
        wrapper.addParam("age_min", ageMinTmp);
        wrapper.addParam("age_max", ageMaxTmp);

        // A gender of -1, which remains when the user confirms before the lookup or any tap, is
        // left out here. On success -1 is still saved, so the next open runs getInfo again.
        if (genderTmp >= 0) {
            wrapper.addParam("gender", genderTmp);
        }

        // sign() runs only after every other parameter is added, and its result is then added as
        // t.
        String sign = wrapper.sign();
        wrapper.addParam("t", sign);
        wrapper.setRequest(DailyApi.applyDefaultRetryPolicy(new PostObjectRequest(wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener)));
        wrapper.send();

    }

    public void setDialog(Dialog dialog, ScreeningCallback callback) {
        mDialog = dialog;
        mCallBack = callback;
    }

    @Override
    public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue, boolean isFromUser) {
        // Float thumb values are truncated; for example, 23.7 becomes 23 and is shown as 23岁.
        // Nothing is saved until confirm.
        ageMin = (int) leftValue;
        ageMax = (int) rightValue;
        age_min.setText(ageMin+"岁");
        age_max.setText(ageMax+"岁");
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {
    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeftThumb) {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A gender tap only changes the field and the check mark; the choice is sent when sure
            // is pressed.
            case R.id.rl_gender_all:
                gender = 0;
                initItem(gender);
                break;
            case R.id.rl_gender_male:
                gender = 1;
                initItem(gender);
                break;
            case R.id.rl_gender_female:
                gender = 2;
                initItem(gender);
                break;
            // Dismissing here does not reset the fields, so unsaved edits remain in this view
            // while the saved preferences stay unchanged.
            case com.yy.huanju.R.id.root_blank:
            case R.id.cancel:
                mDialog.dismiss();
                break;
            case R.id.sure:
                setInfo();
                break;
        }
    }

    /**
     * Shows exactly one of the three check marks for 0, 1 or 2; any other value, such as -1,
     * leaves all three as they were.
     */
    private void initItem(int i) {
        switch (i) {
            case 0:
                gender_all_hook.setVisibility(VISIBLE);
                gender_female_hook.setVisibility(GONE);
                gender_male_hook.setVisibility(GONE);
                break;
            case 1:
                gender_all_hook.setVisibility(GONE);
                gender_male_hook.setVisibility(VISIBLE);
                gender_female_hook.setVisibility(GONE);
                break;
            case 2:
                gender_all_hook.setVisibility(GONE);
                gender_male_hook.setVisibility(GONE);
                gender_female_hook.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }
}
