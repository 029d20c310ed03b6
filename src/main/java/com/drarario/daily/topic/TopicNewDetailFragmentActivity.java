/*
 * Hosts TopicNewDetailFragment, built from the args passed to createFragment. It reports one stat
 * event when created and another when destroyed, each tagged with the topic id and any source
 * extras from the intent. initStatusBar is empty and final.
 */
package com.drarario.daily.topic;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class TopicNewDetailFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while reporting is logged, so creation still goes on.
        try {
            Map<String, String> args = new HashMap<String, String>();
            // A missing topic id is reported as "0".
            args.put("group", String.valueOf(getIntent().getLongExtra("param_topic_id", 0l)));
            // Source keys are added only when the extra is present; a present extra with a null
            // value stores null.
            if (getIntent().hasExtra("param_home_read_from2")) {
                args.put("from_1", getIntent().getStringExtra("param_home_read_from2"));
            }
            if (getIntent().hasExtra("param_home_subscribe_from2")) {
                args.put("from_2", getIntent().getStringExtra("param_home_subscribe_from2"));
            }
            FsEventStatHelper.onEvent("060201010", args);
        } catch (Exception e) {
            Logger.error("FsEventStatHelper", "fs stat error:" + e.getLocalizedMessage());
        }
    }

    @Override
    public void onDestroy() {
        try {
            Map<String, String> args = new HashMap<String, String>();
            args.put("group", String.valueOf(getIntent().getLongExtra("param_topic_id", 0l)));
            if (getIntent().hasExtra("param_home_read_from2")) {
                args.put("from_1", getIntent().getStringExtra("param_home_read_from2"));
            }
            if (getIntent().hasExtra("param_home_subscribe_from2")) {
                args.put("from_2", getIntent().getStringExtra("param_home_subscribe_from2"));
            }
            // This builds the same map as onCreate; only the event code differs.
            FsEventStatHelper.onEvent("060201011", args);
        } catch (Exception e) {
            Logger.error("FsEventStatHelper", "fs stat error:" + e.getLocalizedMessage());
        }

        // The close event is reported before the superclass teardown runs.
        super.onDestroy();
    }

    @Override
    public final void initStatusBar() {

    }

    @Override
    public final Fragment createFragment(Bundle args) {
        return TopicNewDetailFragment.newInstance(args);
    }

}
