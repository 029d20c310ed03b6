/*
 * createFragment builds a new CommentFragment each time and attaches the incoming bundle as its
 * arguments without checking it.
 */
package com.drarario.daily.comment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 帖子评论页：承载 {@link CommentFragment}，启动参数（帖子、来源）原样交给它
 */
public class CommentFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        CommentFragment fragment = new CommentFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
