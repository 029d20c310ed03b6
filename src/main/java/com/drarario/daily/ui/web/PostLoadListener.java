/*
 * Handles the post-detail API response by replacing the owning fragment's post with the
 * transformed model and refreshing its title from the topic. A null response or a response without
 * a post is ignored, and error responses do nothing.
 */
package com.drarario.daily.ui.web;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.PostResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.ui.home.TransformUtils;

final class PostLoadListener implements ApiListener {
    final WebViewFragment owner;
    PostLoadListener(WebViewFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onResponse(Object resp) {
        final PostResult result = (PostResult) resp;
        if (result == null || result.post == null) {
            return;
        }
 
        // fromPost is called with 0 and only its post is kept; it replaces the fragment's post
        // before updateTitleFromTopic reads it.
        owner.post = TransformUtils.fromPost(result.post, 0).post;
        owner.updateTitleFromTopic();
    }
    private void handleResult(PostResult result) {
        if (result == null || result.post == null) {
            return;
        }

        owner.post = TransformUtils.fromPost(result.post, 0).post;
        owner.updateTitleFromTopic();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
