/*
 * Hosts a NewVideoFragment, built from the saved state, inside the embedding activity, with the
 * status bar off, swipe-back priority off and a finish that plays no transition animation. On
 * create and again on destroy, it reads the Post passed under "param_object_post" and gathers into
 * a string map the post id, the optional group and topic ids, the fixed type "video" and up to two
 * source extras. Any failure while gathering, such as a missing Post, is caught and logged rather
 * than crashing the screen.
 */
package com.drarario.daily.ui.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.util.Logger;

import java.util.HashMap;
import java.util.Map;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;

public class NewVideoFragmentActivity extends UIEmbedFragmentActivity {
    private static final String TAG = NewVideoFragmentActivity.class.getSimpleName();

    @Override
    public final Fragment createFragment(Bundle savedInstanceState) {
        return NewVideoFragment.newInstance(savedInstanceState);
    }

    @Override
    public final boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public final void exitActivity() {
        finish();
        // Called right after finish so the closing transition is replaced by no animation.
        UIHelper.overridePendingNoAnim(this);
    }

    @Override
    public boolean swipeBackPriority() {
        return UIHelper.alwaysFalse();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // 视频播放
            Map <String, String> param = new HashMap <>();
            // When the extra is absent the cast yields null, and the post.id read on the next line
            // throws a NullPointerException, which the catch turns into a log line.
            Post post = (Post) getIntent().getSerializableExtra("param_object_post");
            param.put("id", String.valueOf(post.id));
            if (post.withAttachXiaozu())
                param.put("group", String.valueOf(post.xiaozu.id));
            if (post.withAttachTopic())
                param.put("topic", String.valueOf(post.topicAttach.id));
            param.put("type", "video");
            if (getIntent().hasExtra("param_home_read_from2"))
            param.put("from_1", getIntent().getStringExtra("param_home_read_from2"));
            if (getIntent().hasExtra("param_home_subscribe_from2"))
            param.put("from_2", getIntent().getStringExtra("param_home_subscribe_from2"));
        } catch (Exception e) {
            Logger.error("FsEventStatHelper", "fs stat error:" + e.getLocalizedMessage());
        }
    }

    @Override
    public void onDestroy() {
        // The shared player singleton is released before the gathering block and before
        // super.onDestroy, so a failure in the block cannot skip the release.
        JCMediaManager.instance().releaseMediaPlayer();
        try {
            // 视频播放
            Map <String, String> param = new HashMap <>();
            Post post = (Post) getIntent().getSerializableExtra("param_object_post");
            param.put("id", String.valueOf(post.id));
            if (post.withAttachXiaozu())
                param.put("group", String.valueOf(post.xiaozu.id));
            if (post.withAttachTopic())
                param.put("topic", String.valueOf(post.topicAttach.id));
            param.put("type", "video");
            if (getIntent().hasExtra("param_home_read_from2"))
                param.put("from_1", getIntent().getStringExtra("param_home_read_from2"));
            if (getIntent().hasExtra("param_home_subscribe_from2"))
                param.put("from_2", getIntent().getStringExtra("param_home_subscribe_from2"));
        } catch (Exception e) {
            Logger.error("FsEventStatHelper", "fs stat error:" + e.getLocalizedMessage());
        }
        super.onDestroy();
    }
}
