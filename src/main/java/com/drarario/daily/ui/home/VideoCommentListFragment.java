/*
 * Fragment form of the video comment screen, inflating the same layout as the comment activity. It
 * reads the Post from its own arguments, makes the top gap and close button call onBackClicked,
 * and puts a CommentFragment for that post into its container as a child. setFragmentAnimation
 * gives its transactions a slide in from the bottom and a slide back down on pop. Lazy loading and
 * preloading are both off, and loadApiData does nothing.
 */
package com.drarario.daily.ui.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.drarario.daily.BaseAnimateFragment;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.comment.CommentFragment;
import com.drarario.xiaozu.R;

/**
 * 评论列表
 *
 */
public class VideoCommentListFragment extends BaseAnimateFragment {

	public static final String TAG = "VideoCommentListFragment";
	private Post post;

	/**
	 * Creates the fragment with the given arguments.
	 *
	 * @param bundle the fragment arguments
	 * @return the new fragment
	 */
	private static VideoCommentListFragment newInstance(final Bundle bundle) {
		VideoCommentListFragment fragment = new VideoCommentListFragment();
		// Arguments are set before the fragment is attached; onViewCreated later reads
		// param_object_post from them.
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public final View createContentView(final ViewGroup container, final Bundle savedInstanceState) {
		// attachToRoot is false, so the returned view is added to the container by the framework,
		// not here.
		return layoutInflater.inflate(R.layout.activity_video_comment_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
    	// getArguments is dereferenced directly, so the fragment must be created with arguments,
    	// as newInstance does; a bundle without the key gives a null post.
    	post = (Post) getArguments().getSerializable("param_object_post");

        findView(R.id.activity_video_comment_list_top_gap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onBackClicked();
            }
        });
        
        findView(R.id.activity_video_comment_list_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onBackClicked();
            }
        });

        CommentFragment commentFragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putSerializable("param_object_post", post);
        args.putString("param_comment_from", VideoCommentListFragment.TAG);
        args.putString("param_comment_id", "");
        commentFragment.setArguments(args);
        // Unlike the activity, this checks the container for an existing child rather than
        // savedInstanceState, so a restored or still-present CommentFragment is kept and no second
        // one is added.
        if (getChildFragmentManager().findFragmentById(R.id.activity_video_comment_list_fl) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.activity_video_comment_list_fl,
            		commentFragment).commitAllowingStateLoss();
        }
        
	}
	/**
	 * Finds the view with the given id in this fragment's view.
	 */
	private View findView(final int id) {
		// Works only while the fragment has a view; getView returns null before onCreateView and
		// after onDestroyView.
		return getView().findViewById(id);
	}
	
	@Override
	public final void loadApiData() {
	}

	@Override
	public final boolean isLazyLoadEnabled() {
		return false;
	}

	@Override
	public final boolean isPreloadEnabled() {
		return false;
	}

	@Override
	public final void setFragmentAnimation(FragmentTransaction fragmentTransaction) {
		if (fragmentTransaction == null) {
			return;
		}
		// Arguments follow enter, exit, popEnter, popExit order: entering slides up from the
		// bottom, exit and pop-enter use the empty animation, and popping slides the screen back
		// down.
		fragmentTransaction.setCustomAnimations(R.anim.slide_bottom_to_current, R.anim.slide_empty, R.anim.slide_empty, R.anim.slide_current_to_bottom);
	}

	private void refreshSettings() {
		// Repeats the listener wiring and CommentFragment setup of onViewCreated, without its
		// container check.
		findView(R.id.activity_video_comment_list_top_gap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onBackClicked();
            }
        });
        
        findView(R.id.activity_video_comment_list_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onBackClicked();
            }
        });

        CommentFragment commentFragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putSerializable("param_object_post", post);
        args.putString("param_comment_from", VideoCommentListFragment.TAG);
        args.putString("param_comment_id", "");
        commentFragment.setArguments(args);
        getChildFragmentManager().beginTransaction().add(R.id.activity_video_comment_list_fl,
        		commentFragment).commitAllowingStateLoss();
	}
	
	private void showLoading() {     
		// Reads the post from the arguments again, as onViewCreated does.
		post = (Post) getArguments().getSerializable("param_object_post");
	}
	
}
