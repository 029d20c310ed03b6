/*
 * Hosts a user's home page. It sends an enter event in onCreate and a leave event in onDestroy,
 * both carrying the same arguments: the target uid plus optional from_1 and from_2. createFragment
 * builds the profile fragment with source 2. The status bar is set to the page background colour,
 * and activity results are passed on to the embedded fragment.
 */
package com.drarario.daily.user.info;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.display.DisplayUtils;
import com.yy.huanju.R;
import com.yy.huanju.statistics.MineStatistics;

import java.util.HashMap;
import java.util.Map;

public class UserHomeFragmentActivity extends UIEmbedFragmentActivity {

    private static final String TAG = UserHomeFragmentActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stats code is wrapped so that a failure reading extras or sending the event is only
        // logged; the rest of onCreate still runs.
        try {
            // 0 when the extra is absent.
            long uid = getIntent().getLongExtra("param_user_id", 0);

            Map<String, String> args = new HashMap<String, String>();
            args.put("target", String.valueOf(uid));
            // Each source key is added only when present, so the event may carry one, both or
            // neither.
            if(getIntent().hasExtra("param_home_read_from2")) {
                args.put("from_1", getIntent().getStringExtra("param_home_read_from2"));
            }
            if(getIntent().hasExtra("param_home_subscribe_from2")) {
                args.put("from_2", getIntent().getStringExtra("param_home_subscribe_from2"));
            }

            FsEventStatHelper.onEvent("060201005", args);
        } catch (Exception exception) {
            Logger.error("FsEventStatHelper", "fs stat error:" + exception.getLocalizedMessage());
        }
        
        // Sent without arguments, outside the try, on every open.
        FsEventStatHelper.onEvent("100104007", null);

        initStatusBar();

        MineStatistics.INSTANCE.report(1, 2);
    }

    @Override
    public void onDestroy() {
        // Rebuilds the same arguments as onCreate for the leave event, before super.onDestroy
        // runs.
        try {
            long uid = getIntent().getLongExtra("param_user_id", 0);
            Map<String, String> args = new HashMap<String, String>();
            args.put("target", String.valueOf(uid));
            if(getIntent().hasExtra("param_home_read_from2")) {
                args.put("from_1", getIntent().getStringExtra("param_home_read_from2"));
            }
            if(getIntent().hasExtra("param_home_subscribe_from2")) {
                args.put("from_2", getIntent().getStringExtra("param_home_subscribe_from2"));
            }
            FsEventStatHelper.onEvent("060201006", args);
        } catch (Exception exception) {
            Logger.error("FsEventStatHelper", "fs stat error:" + exception.getLocalizedMessage());
        }

        super.onDestroy();
    }

    @Override
    public final boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public final Fragment createFragment(Bundle arguments) {
        // Mutates the passed bundle, so arguments must be non-null; the fragment receives source
        // 2.
        arguments.putInt("source", 2);
        return UserCenterInfoFragment.newInstance(arguments);
    }

    @Override
    public final int getBackgroundColorRes() {
        return R.color.color_purple_no_1_all_background;
    }

    @Override
    public final void initStatusBar() {
        DisplayUtils.initWindow(this);
        // The status bar uses the same colour resource that getBackgroundColorRes returns.
        DisplayUtils.setStatusBarColor(this, R.color.color_purple_no_1_all_background,
                0);
        updateStatusBar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // fragment comes from the base class; when it exists, results are passed on to it
        // explicitly.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } 
    }
}
