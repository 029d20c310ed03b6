/*
 * Shows the user's glory tier badge, level icon and short level text from a user level response.
 * On the first fill it also shows a title line and a next-level hint. setData accepts only seven
 * tier strings, compared ignoring case. It then maps the tier to a display name and an honor
 * image, and maps the tier and level 1 to 5 to a level image. The first fill also reports which
 * hint was shown. Taps on the tips label go through a debounced listener to an optional callback.
 */
package com.drarario.daily.user.info.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.xiaozu.R;
import com.yy.huanju.statistics.NextLevelStatistics;
import com.yy.sdk.protocol.userinfo.PCS_GetUserLevelInfoRes;

import sg.bigo.common.AppContext;
import sg.bigo.common.ResourceUtils;

public class UserCenterDataGloryLevelView extends LinearLayout {

    public interface OnWhatClickListener {
        void onWhatClick();
    }

    private ImageView mIvHonor;
    private ImageView mIvLevel;
    private TextView mTvUserLevel;
    private TextView mTvUserLevelV2;
    private TextView mTvUserNextLevel;

    private OnWhatClickListener onClickListener;

    public UserCenterDataGloryLevelView(Context context) {
        super(context);
        initView();
    }

    public UserCenterDataGloryLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserCenterDataGloryLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * A null model or an unknown tier returns early and leaves the view unchanged. When init is
     * false, only the badge, icon and short level text update; the title and hint keep what an
     * earlier init call set. Example: gold at level 3 gives the gold name followed by 3 and the
     * dark level 3 icon.
     */
    public void setData(final PCS_GetUserLevelInfoRes model, boolean init) {
        if (model == null) {
            return;
        }
        if (!"brass".equalsIgnoreCase(model.userType) && !"silver".equalsIgnoreCase(model.userType)
                && !"gold".equalsIgnoreCase(model.userType) && !"platinum".equalsIgnoreCase(model.userType)
                && !"diamond".equalsIgnoreCase(model.userType) && !"king".equalsIgnoreCase(model.userType)
                && !"legend".equalsIgnoreCase(model.userType)) {
            return;
        }
        mIvHonor.setImageResource(getUserHonorImage(model.userType));
        mIvLevel.setImageResource(getUserLevelImage(model.userType, model.userLevel));
        mTvUserLevel.setText(getUserLevelName(model.userType) + model.userLevel);
        if (init) {
            mTvUserLevelV2.setText(Html.fromHtml(ResourceUtils.getString(R.string.s_user_level_title, getUserLevelName(model.userType) + model.userLevel)));
            // The highest level is shown when the next level and next tier equal the current ones.
            // This tier comparison is case-sensitive, unlike the filter above. Otherwise the hint
            // names the next tier and level and the coin amount still needed.
            if (model.userLevel == model.nextUserLevel && !TextUtils.isEmpty(model.userType) && TextUtils.equals(model.userType, model.nextUserType)) {
                mTvUserNextLevel.setText(AppContext.getContext().getString(R.string.s_user_level_highest));
                // 埋点, 最高等级提示
                NextLevelStatistics.INSTANCE.report(1, 2);
            } else {
                // nextUserType is not checked by the filter, so an unknown value gets the fallback
                // name from getUserLevelName.
                mTvUserNextLevel.setText(Html.fromHtml(ResourceUtils.getString(R.string.s_user_next_level, getUserLevelName(model.nextUserType) + model.nextUserLevel, model.needMoreCoin)));
                // 埋点, 下一等级提示
                NextLevelStatistics.INSTANCE.report(1, 1);
            }
        }
    }

    /**
     * Unknown types get the brass name from the other resource class. legend maps to the myth
     * string.
     */
    private String getUserLevelName(String type) {
        String name = getResources().getString(com.yy.huanju.R.string.user_level_brass);
        if ("brass".equalsIgnoreCase(type)) {
            name = getResources().getString(R.string.s_user_level_brass);
        } else if ("silver".equalsIgnoreCase(type)) {
            name = getResources().getString(R.string.s_user_level_silver);
        } else if ("gold".equalsIgnoreCase(type)) {
            name = getResources().getString(R.string.s_user_level_gold);
        } else if ("platinum".equalsIgnoreCase(type)) {
            name = getResources().getString(R.string.s_user_level_platinum);
        } else if ("diamond".equalsIgnoreCase(type)) {
            name = getResources().getString(R.string.s_user_level_diamond);
        } else if ("king".equalsIgnoreCase(type)) {
            name = getResources().getString(R.string.s_user_level_king);
        } else if ("legend".equalsIgnoreCase(type)) {
            name = getResources().getString(R.string.s_user_level_myth);
        }
        return name;
    }

    /**
     * Unknown types get the brass icon. legend maps to the myth icon.
     */
    private int getUserHonorImage(final String type) {
        int d = com.yy.huanju.R.drawable.icon_user_type_brass;
        if ("brass".equalsIgnoreCase(type)) {
            d = com.yy.huanju.R.drawable.icon_user_type_brass;
        } else if ("silver".equalsIgnoreCase(type)) {
            d = com.yy.huanju.R.drawable.icon_user_type_silver;
        } else if ("gold".equalsIgnoreCase(type)) {
            d = com.yy.huanju.R.drawable.icon_user_type_gold;
        } else if ("platinum".equalsIgnoreCase(type)) {
            d = com.yy.huanju.R.drawable.icon_user_type_platinum;
        } else if ("diamond".equalsIgnoreCase(type)) {
            d = com.yy.huanju.R.drawable.icon_user_type_diamond;
        } else if ("king".equalsIgnoreCase(type)) {
            d = com.yy.huanju.R.drawable.icon_user_type_king;
        } else if ("legend".equalsIgnoreCase(type)) {
            d = com.yy.huanju.R.drawable.icon_user_type_myth;
        }
        return d;
    }

    /**
     * Tiers share icon sets in pairs: legend with king, diamond with platinum, and brass with
     * gold. Silver and any other type use the bright set. A level outside 1 to 5 falls through to
     * the bright level 5 icon for every tier. Example: king at level 2 gives the level 2 myth-king
     * icon, while gold at level 7 gives the bright level 5 icon.
     */
    private int getUserLevelImage(final String type, final int level) {
        if ("legend".equalsIgnoreCase(type) || "king".equalsIgnoreCase(type)) {
            if (level == 1) {
                return R.drawable.icon_user_level_1_myth_king;
            } else if (level == 2) {
                return R.drawable.icon_user_level_2_myth_king;
            } else if (level == 3) {
                return R.drawable.icon_user_level_3_myth_king;
            } else if (level == 4) {
                return R.drawable.icon_user_level_4_myth_king;
            } else if (level == 5) {
                return R.drawable.icon_user_level_5_myth_king;
            }
        } else if ("diamond".equalsIgnoreCase(type) || "platinum".equalsIgnoreCase(type)) {
            if (level == 1) {
                return R.drawable.icon_user_level_1_diamond_platinum;
            } else if (level == 2) {
                return R.drawable.icon_user_level_2_diamond_platinum;
            } else if (level == 3) {
                return R.drawable.icon_user_level_3_diamond_platinum;
            } else if (level == 4) {
                return R.drawable.icon_user_level_4_diamond_platinum;
            } else if (level == 5) {
                return R.drawable.icon_user_level_5_diamond_platinum;
            }
        } else if ("brass".equalsIgnoreCase(type) || "gold".equalsIgnoreCase(type)) {
            if (level == 1) {
                return R.drawable.icon_user_level_1_dark;
            } else if (level == 2) {
                return R.drawable.icon_user_level_2_dark;
            } else if (level == 3) {
                return R.drawable.icon_user_level_3_dark;
            } else if (level == 4) {
                return R.drawable.icon_user_level_4_dark;
            } else if (level == 5) {
                return R.drawable.icon_user_level_5_dark;
            }
        } else {
            if (level == 1) {
                return R.drawable.icon_user_level_1_bright;
            } else if (level == 2) {
                return R.drawable.icon_user_level_2_bright;
            } else if (level == 3) {
                return R.drawable.icon_user_level_3_bright;
            } else if (level == 4) {
                return R.drawable.icon_user_level_4_bright;
            } else if (level == 5) {
                return R.drawable.icon_user_level_5_bright;
            }
        }
        return R.drawable.icon_user_level_5_bright;
    }

    private void initView() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        View icon = inflater.inflate(R.layout.view_user_center_data_glory_level, this, true);
        mIvHonor = icon.findViewById(R.id.iv_glory);
        mIvLevel = icon.findViewById(R.id.iv_level);
        mTvUserLevel = icon.findViewById(R.id.tv_user_level);
        mTvUserLevelV2 = icon.findViewById(R.id.tv_user_level_v2);
        mTvUserNextLevel = icon.findViewById(R.id.tv_user_next_level);
        // The tips label is only wired for clicks and is not kept in a field.
        icon.findViewById(R.id.tv_glory_tips).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (UserCenterDataGloryLevelView.this.onClickListener != null) {
                    UserCenterDataGloryLevelView.this.onClickListener.onWhatClick();
                }
            }
        });
    }

    public void setOnWhatClickListener(OnWhatClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
