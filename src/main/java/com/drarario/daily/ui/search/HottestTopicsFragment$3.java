package com.drarario.daily.ui.search;

import com.drarario.daily.api.model.TopicTag;

/**
 * Selects the first tag whose termId equals tabIndex as decimal text. For example, tabIndex 12
 * matches termId "12". If nothing matches, the current selection is unchanged.
 */
final class HottestTopicsFragment$3 implements Runnable {
    final HottestTopicsFragment this$0;

    HottestTopicsFragment$3(HottestTopicsFragment hottestTopicsFragment) {
        this.this$0 = hottestTopicsFragment;
    }

    @Override
    public final void run() {
        if (this.this$0.topicTags != null && this.this$0.topicTags.size() > 0) {
            for (int i = 0; i < this.this$0.topicTags.size(); i++) {
                if (String.valueOf(this.this$0.tabIndex).equals(((TopicTag) this.this$0.topicTags.get(i)).termId)) {
                    this.this$0.selectedPosition = i;
                    this.this$0.tabLayout.setCurrentTab(this.this$0.selectedPosition);
                    return;
                }
            }
        }
    }
}
