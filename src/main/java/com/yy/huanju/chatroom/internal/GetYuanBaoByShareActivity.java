/*
 * Shows the user's yuan bao count and a list of share rows. Each share row opens a per-platform
 * share screen, and two other rows expand an instruction text. onCreate builds the views and
 * registers mPropCallBack with PropModel, and onDestroy removes it, so the count label is only
 * updated while the screen exists. On each onResume, when the service is bound, it asks PropModel
 * for a fresh count and queries rewards to mark which share platforms still have one. onYYCreate
 * pulls the fish ball row's visibility, label and instruction from app config.
 */
package com.yy.huanju.chatroom.internal;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.chatroom.view.ShareItemView;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.fgservice.AppCfgFetcher;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.RewardLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.prop.PropModel;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.module.reward.RewardResultWrapper;

import sg.bigo.common.ToastUtils;

public class GetYuanBaoByShareActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "GetYuanBaoByShareActivity";
    private ShareItemView mShareQQ;
    private ShareItemView mShareQzone;
    private ShareItemView mShareWeiXin;
    private ShareItemView mShareWeiBo;
    private ShareItemView mFishBall;
    private TextView mFishBallInstruction;
    private TextView mYuanBaoCount;
    private ShareItemView mWXRecharge;
    private TextView mWXRechargeInstruction;

    /**
     * Registered in onCreate and removed in onDestroy. On each successful count fetch it writes
     * PropModel's current count into the label, so initViews must have found mYuanBaoCount before
     * registration.
     */
    private PropModel.DefaultPropCallBack mPropCallBack = new PropModel.DefaultPropCallBack() {
        @Override
        public void onGetUserYuanBaoInfoSuccess() {
            mYuanBaoCount.setText(String.valueOf(PropModel.getInstance().getYuanBaoCount()));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_yuan_bao_by_share);
        initViews();
        PropModel.getInstance().addPropCallBack(mPropCallBack);
    }

    /**
     * Looks up the views that onClick, onResume and the callbacks dereference, so it must run
     * right after setContentView and before the callback is registered.
     */
    private void initViews() {
        DefaultRightTopBar mTopBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        mTopBar.setTitle(getString(R.string.get_yuan_bao));
        mTopBar.setCompoundDrawablesForBack(R.drawable.actionbar_back_icon);

        mYuanBaoCount = (TextView) findViewById(R.id.tv_yuan_bao_count);

        mShareQQ = (ShareItemView) findViewById(R.id.sv_qq);
        setText(mShareQQ);
        mShareQQ.setOnClickListener(this);

        mShareQzone = (ShareItemView) findViewById(R.id.sv_qq_zone);
        setText(mShareQzone);
        mShareQzone.setOnClickListener(this);

        mShareWeiXin = (ShareItemView) findViewById(R.id.sv_wei_xin);
        setText(mShareWeiXin);
        mShareWeiXin.setOnClickListener(this);

        mShareWeiBo = (ShareItemView) findViewById(R.id.sv_wei_bo);
        setText(mShareWeiBo);
        mShareWeiBo.setOnClickListener(this);

        // The fish ball and recharge rows get no right-hand label from setText; a click toggles
        // their instruction text instead of opening a share screen.
        mFishBall = (ShareItemView) findViewById(R.id.sv_fish_ball);
        mFishBall.setOnClickListener(this);
        mFishBallInstruction = (TextView) findViewById(R.id.tv_fish_ball_instruction);

        mWXRecharge = (ShareItemView) findViewById(R.id.sv_wei_xin_recharge_money);
        mWXRecharge.setOnClickListener(this);
        mWXRechargeInstruction = (TextView) findViewById(R.id.tv_wei_xin_recharge_money_instruction);
    }

    /**
     * Picks the right-hand label from the stored yuan bao switch: the gold text when it is
     * enabled, the money text otherwise. The flag is read only once per row, at view setup.
     */
    private void setText(ShareItemView item) {
        if (SharePrefManager.getEnableYuanBao(this)) {
            item.setRightText(getString(R.string.retrievable_gold));
        } else {
            item.setRightText(getString(R.string.retrievable_money));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final int myUid = ConfigLet.myUid();
        final String verName = YYConfig.getCurVersionName(getApplicationContext());

        // Nothing is fetched while the service is unbound, so the count and marks keep whatever
        // they last showed.
        if (YYGlobals.isBound()) {
            PropModel.getInstance().getUserYuanBaoInfo();
            RewardLet.rewardQuery(myUid, verName, new RewardResultWrapper() {
                @Override
                public void onRewardQuery(int resultCode, int[] rewardIds) throws RemoteException {
                    // pairs of (reward type, state); state 0 shows the mark
                    int index = 0;
                    // Each pass consumes two entries: temp holds the type, index is moved to its
                    // state, and the increment at the end of the loop steps past that state. For
                    // example, {3, 0, 2, 1} shows the WeChat mark and hides the Weibo one. A type
                    // with no matching case still has its state skipped, so the pairing stays
                    // aligned.
                    while (index < rewardIds.length) {
                        int temp = index;
                        index++;
                        switch (rewardIds[temp]) {
                            case 3:
                                //微信朋友
                                if (rewardIds[index] == 0) {
                                    mShareWeiXin.showMarkView(true);
                                } else {
                                    mShareWeiXin.showMarkView(false);
                                }
                                break;
                            case 2:
                                //微博
                                if (rewardIds[index] == 0) {
                                    mShareWeiBo.showMarkView(true);
                                } else {
                                    mShareWeiBo.showMarkView(false);
                                }
                                break;
                            case 4:
                                //QQ
                                if (rewardIds[index] == 0) {
                                    mShareQQ.showMarkView(true);
                                } else {
                                    mShareQQ.showMarkView(false);
                                }
                                break;
                            case 8:
                                //QQ空间
                                if (rewardIds[index] == 0) {
                                    mShareQzone.showMarkView(true);
                                } else {
                                    mShareQzone.showMarkView(false);
                                }
                                break;
                        }
                        index++;
                    }
                }

                @Override
                public void onOpFailed(int status) throws RemoteException {
                    ToastUtils.show(R.string.pull_yuan_bao_by_share_failed, 0);
                }
            });
        }
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
        // Pulled here rather than in onResume, so the fish ball config is not refetched each time
        // the screen comes back.
        if (YYGlobals.isBound()) {
            // 获取配置
            AppCfgFetcher.getInstance(getApplicationContext()).pullFishBallInstruction(new AppCfgFetcher.DefaultGetShareInfoListener() {

                @Override
                public void onGetFishBallInstructionSuccess(int isShow, String content, String instruction) {
                    // Only an isShow of exactly 1 shows the row; any other value hides it. The
                    // label and instruction are set either way, and the instruction goes in as a
                    // hint, so it is visible while the text view itself is empty.
                    if (isShow == 1) {
                        mFishBall.setVisibility(View.VISIBLE);
                    } else {
                        mFishBall.setVisibility(View.GONE);
                    }
                    mFishBall.setLeftText(content);
                    mFishBallInstruction.setHint(instruction);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        Intent gotoIntent = null;
        int id = v.getId();
        // Each expandable row flips its instruction between shown and gone and turns the arrow to
        // match, then returns so no share screen is opened.
        if (id == R.id.sv_wei_xin_recharge_money) {
            if (mWXRechargeInstruction.getVisibility() == View.VISIBLE) {
                mWXRechargeInstruction.setVisibility(View.GONE);
                mWXRecharge.setArrowIconDown();
            } else {
                mWXRechargeInstruction.setVisibility(View.VISIBLE);
                mWXRecharge.setArrowIconUp();
            }
            return;
        } else if (id == R.id.sv_fish_ball) {
            if (mFishBallInstruction.getVisibility() == View.VISIBLE) {
                mFishBallInstruction.setVisibility(View.GONE);
                mFishBall.setArrowIconDown();
            } else {
                mFishBallInstruction.setVisibility(View.VISIBLE);
                mFishBall.setArrowIconUp();
            }
            return;
        } else if (id == R.id.sv_qq) {
            gotoIntent = new Intent(this, ChatRoomShareQqActivity.class);
        } else if (id == R.id.sv_qq_zone) {
            gotoIntent = new Intent(this, ChatRoomShareQzoneActivity.class);
        } else if (id == R.id.sv_wei_bo) {
            gotoIntent = new Intent(this, ChatRoomShareWeiboActivity.class);
        } else if (id == R.id.sv_wei_xin) {
            gotoIntent = new Intent(this, ChatRoomShareWeixinActivity.class);
        }

        // A click on any other view leaves gotoIntent null and does nothing. The extra records
        // where the share screen was opened from; ShareActivity reads this key in onYYCreate.
        if (gotoIntent != null) {
            gotoIntent.putExtra("HL_ingotsshare_from_channel_1", "HL_ingotsshare_from_channel_3");
            startActivity(gotoIntent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so PropModel stops calling into this activity
        // after it is destroyed.
        PropModel.getInstance().removePropCallBack(mPropCallBack);
    }
}
