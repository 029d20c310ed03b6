/*
 * Shows a JCVideoPlayer full screen in portrait, taking its launch data from static fields that
 * one of two private starters fills before it starts the activity. onCreate builds the player by
 * reflection from the recorded class, restores the URL, headers, arguments and state, and attaches
 * its texture view. In direct mode it clicks the start button; otherwise it points the shared
 * JCMediaManager at the new player, and only a paused state causes a seek. Every onPause releases
 * all videos.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * JCVideoPlayer支持竖屏全屏的activity
 */
public class JCFullScreenPortraitActivity extends Activity {

    /**
     * These fields are static, so each launch overwrites the previous values; the intent carries
     * no extras, and onCreate depends entirely on these fields.
     */
    static int CURRENT_STATE = -1;
    static boolean DIRECT_FULLSCREEN;
    public static String URL;
    static Map<String, String> MAP_HEADER_DATA = new HashMap<>();
    static Class VIDEO_PLAYER_CLASS;
    static Object[] OBJECTS;
    private JCVideoPlayer mJcVideoPlayer;

    /**
     * 以指定的播放状态进入全屏
     */
    private static void startActivityFromNormal(Context context, int state, String url, Map<String, String> mapHeadData,
            Class playerClass, Object... playerArgs) {
        JCFullScreenPortraitActivity.CURRENT_STATE = state;
        JCFullScreenPortraitActivity.DIRECT_FULLSCREEN = false;
        JCFullScreenPortraitActivity.URL = url;
        JCFullScreenPortraitActivity.MAP_HEADER_DATA.clear();
        // The map is cleared and refilled, not replaced; putAll throws on a null mapHeadData after
        // the earlier fields have already been set.
        JCFullScreenPortraitActivity.MAP_HEADER_DATA.putAll(mapHeadData);
        JCFullScreenPortraitActivity.VIDEO_PLAYER_CLASS = playerClass;
        JCFullScreenPortraitActivity.OBJECTS = playerArgs;
        Intent intent = new Intent(context, JCFullScreenPortraitActivity.class);
        context.startActivity(intent);
    }

    /**
     * 直接进入全屏，并在界面创建后自动开始播放
     */
    private static void startActivity(Context context, String url, Map<String, String> mapHeadData,
            Class playerClass, Object... playerArgs) {
        // Direct mode records CURRENT_STATE_NORMAL regardless of the caller's player state.
        JCFullScreenPortraitActivity.CURRENT_STATE = JCVideoPlayer.CURRENT_STATE_NORMAL;
        JCFullScreenPortraitActivity.URL = url;
        JCFullScreenPortraitActivity.MAP_HEADER_DATA.clear();
        JCFullScreenPortraitActivity.MAP_HEADER_DATA.putAll(mapHeadData);
        JCFullScreenPortraitActivity.DIRECT_FULLSCREEN = true;
        JCFullScreenPortraitActivity.VIDEO_PLAYER_CLASS = playerClass;
        JCFullScreenPortraitActivity.OBJECTS = playerArgs;
        Intent intent = new Intent(context, JCFullScreenPortraitActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This activity requests portrait where the landscape activity requests landscape; the
        // rest of the window setup is the same.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // If lookup or construction throws, the error is printed, mJcVideoPlayer stays null, and
        // the next field write throws a NullPointerException.
        try {
            // VIDEO_PLAYER_CLASS must be a JCVideoPlayer type with a public constructor taking a Context.
            Constructor con = VIDEO_PLAYER_CLASS.getConstructor(Context.class);
            mJcVideoPlayer = (JCVideoPlayer) con.newInstance(this);
            setContentView(mJcVideoPlayer);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 界面重新创建，这里重新设置一下播放的状态
        mJcVideoPlayer.mIfCurrentIsFullscreen = true;
        mJcVideoPlayer.mIfFullscreenIsDirectly = JCFullScreenPortraitActivity.DIRECT_FULLSCREEN;
        mJcVideoPlayer.setUp(JCFullScreenPortraitActivity.URL, JCFullScreenPortraitActivity.MAP_HEADER_DATA, JCFullScreenPortraitActivity.OBJECTS);
        mJcVideoPlayer.setStateAndUi(JCFullScreenPortraitActivity.CURRENT_STATE);
        mJcVideoPlayer.addTextureView();
        if(mJcVideoPlayer.mIfFullscreenIsDirectly){
            mJcVideoPlayer.startButton.performClick();
            return;
        }
        // This activity sets IF_RELEASE_WHEN_ON_PAUSE to true where the landscape one sets it
        // false; no try surrounds these calls, so an exception from them propagates out of
        // onCreate.
        JCVideoPlayer.IF_RELEASE_WHEN_ON_PAUSE = true;
        //把当前最新player赋值给媒体管理器
        JCMediaManager.instance().setListener(mJcVideoPlayer);
        // When paused, it seeks to the current position. When playing, or in any other state,
        // there is no seek and no start call, whereas the landscape activity starts a playing
        // video.
        if (JCFullScreenPortraitActivity.CURRENT_STATE == JCVideoPlayer.CURRENT_STATE_PAUSE) {
            JCMediaManager.instance().mediaPlayer.seekTo(JCMediaManager.instance().mediaPlayer.getCurrentPosition());
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to mJcVideoPlayer, and super is not called.
        mJcVideoPlayer.backFullscreen();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // releaseAllVideos runs after super.onPause on every pause, including a pause where this
        // activity is only partly covered.
        JCVideoPlayer.releaseAllVideos();
    }
}
