/*
 * Shows a user header with avatar, name, login type or level, an experience bar, gold and money
 * counts and an ID, and reports taps to a registered UserOperatorListener. The constructors
 * inflate the layout through initView, then setData fills the views from a User and from
 * UserManager's level and experience values. Outside login state, setData calls refreshProgress,
 * which queues messages on a main-thread handler that step the bar one percent every 8 ms toward a
 * target. A level that has risen since the previous setData goes through the level-up message
 * instead, which plays the level-up animation and refills the bar from zero. release clears
 * pending messages and drops the handler and the animated views.
 */
package com.drarario.daily.user;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.User;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.yy.huanju.R;

public class UserMainHeaderView extends RelativeLayout {
    private static final String TAG = UserMainHeaderView.class.getSimpleName();

    /**
     * Callbacks supplied through setOnUserOperatorListener; the gold box and the money box both
     * call onCountBoxClick, and taps on the avatar or name pass the current mUser, which is null
     * when setData last got no user.
     */
    public interface UserOperatorListener {
        void onCountBoxClick();
        void onUserClick(User user);
    }

    private User mUser;
    private SimpleDraweeView mUserAvatar;
    private TextView mUserName;
    private TextView mUserLoginType;
    private RelativeLayout progressLayout;
    private ProgressBar mProgressBar;
    private ImageView mProgressLighing;
    private ImageView mProgressLevelUp;
    private ImageView mProgressLevelUpAnim;
    private TextView mUserLevel;
    private TextView mUserExp;
    /**
     * Level recorded at the end of the last setData with a user; -1 means none yet, which keeps
     * isLevelUp false on the first fill.
     */
    private int mCurrentUserLevel = -1;

    private View mMoneyIncomeBox;
    private View mGoldCountBox;
    private TextView mGoldCountTv;
    private View mMoneyCountBox;
    private TextView mMoneyCountTv;

    private TextView mUserHelloId;

    private UserOperatorListener mOnUserOperatorListener;

    /**
     * One options object built in the initializer and reused by every setData, which overwrites
     * its view and URL in place.
     */
    private ImageDisplayer2.DisplayOptions mDisplayConfig;

    {
        // Instance initializer; it runs before any constructor body, so the options exist before
        // initView or setData. The default avatar drawable serves both as placeholder and on load
        // error.
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = TAG;
        options.placeholderRes = R.drawable.avatar_default_170;
        options.errorRes = R.drawable.avatar_default_170;
        mDisplayConfig = options;
    }

    public UserMainHeaderView(Context context) {
        super(context);
        initView();
    }

    public UserMainHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserMainHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * The defaults cover a null user: the login-tip text as name, an empty avatar URL, zero counts
     * and no ID. isLoginSate picks one of two modes: true shows the login type and hides level,
     * exp and bar; false shows them and animates the bar.
     */
    public void setData(User user, boolean isLoginSate) {
        mMoneyIncomeBox.setVisibility(GONE);

        String avatar = "";
        String displayName = getResources().getString(com.drarario.xiaozu.R.string.s_login_tip);
        long helloId = 0;
        String goldCount = "0";
        String moneyCount = "0";
        if (user != null) {
            mUser = user;
            avatar = user.avatar;
            displayName = mUser.displayName;
            // Blank or null gold and money strings show as "0".
            goldCount = !TextUtils.isEmpty(mUser.gold) ? mUser.gold : "0";
            moneyCount = !TextUtils.isEmpty(mUser.money) ? mUser.money : "0";
            // Only positive IDs are kept, so a zero or negative helloid hides the ID row below.
            if (user.helloid > 0) {
                helloId = user.helloid;
            }
        } else {
            mUser = null;
        }
        mUserName.setText(displayName);
        mGoldCountTv.setText(goldCount);
        mMoneyCountTv.setText(moneyCount);

        if (isLoginSate) {
            mUserLoginType.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mUserLevel.setVisibility(View.GONE);
            mUserExp.setVisibility(View.GONE);
            // Known login types match case-insensitively to a fixed label; any other or blank type
            // leaves the label empty.
            String loginType = user == null ? "" : user.loginType;
            String showLoginType = "";
            if (!StringUtils.isBlank(loginType)) {
                if ("sina".equalsIgnoreCase(loginType)) {
                    showLoginType = "新浪微博登录";
                } else if ("wechat".equalsIgnoreCase(loginType)) {
                    showLoginType = "微信登录";
                } else if ("qq".equalsIgnoreCase(loginType)) {
                    showLoginType = "QQ登录";
                } else if ("DRARARIO".equalsIgnoreCase(loginType)) {
                    showLoginType = "示例帐号登录";
                }
            }
            mUserLoginType.setText(showLoginType);
        }
        ImageDisplayer2.DisplayOptions displayConfig = mDisplayConfig;
        displayConfig.view = mUserAvatar;
        ImageDisplayer2.display(displayConfig.setUrl(avatar));
        UserManager.getInstance();
        String UserMainlevelFormat = getResources().getString(com.drarario.xiaozu.R.string.s_user_main_level);
        int levelInt = UserManager.getLevel();
        // The level goes in as a string, so the format resource must take it as a string argument;
        // level 5 fills it with "5".
        mUserLevel.setText(String.format(UserMainlevelFormat, levelInt+""));

        // progress
        mUserExp.setText(UserManager.getExperienceText());
        if(helloId > 0){
            mUserHelloId.setVisibility(VISIBLE);
            String idText = getResources().getString(com.drarario.xiaozu.R.string.s_user_center_data_id_text);
            mUserHelloId.setText(String.format(idText, String.valueOf(helloId)));
        }else{
            mUserHelloId.setVisibility(GONE);
        }
        if (!isLoginSate) {
            mProgressBar.setVisibility(View.VISIBLE);
            mUserLevel.setVisibility(View.VISIBLE);
            mUserExp.setVisibility(View.VISIBLE);
            // isLevelUp compares against mCurrentUserLevel before it is updated below, so it sees
            // the level from the previous setData; updating it first would always report no
            // level-up.
            refreshProgress(isLevelUp(UserManager.getLevel()));
        }
        if (mUser != null) {
            mCurrentUserLevel = UserManager.getLevel();
        } else {
            mCurrentUserLevel = -1;
        }

        // INVISIBLE rather than GONE keeps the progress area's space in the layout when no user is
        // set.
        progressLayout.setVisibility(user == null ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Message codes for the handler: reset the bar to zero, step it toward toProgress, or run the
     * level-up sequence.
     */
    private static final int MSG_P_RESET = 0;
    private static final int MSG_P_ADD = 1;
    private static final int MSG_P_LEVEL_UP = 2;

    /**
     * Bar position the handler steps, from 0 to 100, and the target it stops at; each step is one
     * unit queued intervalDuration ms later.
     */
    private int p_curr_progress;
    private int toProgress;
    private int intervalDuration = 8;

    /**
     * Runs on the main thread, so the bar is touched directly; a null bar means release has run,
     * and the message is dropped.
     */
    private MainThreadHandler mWeakHandler = new MainThreadHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mProgressBar == null) {
                return false;
            }
            switch (msg.what) {
            case MSG_P_RESET:
                p_curr_progress = 0;
                mProgressBar.setProgress(p_curr_progress);
                break;
            case MSG_P_ADD:
                // Self-rescheduling loop: going from 20 to a target of 25, it sets 21 through 25
                // across five messages about 8 ms apart, then stops queuing.
                if (toProgress > p_curr_progress) {
                    p_curr_progress += 1;
                    mProgressBar.setProgress(p_curr_progress);
                    mWeakHandler.sendEmptyMessageDelayed(MSG_P_ADD, intervalDuration);
                }
                break;
            case MSG_P_LEVEL_UP:
                if (100 > p_curr_progress) {
                    p_curr_progress += 1;
                    mProgressBar.setProgress(p_curr_progress);
                    mWeakHandler.sendEmptyMessageDelayed(MSG_P_LEVEL_UP, intervalDuration);
                }
                // Right after the next level-up step is queued, removeCallbacksAndMessages cancels
                // it along with anything else pending. One level-up message therefore plays the
                // animation, resets the bar to zero and restarts the climb toward toProgress.
                startLevelUpAnimation();
                mWeakHandler.removeCallbacksAndMessages(null);
                p_curr_progress = 0;
                mProgressBar.setProgress(p_curr_progress);
                mWeakHandler.sendEmptyMessageDelayed(MSG_P_ADD, intervalDuration);
                break;
            }

            Logger.debug(TAG, "WeakHandler.handleMessage, msg.what = " + msg.what);
            return false;
        }
    });

    /**
     * Sets the target from UserManager's experience and starts stepping from the bar's present
     * value, so a refresh at an unchanged ratio moves nothing. When logged out, it only queues a
     * reset to zero.
     */
    private void refreshProgress(boolean levelUpRefresh) {
        if(!UIHelper.isLoggedIn()){
            mWeakHandler.sendEmptyMessageDelayed(MSG_P_RESET, intervalDuration);
            return;
        }
        UserManager.getInstance();
        p_curr_progress = mProgressBar.getProgress();
        float experienceCurrent = (float) UserManager.getExperienceProgress();
        float experienceMax = (float) UserManager.getExperienceMax();
        // Percent of the way through the level: 30 of 120 gives 0.25*100 = 25. Float division
        // keeps the fraction; a max of zero yields infinity or NaN, which the int cast turns into
        // Integer.MAX_VALUE or 0.
        toProgress = (int) ((experienceCurrent/experienceMax)*100);
        Logger.debug(TAG, "升级刷新: " + levelUpRefresh);
        if (levelUpRefresh) {
            mWeakHandler.sendEmptyMessageDelayed(MSG_P_LEVEL_UP, intervalDuration);
        } else {
            mWeakHandler.sendEmptyMessageDelayed(MSG_P_ADD, intervalDuration);
        }
    }

    /**
     * True only when a user is set, a previous level was recorded and the new level is strictly
     * higher; an equal or lower level returns false.
     */
    private boolean isLevelUp(int curLevel) {
        if (mUser != null && -1 != mCurrentUserLevel && curLevel > mCurrentUserLevel) {
            return true;
        }
        return false;
    }

    /**
     * Lifts the level-up image 60 px while fading it from 1 to 0.4 over 1000 ms; the listener
     * shows it and the lighting image at start and hides both on end or cancel.
     */
    public void startLevelUpAnimation() {
        if (mProgressLevelUp == null) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator transAnimX = ObjectAnimator.ofFloat(mProgressLevelUp, "translationX", 0, 0);
        ObjectAnimator transAnimY = ObjectAnimator.ofFloat(mProgressLevelUp, "translationY", 0, -60);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mProgressLevelUp, "alpha", 1f, 0.7f, 0.4f);
        animatorSet.playTogether(transAnimX, transAnimY, alphaAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                showProgressLevelUp(true);
                showProgressLighing(true);
            }
            @Override
            public void onAnimationRepeat(Animator arg0) {}
            @Override
            public void onAnimationEnd(Animator arg0) {
                showProgressLevelUp(false);
                showProgressLighing(false);
            }
            @Override
            public void onAnimationCancel(Animator arg0) {
                showProgressLevelUp(false);
                showProgressLighing(false);
            }
        });
        animatorSet.setDuration(1000).start();
        animatorSet.start();
    }

    /**
     * Holds the exp image at full alpha for 600 ms, which serves only as a timer: its listener
     * shows the image and runs its frame animation at start, and hides and stops both at end or
     * cancel.
     */
    public void startExpGetAnimation() {
        if (mProgressLevelUpAnim == null) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mProgressLevelUpAnim, "alpha", 1f, 1f);
        animatorSet.playTogether(alphaAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                showExpGet(true);
            }
            @Override
            public void onAnimationRepeat(Animator arg0) {}
            @Override
            public void onAnimationEnd(Animator arg0) {
                showExpGet(false);
            }
            @Override
            public void onAnimationCancel(Animator arg0) {
                showExpGet(false);
            }
        });
        animatorSet.setDuration(600);
        animatorSet.start();
    }

    private AnimationDrawable mLevelUpAnimDrawable;
    /**
     * The null checks let this run before initView has set the drawable and after release has
     * cleared the fields.
     */
    private void showExpGet(boolean show) {
        if (mProgressLevelUpAnim != null) {
            mProgressLevelUpAnim.setVisibility(show ? VISIBLE : GONE);
        }
        if (mLevelUpAnimDrawable != null) {
            if (show) {
                mLevelUpAnimDrawable.start();
            } else {
                mLevelUpAnimDrawable.stop();
            }
        }
    }

    private void showProgressLevelUp(boolean show) {
        if (mProgressLevelUp != null) {
            mProgressLevelUp.setVisibility(show ? VISIBLE : GONE);
        }
    }

    private void showProgressLighing(boolean show) {
        if (mProgressLighing != null) {
            mProgressLighing.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * Removes every pending progress message before dropping the handler, then drops the animated
     * views; with the bar null, handleMessage ignores anything still delivered.
     */
    public void release() {
        if (mWeakHandler != null) {
            mWeakHandler.removeCallbacksAndMessages(null);
            mWeakHandler = null;
        }
        if (mProgressBar != null) {
            mProgressBar = null;
        }
        if (mProgressLevelUp != null) {
            mProgressLevelUp = null;
        }
        if (mProgressLevelUpAnim != null) {
            mProgressLevelUpAnim = null;
        }
        if (mProgressLighing != null) {
            mProgressLighing = null;
        }
        if (mLevelUpAnimDrawable != null) {
            mLevelUpAnimDrawable = null;
        }
    }

    /**
     * Inflating with attach set to true returns this view itself as contentView. Level, exp and
     * bar start hidden at 0 of 100 until setData picks a mode.
     */
    protected void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(com.drarario.xiaozu.R.layout.view_user_main_header, this, true);

        mUserAvatar = (SimpleDraweeView) contentView.findViewById(com.drarario.xiaozu.R.id.user_avatar);
        mUserName = (TextView) contentView.findViewById(com.drarario.xiaozu.R.id.user_name);
        mUserLoginType = (TextView) contentView.findViewById(com.drarario.xiaozu.R.id.user_login_type);
        progressLayout = (RelativeLayout) contentView.findViewById(com.drarario.xiaozu.R.id.progress_layout);
        mUserLevel = (TextView) contentView.findViewById(com.drarario.xiaozu.R.id.user_lever);
        mUserLevel.setVisibility(View.GONE);
        mUserExp = (TextView) contentView.findViewById(com.drarario.xiaozu.R.id.user_exp_range);
        mUserExp.setVisibility(View.GONE);
        mProgressBar = (ProgressBar) contentView.findViewById(com.drarario.xiaozu.R.id.progress_bar);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.GONE);
        mProgressLighing = (ImageView) contentView.findViewById(com.drarario.xiaozu.R.id.progressBarLighting);
        mProgressLevelUp = (ImageView) contentView.findViewById(com.drarario.xiaozu.R.id.progressBarLevelUp);
        mProgressLevelUpAnim = (ImageView) contentView.findViewById(com.drarario.xiaozu.R.id.exp_get_anim);
        showProgressLighing(false);
        showProgressLevelUp(false);
        showExpGet(false);
        // The exp image must hold an AnimationDrawable or no drawable, because any other kind
        // makes this cast throw. showExpGet above ran before this assignment, so it only hid the
        // image.
        mLevelUpAnimDrawable = (AnimationDrawable) mProgressLevelUpAnim.getDrawable();

        // listener is declared further down but is already set here, since field initializers run
        // before the constructor body calls initView.
        mUserAvatar.setOnClickListener(listener);
        mUserName.setOnClickListener(listener);
        // Debug builds only: long-pressing the avatar looks up the hosting Activity from the
        // view's context and hands it to UIHelper.checkAppRelease; a context with no Activity is
        // only logged.
        if (AppConfig.DEBUG) {
            mUserAvatar.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Context context = ViewUtils.getActivity(v.getContext());
                    if (context instanceof Activity) {
                        UIHelper.checkAppRelease((Activity) context);
                    } else {
                        Logger.warn(TAG, "onLongClick:" + context);
                    }
                    return true;
                }
            });
        }

        mMoneyIncomeBox = contentView.findViewById(com.drarario.xiaozu.R.id.money_income_box);
        mGoldCountBox = contentView.findViewById(com.drarario.xiaozu.R.id.gold_count_box);
        mGoldCountTv = (TextView) contentView.findViewById(com.drarario.xiaozu.R.id.gold_count_tv);
        // The gold and money boxes fire the same callback, so the listener cannot tell them apart.
        mGoldCountBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnUserOperatorListener != null) {
                    mOnUserOperatorListener.onCountBoxClick();
                }
            }
        });
        mMoneyCountBox = contentView.findViewById(com.drarario.xiaozu.R.id.money_count_box);
        mMoneyCountTv = (TextView) contentView.findViewById(com.drarario.xiaozu.R.id.money_count_tv);
        mMoneyCountBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnUserOperatorListener != null) {
                    mOnUserOperatorListener.onCountBoxClick();
                }
            }
        });
        mUserHelloId = (TextView) contentView.findViewById(com.drarario.xiaozu.R.id.user_hello_id);
    }

    /**
     * Click handler for the avatar and name. Debug builds in dev mode also play the level-up and
     * exp animations on each click, so both can be seen without a real level change.
     */
    private DebouncedClickListener listener = new DebouncedClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mOnUserOperatorListener != null) {
                mOnUserOperatorListener.onUserClick(mUser);
            }
            if(AppConfig.DEBUG && AppConfig.devMode){
                startLevelUpAnimation();
                showExpGet(true);
                startExpGetAnimation();
            }
        }
    };

    /**
     * Passing null clears the listener; every click path checks for null before calling it.
     */
    public void setOnUserOperatorListener(UserOperatorListener onUserOperatorListener) {
        this.mOnUserOperatorListener = onUserOperatorListener;
    }

}
