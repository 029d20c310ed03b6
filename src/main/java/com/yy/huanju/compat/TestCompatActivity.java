/*
 * Manual test screen: one full-width button in a full-screen LinearLayout opens the permission
 * settings page of whichever ICompat the factory picks.
 */
package com.yy.huanju.compat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class TestCompatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Button button = new Button(this);
        button.setText("打开权限设置");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first click triggers CompatFactory's device detection, including its getprop
                // processes, on the UI thread; later clicks reuse the cached instance.
                CompatFactory.getCompat().openSettingPermissionPage(TestCompatActivity.this);
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams bg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(button, params);
        setContentView(layout, bg);
    }
}
