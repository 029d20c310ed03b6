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

    static int a = -1;
    static boolean c;
    public static String b;
    /**
     * Launch arguments travel in these statics, not in the Intent, so a second launch before
     * onCreate overwrites the first.
     */
    static Map<String, String> f = new HashMap<>();
    static Class d;
    static Object[] e;
    private JCVideoPlayer g;

    /**
     * 以指定的播放状态进入全屏
     */
    static void a(Context context, int state, String url, Map<String, String> mapHeadData,
            Class playerClass, Object... playerArgs) {
        JCFullScreenActivity.a = state;
        JCFullScreenActivity.c = false;
        JCFullScreenActivity.b = url;
        // The map is cleared first so that headers from an earlier launch do not carry over. A
        // null mapHeadData throws here.
        JCFullScreenActivity.f.clear();
        JCFullScreenActivity.f.putAll(mapHeadData);
        JCFullScreenActivity.d = playerClass;
        JCFullScreenActivity.e = playerArgs;
        Intent intent = new Intent(context, JCFullScreenActivity.class);
        context.startActivity(intent);
    }

    /**
     * 直接进入全屏，并在界面创建后自动开始播放
     */
    private static void a(Context context, String url, Map<String, String> mapHeadData,
            Class playerClass, Object... playerArgs) {
        JCFullScreenActivity.a = 0;
        JCFullScreenActivity.b = url;
        JCFullScreenActivity.f.clear();
        JCFullScreenActivity.f.putAll(mapHeadData);
        JCFullScreenActivity.c = true;
        JCFullScreenActivity.d = playerClass;
        JCFullScreenActivity.e = playerArgs;
        Intent intent = new Intent(context, JCFullScreenActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView below, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
            // d must name a JCVideoPlayer type with a public constructor taking a Context, because
            // getConstructor finds no other.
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
        g.mIfFullscreenIsDirectly = JCFullScreenActivity.c;
        g.setUp(JCFullScreenActivity.b, JCFullScreenActivity.f, JCFullScreenActivity.e);
        g.setStateAndUi(JCFullScreenActivity.a);
        g.addTextureView();
        // Direct mode starts playback through the start button and never hands g to JCMediaManager.instance().
        if(g.mIfFullscreenIsDirectly){
            g.startButton.performClick();
            return;
        }
        try {
            JCVideoPlayer.IF_RELEASE_WHEN_ON_PAUSE = false;
            //把当前最新player赋值给媒体管理器
            JCMediaManager.instance().setListener(g);
            long position = JCMediaManager.instance().mediaPlayer.getCurrentPosition();
            // State 2 seeks to the current position and restarts, state 5 only seeks, and any
            // other state leaves playback alone.
            if (JCFullScreenActivity.a != 5) {
                if (JCFullScreenActivity.a == 2) {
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
        // super is not called, so Back does not finish the activity here.
        g.backFullscreen();
    }

    @Override
    protected void onPause() {
        // Unlike the portrait activity, nothing is released on pause.
        super.onPause();
    }
}
