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

    static int a = -1;
    static boolean c;
    public static String b;
    /**
     * As in the landscape activity, launch data sits in statics, so a launch before onCreate
     * replaces the previous one.
     */
    static Map<String, String> f = new HashMap<>();
    static Class d;
    static Object[] e;
    private JCVideoPlayer g;

    /**
     * 以指定的播放状态进入全屏
     */
    private static void a(Context context, int state, String url, Map<String, String> mapHeadData,
            Class playerClass, Object... playerArgs) {
        JCFullScreenPortraitActivity.a = state;
        JCFullScreenPortraitActivity.c = false;
        JCFullScreenPortraitActivity.b = url;
        JCFullScreenPortraitActivity.f.clear();
        JCFullScreenPortraitActivity.f.putAll(mapHeadData);
        JCFullScreenPortraitActivity.d = playerClass;
        JCFullScreenPortraitActivity.e = playerArgs;
        Intent intent = new Intent(context, JCFullScreenPortraitActivity.class);
        context.startActivity(intent);
    }

    /**
     * 直接进入全屏，并在界面创建后自动开始播放
     */
    private static void a(Context context, String url, Map<String, String> mapHeadData,
            Class playerClass, Object... playerArgs) {
        JCFullScreenPortraitActivity.a = 0;
        JCFullScreenPortraitActivity.b = url;
        JCFullScreenPortraitActivity.f.clear();
        JCFullScreenPortraitActivity.f.putAll(mapHeadData);
        JCFullScreenPortraitActivity.c = true;
        JCFullScreenPortraitActivity.d = playerClass;
        JCFullScreenPortraitActivity.e = playerArgs;
        Intent intent = new Intent(context, JCFullScreenPortraitActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The setup matches the landscape activity but is locked to portrait, and
        // requestWindowFeature must still precede setContentView.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
            // d must be a JCVideoPlayer type with a public constructor taking a Context.
            Constructor con = d.getConstructor(Context.class);
            g = (JCVideoPlayer) con.newInstance(this);
            setContentView(g);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 界面重新创建，这里重新设置一下播放的状态
        g.mIfCurrentIsFullscreen = true;
        g.mIfFullscreenIsDirectly = JCFullScreenPortraitActivity.c;
        g.setUp(JCFullScreenPortraitActivity.b, JCFullScreenPortraitActivity.f, JCFullScreenPortraitActivity.e);
        g.setStateAndUi(JCFullScreenPortraitActivity.a);
        g.addTextureView();
        if(g.mIfFullscreenIsDirectly){
            g.startButton.performClick();
            return;
        }
        // This is set true here, while the landscape activity sets it false, and there is no try
        // around the handoff below.
        JCVideoPlayer.IF_RELEASE_WHEN_ON_PAUSE = true;
        //把当前最新player赋值给媒体管理器
        JCMediaManager.instance().setListener(g);
        // Only state 5 seeks to the current position. No state restarts playback here, unlike
        // landscape state 2.
        if (JCFullScreenPortraitActivity.a == 5) {
            JCMediaManager.instance().mediaPlayer.seekTo(JCMediaManager.instance().mediaPlayer.getCurrentPosition());
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to g, and super is not called.
        g.backFullscreen();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause, including a move to another screen, releases all videos.
        JCVideoPlayer.releaseAllVideos();
    }
}
