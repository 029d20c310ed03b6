/*
 * Shows a JCVideoPlayer full screen in landscape, passing its launch data through static fields
 * instead of intent extras. A static starter records the state, URL, request headers, player class
 * and constructor arguments, then starts the activity. onCreate builds the player by reflection,
 * restores its saved state and attaches its texture view. In direct mode it clicks the player's
 * start button; otherwise it points the shared JCMediaManager at the new player and resumes or
 * repositions the media player to match. Back is delegated to the player.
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
 * JCVideoPlayer支持全屏的activity
 */
public class JCFullScreenActivity extends Activity {

    /**
     * These fields are static, so each launch overwrites the last one's values, and onCreate reads
     * whatever was written most recently; CURRENT_STATE stays -1 if no starter has run in this
     * process.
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
    static void startActivityFromNormal(Context context, int state, String url, Map<String, String> mapHeadData,
            Class playerClass, Object... playerArgs) {
        JCFullScreenActivity.CURRENT_STATE = state;
        JCFullScreenActivity.DIRECT_FULLSCREEN = false;
        JCFullScreenActivity.URL = url;
        // The map is cleared and refilled rather than replaced; a null mapHeadData throws from
        // putAll after CURRENT_STATE, DIRECT_FULLSCREEN and URL have already been written.
        JCFullScreenActivity.MAP_HEADER_DATA.clear();
        JCFullScreenActivity.MAP_HEADER_DATA.putAll(mapHeadData);
        JCFullScreenActivity.VIDEO_PLAYER_CLASS = playerClass;
        JCFullScreenActivity.OBJECTS = playerArgs;
        Intent intent = new Intent(context, JCFullScreenActivity.class);
        context.startActivity(intent);
    }

    /**
     * 直接进入全屏，并在界面创建后自动开始播放
     */
    private static void startActivity(Context context, String url, Map<String, String> mapHeadData,
            Class playerClass, Object... playerArgs) {
        // Direct mode ignores the caller's player state and records CURRENT_STATE_NORMAL, leaving
        // onCreate to start playback itself.
        JCFullScreenActivity.CURRENT_STATE = JCVideoPlayer.CURRENT_STATE_NORMAL;
        JCFullScreenActivity.URL = url;
        JCFullScreenActivity.MAP_HEADER_DATA.clear();
        JCFullScreenActivity.MAP_HEADER_DATA.putAll(mapHeadData);
        JCFullScreenActivity.DIRECT_FULLSCREEN = true;
        JCFullScreenActivity.VIDEO_PLAYER_CLASS = playerClass;
        JCFullScreenActivity.OBJECTS = playerArgs;
        Intent intent = new Intent(context, JCFullScreenActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before setContentView, which is called only later
        // inside the try block.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Reflection errors are only printed; mJcVideoPlayer then stays null, and the first field
        // write after the try throws a NullPointerException.
        try {
            // VIDEO_PLAYER_CLASS must name a JCVideoPlayer type with a public constructor taking a Context, because
            // getConstructor finds no other.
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
        mJcVideoPlayer.mIfFullscreenIsDirectly = JCFullScreenActivity.DIRECT_FULLSCREEN;
        mJcVideoPlayer.setUp(JCFullScreenActivity.URL, JCFullScreenActivity.MAP_HEADER_DATA, JCFullScreenActivity.OBJECTS);
        mJcVideoPlayer.setStateAndUi(JCFullScreenActivity.CURRENT_STATE);
        mJcVideoPlayer.addTextureView();
        // Direct mode starts playback through the start button and never hands mJcVideoPlayer to JCMediaManager.instance().
        if(mJcVideoPlayer.mIfFullscreenIsDirectly){
            mJcVideoPlayer.startButton.performClick();
            return;
        }
        try {
            JCVideoPlayer.IF_RELEASE_WHEN_ON_PAUSE = false;
            //把当前最新player赋值给媒体管理器
            JCMediaManager.instance().setListener(mJcVideoPlayer);
            long position = JCMediaManager.instance().mediaPlayer.getCurrentPosition();
            // The saved state decides how playback resumes: when playing, it seeks to the position
            // read above and starts; when paused, it only seeks there; any other state, including
            // -1, leaves the media player untouched.
            if (JCFullScreenActivity.CURRENT_STATE != JCVideoPlayer.CURRENT_STATE_PAUSE) {
                if (JCFullScreenActivity.CURRENT_STATE == JCVideoPlayer.CURRENT_STATE_PLAYING) {
                    JCMediaManager.instance().mediaPlayer.seekTo((int) position);
                    JCMediaManager.instance().mediaPlayer.start();
                }
            } else {
                JCMediaManager.instance().mediaPlayer.seekTo((int) position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so leaving full screen depends on backFullscreen.
        mJcVideoPlayer.backFullscreen();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
