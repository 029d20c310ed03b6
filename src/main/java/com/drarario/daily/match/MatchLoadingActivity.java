/*
 * Runs a matchmaking wait screen that asks the server for either a random user match or a room
 * match, then opens the matched user's timeline or enters the matched user's room. startMatch
 * records startTime, fires the request and arms a timeout, and matchCallback turns the reply into
 * delayed UI work posted on the shared main-thread handler. Every outcome, result or failure hint,
 * is held back until at least MIN_LOADING_MS after startTime. Room matches take an extra step:
 * after 2 seconds the result card is shown and the matched user's room is looked up before
 * handleMatchResult runs. The finishing flag stops pending results from navigating once the user
 * has left, and onDestroy clears all posted work.
 */
package com.drarario.daily.match;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.BaseTransStatusBarFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.QuickMatchUserInfo;
import com.drarario.daily.api.model.QuickMatchUserInfoResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.ui.LottieAnimationHelper;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.util.random.RandomUtil;
import com.drarario.daily.view.TitleBar;
import com.drarario.widget.CircleProgressWithNum;
import com.drarario.xiaozu.R;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.util.ToastUtil;
import com.yy.sdk.module.chatroom.IGetRoomListViaUserListener;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.outlet.GetRoomInfoLet;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.common.ToastUtils;

public class MatchLoadingActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG                = "MatchLoadingActivity";

    //匹配类型
    public  static final int    MATCH_TYPE_RANDOM = 1; //随机匹配
    public  static final int    MATCH_TYPE_ROOM   = 2; //进房匹配
    /**
     * Intent extra key read back in onCreate, which falls back to MATCH_TYPE_RANDOM when it is
     * absent.
     */
    private static final String EXTRA_MATCH_TYPE  = "match_type";

    /**
     * Sent through LocalBroadcastManager just before navigating away after a match, so local
     * receivers can react.
     */
    public static final String ACTION_MATCH_BACK_TO_MAIN = "match_back_to_main";

    /**
     * Floor for how long the loading screen shows before any result or hint appears, counted from
     * startTime.
     */
    private static final int MIN_LOADING_MS = 5000;
    /**
     * After this long without a match, the retry button is revealed while the hint text stays
     * unchanged.
     */
    private static final int TIMEOUT_MS     = 30000;

    int     matchType;
    long    startTime    = 0;
    /**
     * Set by matchCallback once a reply is handled, including the error path; only the timeout
     * runnable reads it.
     */
    boolean matched      = false;
    /**
     * Set only by exitActivity; handleMatchResult checks it so a late result does not navigate
     * after the user has left.
     */
    boolean finishing    = false;

    private ApiListener<QuickMatchUserInfoResult> matchCallback;

    private MatchMusicPlayer musicPlayer;
    Handler                  handler     = new Handler(Looper.getMainLooper());

    View  matchButton;
    TextView          hintText;
    /**
     * Color string embedded into result markup; onCreate replaces it with a value read from a
     * color resource.
     */
    String            hintColor = "#000000";
    LottieAnimationView lottieView;

    ViewStub          voiceResultStub;
    ViewGroup         voiceResultView;
    TextView          resultTitle;
    SimpleDraweeView  myAvatar;
    SimpleDraweeView  targetAvatar;
    CircleProgressWithNum matchProgress;
    ViewGroup         descContainer;
    /**
     * Filled by the room lookup callback; stays null when the lookup fails or has no entry for the
     * matched uid, which handleMatchResult treats as an error.
     */
    RoomInfo          roomInfo;

    /**
     * Launches the screen and logs a stats event for either known match type; any other type
     * launches with nothing logged.
     */
    public static void start(Context context, int matchType){

        Intent intent = new Intent(context, MatchLoadingActivity.class);
        intent.putExtra(EXTRA_MATCH_TYPE, matchType);
        // Starting an activity from a non-Activity context such as an application context requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if(MATCH_TYPE_RANDOM == matchType) {
            FsEventStatHelper.onEvent("060202006", null);
        }else if(MATCH_TYPE_ROOM == matchType){
            FsEventStatHelper.onEvent("060202008", null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_loading);
        findViewById(R.id.activity_match_loading_ll_back).setOnClickListener(this);

        // Read as a string rather than an int so it can be spliced into HTML markup in
        // showMatchResult.
        hintColor = getResources().getString(com.yy.huanju.R.color.text_blue_6a);
        matchType = getIntent().getIntExtra(EXTRA_MATCH_TYPE, MATCH_TYPE_RANDOM);

        lottieView = (LottieAnimationView) findViewById(R.id.activity_match_loading_lottie);
        lottieView.useHardwareAcceleration();
        hintText = (TextView) findViewById(R.id.activity_match_loading_tv_hint);
        voiceResultStub = (ViewStub) findViewById(R.id.activity_match_loading_vs_voice_result);
        voiceResultStub.setLayoutResource(R.layout.view_match_voice_result);
        matchButton = findViewById(R.id.activity_match_loading_btn_match);
        matchButton.setOnClickListener(this);
        // setLetterSpacing exists only from API 21, so older devices keep default spacing.
        if (Build.VERSION.SDK_INT >= 21) {
            hintText.setLetterSpacing(0.2f);
        }
        try {
            // Picks one of several raw audio resources by index, resolves its id by name and plays
            // it through an android.resource URI; any failure is only logged.
            int randomValue = RandomUtil.randomInt(0, 6);
            String musicName = "match_loading_music_" + randomValue;
            int srcId = getResources().getIdentifier(musicName, "raw",getPackageName());

            musicPlayer = new MatchMusicPlayer();
            musicPlayer.prepare(getContext(), Uri.parse(
                    "android.resource://" + getContext().getPackageName() + "/" + srcId), true);
        } catch (Exception e) {
            Logger.debug(TAG, "create media player e:" + e.getLocalizedMessage());
        }
        // Single listener reused by every startMatch call, so retries deliver to the same code
        // path.
        matchCallback = new ApiListener<QuickMatchUserInfoResult>(){
            @Override
            public void onResponse(QuickMatchUserInfoResult result) {
                // A missing body or a reply without a match result leaves matched false and queues
                // the no-match hint, which also reveals the retry button.
                if (result == null || result.data == null || !result.data.hasMatchResult()) {
                    matched = false;
                    showToast(getString(R.string.match_loading_no_match_hint));
                    return;
                }

                matched = true;
                if (matchType == MATCH_TYPE_ROOM) {
                    // Room matches wait 2 seconds, show the result card, then look up the matched
                    // user's room; the final handling is scheduled from the lookup callbacks.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showMatchResult(result.data.matchUser);
                            // Narrowed to int because the room lookup takes an int array of uids.
                            final int openUid = (int) result.data.matchUser.targetHelloUid;
                            GetRoomInfoLet.pullRoomsViaUsersList(new int[]{openUid},
                                    new IGetRoomListViaUserListener() {
                                        @Override
                                        public void onGetRoomListViaUserReturn(Map roomInfos) throws RemoteException {
                                            Map<Integer, RoomInfo> infoList = (HashMap<Integer, RoomInfo>) roomInfos;
                                            if (infoList != null) {
                                                // handleMatchResult is scheduled only after this
                                                // lookup returns; a null roomInfo there exits with
                                                // the error hint.
                                                roomInfo = infoList.get(openUid);
                                            }
                                            handleResultAfterDelay(result.data.matchUser, matchType);
                                        }

                                        @Override
                                        public IBinder asBinder() {
                                            return null;
                                        }

                                        @Override
                                        public void onGetRoomListViaUserError(int errorCode) throws RemoteException {
                                            // On lookup error, handling still proceeds without
                                            // setting roomInfo.
                                            handleResultAfterDelay(result.data.matchUser, matchType);
                                        }
                                    });
                        }
                    }, 2*1000);
                } else {
                    // Room matches schedule this from the room lookup callbacks above.
                    handleResultAfterDelay(result.data.matchUser, matchType);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.show(volleyError.getMessage(), Toast.LENGTH_SHORT);

                // The error path also sets matched, so the 30-second timeout does nothing more
                // after a failed request.
                matched = true;
                showToast(getString(R.string.match_loading_no_match_hint));
                if (matchType == MATCH_TYPE_RANDOM) {
                    FsEventStatHelper.onEvent("060202011", null);
                }else{
                    FsEventStatHelper.onEvent("060202012", null);
                }
            }
        };
        // Callbacks and views must exist before this point because startMatch uses both
        // immediately.
        startMatch();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Assets are loaded only when the animation is not already running; onStop destroys it, so
        // returning to the screen reloads and replays it.
        if (lottieView == null) {
            Logger.debug("LottieAnimationHelper", "startMatchLoadingLottieAnimation: lottieAnimationView is null");
        } else if (!lottieView.isAnimating()) {
            lottieView.setImageAssetsFolder("lottie/match_loading/images");
            lottieView.setAnimation("lottie/match_loading/data.json");
            lottieView.playAnimation();
        }
        musicPlayer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        musicPlayer.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        musicPlayer.stop();
        LottieAnimationHelper.destroy(lottieView);
    }

    @Override
    public void onDestroy() {
        musicPlayer.release();
        musicPlayer = null;

        if (lottieView != null) {
            lottieView = null;
        }
        // Drops every pending delayed runnable (timeout, hints, result handling, room entry) so
        // none touch views or navigate after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void initStatusBar() {
        // Applies a transparent status bar with no title bar passed.
        BaseTransStatusBarFragment.applyTransparentStatusBar((Activity) this, (TitleBar) null);
    }

    //开始匹配
    private void startMatch() {
        // Anchor for the minimum-display delay computed in showToast and handleResultAfterDelay.
        startTime = System.currentTimeMillis();
        hintText.setText(R.string.match_loading_hint);
        // Hidden while a request is in flight so the user cannot start a second one.
        matchButton.setVisibility(View.GONE);

        matched = false;
        if (matchType == MATCH_TYPE_ROOM) { //进房匹配
            DailyApi.getAudioMatch(UserManager.getInstance().getSession(), matchCallback);
        } else { //随机匹配
            DailyApi.getQuickMatch(UserManager.getInstance().getSession(), matchCallback);
        }

        // Clears runnables left from a previous attempt, such as an old timeout or hint, before
        // arming a fresh timeout.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!matched) {
                    // A null message leaves the current hint text unchanged and only reveals the
                    // retry button.
                    showToast(null);
                }
            }
        }, TIMEOUT_MS);
    }

    /**
     * Inflates the result stub once and caches its child views; later calls reuse them and only
     * rebind data.
     */
    private void showMatchResult(QuickMatchUserInfo matchInfo) {
        if (voiceResultStub == null) {
            return;
        }
        if (voiceResultView == null) {
            voiceResultView = (ViewGroup) voiceResultStub.inflate();
            resultTitle = (TextView) voiceResultView.findViewById(R.id.view_match_voice_result_tv_title);
            myAvatar  = (SimpleDraweeView) voiceResultView.findViewById(R.id.view_match_voice_result_iv_my_avatar);
            targetAvatar  = (SimpleDraweeView) voiceResultView.findViewById(R.id.view_match_voice_result_iv_ta_avatar);
            matchProgress = (CircleProgressWithNum) voiceResultView.findViewById(R.id.view_match_voice_result_progress);
            descContainer = (ViewGroup) voiceResultView.findViewById(R.id.view_match_voice_result_ll_desc);
        }
        // The title passes through StringUtils.replaceEmWithColor with hintColor and is then
        // rendered as HTML.
        resultTitle.setText(Html.fromHtml(StringUtils.replaceEmWithColor(matchInfo.title, hintColor)));
        matchProgress.setProgress(matchInfo.matchValue);
        // One options object serves both avatars: the target view and URL are swapped between the
        // two display calls.
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = "MatchLoadingActivity";
        options.placeholderRes = R.drawable.avatar_default_76;
        options.errorRes = R.drawable.avatar_default_76;
        options.view = myAvatar;
        ImageDisplayer2.display(options.setUrl(matchInfo.icon));
        options.view = targetAvatar;
        ImageDisplayer2.display(options.setUrl(matchInfo.targetAvatar));

        //填充desc内容
        descContainer.removeAllViews();
        if (matchInfo.desc != null && matchInfo.desc.length > 0) {
            for (String desc : matchInfo.desc) {
                View view_desc = LayoutInflater.from(this).inflate(R.layout.item_match_loading_result_desc, null);
                ((TextView) view_desc.findViewById(R.id.item_match_loading_result_desc_tv_desc)).setText(Html.fromHtml(StringUtils.replaceEmWithColor(desc, hintColor)));
                descContainer.addView(view_desc);
            }
        }
    }

    //提示和匹配结果都在开始匹配5000毫秒后显示
    private void showToast(final String s) {
        // Remaining wait up to MIN_LOADING_MS; for example, 1200 ms elapsed gives 3800 ms, and
        // more than 5000 ms elapsed gives a negative delay, which Handler treats as run at once.
        // The upper clamp only matters if the clock moved backwards.
        long delay = MIN_LOADING_MS - (System.currentTimeMillis() - startTime);
        if (delay > MIN_LOADING_MS) {
            delay = MIN_LOADING_MS;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(s)) {
                    hintText.setText(s);
                }
                // Revealing the button is the only way the user can retry from this screen.
                matchButton.setVisibility(View.VISIBLE);
            }
        }, delay);
    }

    /**
     * Same minimum-display timing as showToast, applied to a successful match before it is acted
     * on.
     */
    private void handleResultAfterDelay(final QuickMatchUserInfo matchUser, final int matchType) {
        long delay = MIN_LOADING_MS - (System.currentTimeMillis() - startTime);
        if (delay > MIN_LOADING_MS) {
            delay = MIN_LOADING_MS;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleMatchResult(matchUser, matchType);
            }
        }, delay);
    }

    //处理匹配结果
    private void handleMatchResult(QuickMatchUserInfo matchUser, int matchType) {
        // Stops the animation even when the screen is already finishing.
        LottieAnimationHelper.destroy(lottieView);

        if (finishing) {
            return;
        }
        // Random matches skip the result card and go straight to the matched user's timeline, then
        // close this screen.
        if (matchType == MATCH_TYPE_RANDOM) {
            LocalBroadcastManager.getInstance(MatchLoadingActivity.this).sendBroadcast(new Intent(ACTION_MATCH_BACK_TO_MAIN));
            FsEventStatHelper.ArgFrom from = new FsEventStatHelper.ArgFrom("11", "");
            UIHelper.openTimeline(MatchLoadingActivity.this, matchUser.targetHelloUid, from);
            exitActivity();
        } else {
            // Covers both a failed room lookup and a lookup with no entry for the matched uid.
            if (roomInfo == null) {
                ToastUtil.shortShow(MatchLoadingActivity.this, R.string.match_loading_enter_room_err_hint);
                exitActivity();
                return;
            }
            Logger.debug(TAG, "will enter room after delay:" + roomInfo.roomName);
            hintText.setText(R.string.match_loading_enter_room_hint);
            // Shows the entering-room hint for 1 second, then enters the room if it is unlocked or
            // shows an error toast if locked; the screen closes in both cases.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, "will enter room:" + roomInfo.roomName);
                    LocalBroadcastManager.getInstance(MatchLoadingActivity.this).sendBroadcast(new Intent(ACTION_MATCH_BACK_TO_MAIN));
                    if (roomInfo.isLocked == 0) {
                        RoomSessionManager.getInstance().enterRoom(roomInfo);
                    } else {
                        ToastUtils.show(R.string.match_loading_enter_room_err_hint, Toast.LENGTH_SHORT);
                    }
                    exitActivity();
                }
            }, 1000);
        }
    }


    @Override
    public void onClick(View v) {
        // The match button restarts matching, and the back area leaves the screen.
        switch (v.getId()) {
            case R.id.activity_match_loading_btn_match:
                startMatch();
                break;

            case R.id.activity_match_loading_ll_back:
                exitActivity();
                break;

            default:
                break;

        }

    }

    @Override
    public final void exitActivity(){
        // Set before finish so delayed handleMatchResult runs that fire afterwards return early.
        finishing = true;
        finish();
        UIHelper.overridePendingNoAnim(this);
    }
}
