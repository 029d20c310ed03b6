/*
 * Receives the topic's head posts, converts them to transforms, and appends them to the fragment's
 * headTransforms; applyPosts later inserts them into the first page. Success and failure both go
 * on to reloadPosts, so the post list still loads without head posts. Responses that arrive after
 * the view is gone do nothing.
 */
package com.drarario.daily.topic;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.PostsResult;
import com.drarario.daily.api.model.Transforms;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.ui.home.TransformUtils;

// 获取话题头部的帖子，然后加载帖子列表
final class HeadPostsListener implements ApiListener {

    final TopicDetailFragment fragment;

    HeadPostsListener(TopicDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        if (!fragment.viewCreated) {
            return;
        }
        PostsResult result = (PostsResult) response;
        if (result != null && result.data != null && result.data.posts != null) {
            Transforms headtop = TransformUtils.fromPosts(result.data.posts, true);
            if (headtop != null) {
                fragment.headTransforms.addAll(headtop);
            }
        }
        // Runs even when the result was null or empty, so the first page is always requested once
        // the head request returns.
        fragment.reloadPosts();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!fragment.viewCreated) {
            return;
        }
        fragment.reloadPosts();
    }

}
