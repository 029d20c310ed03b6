package com.drarario.daily;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarario.daily.host.Touch;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its host does: Robolectric creates the Application from the manifest, launches the
 * launcher activity with the MAIN/LAUNCHER intent and follows each activity it starts, running the looper
 * so that the splash's delays pass. Prints the activity that ends up showing with its visible texts and
 * writes a screenshot of it to target/start-screen.png.
 * Run: mvn -B -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.out.println("start failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Launches the app and follows the activities it opens; returns the one that stays showing. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity showing = null;
        for (int hops = 0; intent != null && hops < 10; hops++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent() != null
                    ? intent.getComponent().getClassName()
                    : context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            showing = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            intent = shadowOf(showing).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf((android.app.Application) context).getNextStartedActivity();
            }
        }
        return showing;
    }

    /**
     * As a user on a fresh install: 同意 on the privacy dialog that shows over the login screen, then 允许 (or 拒绝) on
     * the system's dialog that asks for the phone identity.
     */
    public static void agree(boolean allowPhoneIdentity) {
        Touch.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意");
        Touch.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(allowPhoneIdentity
                ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE));
    }

    /** The texts of the visible TextViews (buttons included) under the activity's window. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void start() throws Exception {
        FeedStandIn.start();
        Activity activity = launch();
        System.out.println("showing: " + activity.getClass().getName());
        for (String text : visibleTexts(activity)) {
            System.out.println("  text: " + text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();                 // the window over it: a new user's first sight
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            List<String> dialogTexts = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), dialogTexts);
            for (String text : dialogTexts) {
                System.out.println("  text: " + text);
            }
        }
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);                                 // the dim behind a dialog
            canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
