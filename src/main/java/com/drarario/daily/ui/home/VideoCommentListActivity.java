/*
 * Shows the comment list for a Post passed in the intent, inside CommentFragment in
 * R.id.activity_video_comment_list_fl. The close button, the top gap view and exitActivity all
 * just finish the activity.
 */
package com.drarario.daily.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.R;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.comment.CommentFragment;

public class VideoCommentListActivity extends BaseFragmentActivity {

    public static final String TAG = "VideoCommentListActivity";

    private static final String KEY_POST = "post";

    private Post post;

    /**
     * Extras from the caller's bundle are added first, so the post put afterwards replaces any
     * value stored under the same key.
     */
    public static void start(Activity context, Post post, Bundle bundle) {
        Intent intent = new Intent(context, VideoCommentListActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(KEY_POST, post);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_comment_list);
        // The post must be loaded before setupViews, which copies it into the fragment's
        // arguments.
        loadPost();
        setupViews();
    }

    /**
     * exitActivity is overridden here to finish this activity.
     */
    @Override
    public void exitActivity() {
        finish();
    }

    private void setupViews() {
        findView(R.id.activity_video_comment_list_top_gap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findView(R.id.activity_video_comment_list_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        CommentFragment commentFragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("param_object_post", post);
        bundle.putString("param_comment_from", VideoCommentListActivity.TAG);
        // An empty comment id is passed along with the post and the source tag for CommentFragment
        // to read.
        bundle.putString("param_comment_id", "");
        commentFragment.setArguments(bundle);
        // After recreation the fragment manager may already hold a restored CommentFragment, so a
        // new one is added only when the container is empty; otherwise the one built above is
        // discarded.
        if (getSupportFragmentManager().findFragmentById(R.id.activity_video_comment_list_fl) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.activity_video_comment_list_fl, commentFragment)
                    .commitAllowingStateLoss();
        }
    }

    private void loadPost() {
        post = (Post) getIntent().getSerializableExtra(KEY_POST);
    }

}
