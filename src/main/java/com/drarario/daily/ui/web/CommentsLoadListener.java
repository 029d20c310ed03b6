/*
 * Passes danmaku comments loaded for a post to the owning WebViewFragment's presenter under the
 * fragment's TAG29, dropping them when the owner's view is gone or the presenter is null.
 */
package com.drarario.daily.ui.web;

import com.drarario.daily.api.model.Comments;
import com.drarario.daily.ui.danmaku.CommentsListener;

final class CommentsLoadListener implements CommentsListener {
    final WebViewFragment owner;

    CommentsLoadListener(WebViewFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onCommentsLoaded(Comments danmaku) {
        if (!owner.viewCreated) {
            return;
        }

        if (owner.danmakuController != null) {
        	owner.danmakuController.showComments(WebViewFragment.TAG29, danmaku);
        }
    }
}
