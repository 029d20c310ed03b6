/*
 * Activity that shows the comment list for one post. It reads the Post from the launching intent,
 * wires the top gap and close button to exitActivity, and hosts a CommentFragment given that post,
 * a source tag naming this activity and an empty comment id. exitActivity adds a slide-out
 * transition after the base exit. isStatusBarEnabled returns false, initStatusBar sets the colour
 * through DisplayUtils, and swipe-back priority comes from UIHelper.alwaysFalse.
 */
package com.drarario.daily.ui.home;

import android.os.Bundle;
import android.view.View;

import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.comment.CommentFragment;
import com.drarario.daily.util.display.DisplayUtils;
import com.drarario.xiaozu.R;

public class VideoCommentFragmentActivity extends BaseFragmentActivity {

	public static final String TAG = "VideoCommentFragmentActivity";
	private Post post;
	
	@Override
	public final boolean isStatusBarEnabled() {
		return false;
	}

	@Override
	public final void initStatusBar() {
		DisplayUtils.setStatusBarColor(this, 0, null);
		updateStatusBar();
	}

    @Override
    public boolean swipeBackPriority() {
        return UIHelper.alwaysFalse();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_comment_list);
        
    	// A missing extra gives null, and the cast passes null through, so the fragment then
    	// receives a null post.
    	post = (Post) getIntent().getSerializableExtra("param_object_post");
        
        // Tapping the gap above the list closes the activity the same way the close button does.
        findViewById(R.id.activity_video_comment_list_top_gap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });
        
        findViewById(R.id.activity_video_comment_list_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	exitActivity();
            }
        });

        // The fragment and its arguments are built on every onCreate, even when the check below
        // skips adding them.
        CommentFragment commentFragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putSerializable("param_object_post", post);
        args.putString("param_comment_from", VideoCommentFragmentActivity.TAG);
        // An empty string, not null, is sent as the comment id.
        args.putString("param_comment_id", "");
        commentFragment.setArguments(args);
        // The fragment is added, not replaced, so it is added only on first creation; a
        // recreated activity keeps the restored CommentFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.activity_video_comment_list_fl,
            		commentFragment).commitAllowingStateLoss();
        }
	}
	
	@Override
	public final void exitActivity() {
		super.exitActivity();
		// The slide-out override is applied only after the base exit has run.
		UIHelper.overridePendingSlideOut(this, true);
	}
	
	/**
	 * Repeats the listener wiring and CommentFragment setup from onCreate, but adds the fragment
	 * without the savedInstanceState check.
	 */
	private void setUpCommentViews() {
		findViewById(R.id.activity_video_comment_list_top_gap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });
        
        findViewById(R.id.activity_video_comment_list_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	exitActivity();
            }
        });

        CommentFragment commentFragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putSerializable("param_object_post", post);
        args.putString("param_comment_from", VideoCommentFragmentActivity.TAG);
        args.putString("param_comment_id", "");
        commentFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.activity_video_comment_list_fl,
        		commentFragment).commitAllowingStateLoss();
	}
	
	private void readPostFromIntent() {     
		// Reads the same intent extra that onCreate reads into post.
		post = (Post) getIntent().getSerializableExtra("param_object_post");
	}


}
