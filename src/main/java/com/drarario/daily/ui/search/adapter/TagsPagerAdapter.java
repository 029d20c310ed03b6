package com.drarario.daily.ui.search.adapter;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.Tags;
import com.drarario.daily.ui.TransformParam;
import com.drarario.daily.ui.search.DiscoverSearchResultFragment;
import com.drarario.daily.ui.search.SearchResultFragment;
import com.drarario.daily.ui.search.SearchTopicResultFragment;
import com.drarario.daily.ui.search.SearchUserResultFragment;

/**
 * The search result pages: posts (page 0), topics (page 1) and users (page 2), matching selectTabById.
 * search() hands the keyword to every page that exists; a page created later starts with the
 * last keyword.
 */
public class TagsPagerAdapter extends FragmentPagerAdapter {

    public Tags tags = new Tags();

    private final SparseArray<Fragment> pages = new SparseArray<Fragment>();
    private String keyword = "";

    public TagsPagerAdapter(FragmentManager manager) {
        super(manager);
        tags.add(newTag(SearchResultFragment.TYPE_FIRST, "帖子"));
        tags.add(newTag(SearchResultFragment.TYPE_SECOND, "话题"));
        tags.add(newTag(SearchResultFragment.TYPE_THIRD, "用户"));
    }

    private static Tag newTag(long id, String name) {
        Tag tag = new Tag();
        tag.tagId = id;
        tag.tagName = name;
        return tag;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case SearchResultFragment.TYPE_SECOND:
                SearchTopicResultFragment topicFragment = new SearchTopicResultFragment();
                // The topic page lists the result named by its tag id: 2 the topics ("tag"), 1 the groups.
                TransformParam topicParam = new TransformParam();
                topicParam.tag = newTag(2, "话题");
                Bundle topicArgs = new Bundle();
                topicArgs.putSerializable(UIHelper.KEY_TRANSFORM_PARAM, topicParam);
                topicFragment.setArguments(topicArgs);
                topicFragment.setKeyword(keyword, false);
                fragment = topicFragment;
                break;
            case SearchResultFragment.TYPE_THIRD:
                SearchUserResultFragment userFragment = new SearchUserResultFragment();
                userFragment.setKeyword(keyword, false);
                fragment = userFragment;
                break;
            default:
                DiscoverSearchResultFragment postFragment = new DiscoverSearchResultFragment();
                Bundle args = new Bundle();
                args.putString(UIHelper.PARAM_HOME_UI_TYPE, UIHelper.TYPE_SEARCH);
                postFragment.setArguments(args);
                postFragment.searchKeyword(keyword, false);
                fragment = postFragment;
                break;
        }
        return fragment;
    }

    /**
     * Keeps the page the manager actually shows, which after a restore is the restored one, not
     * one from getItem.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            pages.put(position, (Fragment) item);
        }
        return item;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position).tagName;
    }

    /**
     * With reload false the pages that have loaded only take the keyword; with true each one also loads.
     */
    public final void search(String keyword, boolean reload) {
        // Pages made before the first keyword have loaded nothing yet, so they load with it.
        reload = reload || this.keyword.isEmpty();
        this.keyword = keyword == null ? "" : keyword;
        for (int i = 0; i < pages.size(); i++) {
            Fragment page = pages.valueAt(i);
            if (page instanceof DiscoverSearchResultFragment) {
                ((DiscoverSearchResultFragment) page).searchKeyword(this.keyword, reload);
            } else if (page instanceof SearchTopicResultFragment) {
                ((SearchTopicResultFragment) page).setKeyword(this.keyword, reload);
            } else if (page instanceof SearchUserResultFragment) {
                ((SearchUserResultFragment) page).setKeyword(this.keyword, reload);
            }
        }
    }
}
