package com.drarario.daily.ui.search;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.TopicTag;
import com.drarario.daily.api.model.TopicTagsResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.xiaozu.R;

/**
 * Handles the tag-category response. It does nothing once the fragment's view has been destroyed.
 */
final class HottestTopicsFragment$2 implements ApiListener {
    final HottestTopicsFragment this$0;

    HottestTopicsFragment$2(HottestTopicsFragment hottestTopicsFragment) {
        this.this$0 = hottestTopicsFragment;
    }

    @Override
    public final void onResponse(Object obj) {
        TopicTagsResult topicTagsResult = (TopicTagsResult) obj;
        if (!this.this$0.viewCreated) {
        } else if (topicTagsResult == null || topicTagsResult.topicTags == null) {
            // On a missing body the current list is kept. handleTopics then shows success unless
            // that list is null.
            this.this$0.handleTopics(this.this$0.topicTags);
        } else {
            this.this$0.topicTags = topicTagsResult.topicTags;
            for (TopicTag topicTag : this.this$0.topicTags) {
                // Every tag needs a non-null type here. These two types take their type string as
                // termId.
                if (topicTag.type.equals("dongmanxiangji")) {
                    topicTag.termId = "dongmanxiangji";
                }
                if (topicTag.type.equals("mingxingxiangji")) {
                    topicTag.termId = "mingxingxiangji";
                }
            }
            this.this$0.showTopics(true, this.this$0.topicTags);
            // An empty list still builds an empty pager, then switches to the empty status.
            if (this.this$0.topicTags.size() == 0) {
                this.this$0.showEmptyStatus(this.this$0.getString(R.string.s_status_tip_empty_follow));
            }
        }
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        if (this.this$0.viewCreated) {
            this.this$0.showErrorStatus();
        }
    }
}
