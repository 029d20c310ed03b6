/*
 * Hosts one WebViewFragment inside the inner-fragment container. The fragment is built from the
 * bundle the base class passes in and kept in a field, so later calls reuse it. Photo-path and
 * activity-result callbacks are accepted but do nothing. Leaving through exitActivity also ends
 * the whole process shortly after.
 */
package com.drarario.daily.ui.web;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;

import com.drarario.daily.logic.camera.CameraEvents;
import com.drarario.daily.ui.material.InnerFragmentActivity;

/**
 * 承载 WebViewFragment 的内跳转容器类
 */
public class WebInnerFragmentActivity extends InnerFragmentActivity implements CameraEvents.OnPhotoPathListener {

    private static final String TAG = "WebInnerFragmentActivity";

    private WebViewFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createFragment(Bundle bundle) {
        // The fragment is created only on the first call; any later call returns the same instance
        // and ignores its bundle.
        if (fragment == null) {
            fragment = WebViewFragment.newInstance(bundle);
        }
        return fragment;
    }

    @Override
    public void onPhotoSelected(String imagePath) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragment != null) {
            this.fragment = null;
        }
    }

    /**
     * 返回后延迟结束进程
     */
    @Override
    public void exitActivity() {
        super.exitActivity();
        // The base exit runs first. Then System.exit(0) is posted to the main looper 600 ms later,
        // which ends the whole process, not just this activity.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    System.exit(0);
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        }, 600);
    }

}
