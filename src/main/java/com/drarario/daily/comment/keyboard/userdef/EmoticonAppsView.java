/*
 * Keyboard panel that fetches emoticon categories from the server and shows each one as a page of
 * an EmoticonRecyclerView in a ViewPager, with a sliding tab strip of their names. loadData sends
 * the request. setData then either shows the empty view, whose tap retries, or runs initView.
 * initView inserts a local recent-use category at index 1 and builds pages, adapter and tabs in
 * that order. init registers this view as the EmoticonHistoryCache callback, so each saved
 * emoticon reloads the recent page. It also registers a weak unlock listener that marks a newly
 * unlocked category open and refreshes its page. setUnlock and setClickCallBack only reach pages
 * built after they are called.
 */
package com.drarario.daily.comment.keyboard.userdef;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.drarario.daily.FromSource;
import com.drarario.daily.api.model.EmoticonCategory;
import com.drarario.daily.api.model.EmoticonCategoryResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.comment.keyboard.history.EmoticonHistoryCache;
import com.drarario.daily.logic.database.Callback;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.share.EmoticonUnlockManager;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.NetworkUtils;
import com.drarario.xiaozu.R;
import com.flyco.tablayout.SlidingTabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import sg.bigo.common.ToastUtils;

public class EmoticonAppsView extends RelativeLayout implements Callback {
    /**
     * Server categories plus the inserted recent category; index i here matches page i in viewList
     * and tab i.
     */
    private ArrayList<EmoticonCategory> categories = new ArrayList<EmoticonCategory>();
    private EmoticonPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private ArrayList<View> viewList = new ArrayList<View>();

    private SlidingTabLayout tabLayout;
    private EmoticonClickListener clickCallBack;
    /**
     * When true, every category is marked unlocked (lockStatus 0) while pages are built.
     */
    private boolean isUnlock = false;

    public EmoticonAppsView(Context context) {
        super(context);
        init();
    }

    public EmoticonAppsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmoticonAppsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private View view;

    // 显示空数据
    private View emptyView;
    private TextView emptyText;


    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.view_emotion_keyboard_apps, this);

        emptyView = view.findViewById(R.id.empty_view);
        // Tapping the empty view retries the request.
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        emptyText = (TextView) view.findViewById(com.yy.huanju.R.id.empty_text);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.home_navigation);
        mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                if (categories == null || categories.isEmpty()) {
                    return;
                }
                try {
                    categories.get(position);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The cache holds one callback, so the most recently initialised view replaces any earlier
        // one; it is held weakly.
        EmoticonHistoryCache.getInstance().setCallback(this);
        // listener is already set here, because field initialisers run after super() and before
        // the constructor body calls init.
        EmoticonUnlockManager.getInstance().listener = listener;
    }

    public void loadData() {
        String session = UserManager.getInstance().getSession();
        ApiListener responseListener = new ApiListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils.show(error.getMessage().toString(),
                            Toast.LENGTH_SHORT);
                }
                // setData runs on error while nothing has loaded yet, so the empty view appears and
                // shows the network message when offline.
                if (categories.isEmpty()) {
                    setData();
                }
            }

            @Override
            public void onResponse(Object response) {
                // The response is cast to EmoticonCategoryResult, the type the GetRequest was
                // built with.
                EmoticonCategoryResult responseData = (EmoticonCategoryResult) response;
                handleResult(responseData);
            }

            private void handleResult(EmoticonCategoryResult responseData) {
                // A reply without data leaves the current list and pages unchanged. Otherwise the
                // list is replaced, not merged.
                if (responseData != null && responseData.data != null) {
                    if (categories != null ) {
                        categories.clear();
                        categories.addAll(responseData.data);
                    }
                    setData();
                }
            }
        };
        RequestWrapper request = new RequestWrapper<>(
                Request.Method.GET, "emoticon/category",
                FromSource.getRequestConfiguration().getAppRequestFrom(), true);
        request.addParam("s", session);
        request.addParam("t", request.sign());
        // This comes after both params are added so that the GET URL carries them.
        request.appendParamsToUrl();
        request.setRequest(new GetRequest<EmoticonCategoryResult>(
                request.getUrl(), new EmoticonCategoryResult(),
                responseListener));

        request.send();
    }

    public void setUnlock(boolean isUnlock) {
        this.isUnlock = isUnlock;
    }

    public void setData() {
        // The empty view shows only when no categories are loaded. Its text switches to the
        // network error message only when offline.
        emptyView.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            emptyText.setText(getContext().getResources().getString(com.yy.huanju.R.string.s_error_status_network_error));
        }
        if (categories.isEmpty()) {
            return;
        }
        initView();
    }

    /**
     * The order matters here. The recent category must be in the list before pages are built, and
     * tabs come last because initCategoryTabsUI checks the adapter's count.
     */
    private void initView() {
        /**
         * Step1: 新增最近使用分类。
         */
        addRecentUseCategory();

        /**
         * Step2: 初始化分类视图。
         */
        initViewsUI();

        /**
         * Step3: 初始化分类ViewPager。
         */
        initViewsPagerAdapter();

        /**
         * Step4: 初始化分类标签UI。
         */
        initCategoryTabsUI();
    }

    /**
     * 最近使用的分类，插入到第二位。
     */
    public void addRecentUseCategory() {
        EmoticonUnlockManager.getInstance();
        ArrayList<Integer> ids = EmoticonUnlockManager.loadUnlockedIds();
        // Runs only when some ids are stored. Each id clears lockStatus on the category with that
        // id, and if isUnlock is set, every category is cleared too.
        if (ids != null && ids.size() > 0) {
            if (categories.size() > 0) {
                for (int i = 0; i < ids.size(); i++) {
                    for (int j = 0; j < categories.size(); j++) {
                        if (ids.get(i) == (categories.get(j).id)) {
                            categories.get(j).lockStatus = 0;
                        }
                        if (isUnlock) {
                            categories.get(j).lockStatus = 0;
                        }
                    }
                }
            }
        }
        EmoticonCategory recentCategory = new EmoticonCategory();
        recentCategory.id = EmoticonCategory.RECENT_ID;
        recentCategory.name = getResources().getString(R.string.s_comment_emoticon_recent_text);
        recentCategory.lockStatus = 0;
        // Index 1 needs at least one category, which setData guarantees before calling initView;
        // for example, [A, B] becomes [A, Recent, B].
        categories.add(1, recentCategory);
    }

    /**
     * 页面标签UI
     */
    private void initViewsUI() {
        // Pages are rebuilt from scratch, one per category in list order, and each gets the click
        // callback current at this moment.
        viewList.clear();
        int size = categories.size();
        for (int i = 0; i < size; i++) {
            EmoticonRecyclerView recyclerView = new EmoticonRecyclerView(getContext());
            if (isUnlock) {
                categories.get(i).lockStatus = 0;
            }
            recyclerView.setTagData(categories.get(i), true);
            recyclerView.setClickCallBack(clickCallBack);
            viewList.add(recyclerView);
        }
    }


    /**
     * 设置分类标签(页面切换标签)UI
     */
    private void initCategoryTabsUI() {
        // 分类子标题
        String[] titles = new String[categories.size()];
        // Titles line up with categories by index, with a null category leaving a null title. The
        // tabs are bound only when the title count is nonzero and equals the adapter count.
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i) != null) {
                titles[i] = categories.get(i).name;
            }
        }
        // 初始化标签
        if (titles.length > 0 && titles.length == mViewPager.getAdapter().getCount()) {
            tabLayout.setViewPager(mViewPager, titles);
        }
    }

    private void initViewsPagerAdapter() {
        mAdapter = new EmoticonPagerAdapter();
        // Keeps up to three pages on each side of the current one attached.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mAdapter);
    }

    public void setClickCallBack(EmoticonClickListener clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    /**
     * Holds this view weakly so the unlock manager does not keep it alive; callbacks that arrive
     * after it is collected do nothing.
     */
    public EmoticonUnlockManager.UnlockListener listener = new WeakShareListener(this);

    static final class WeakShareListener implements EmoticonUnlockManager.UnlockListener {
        private final WeakReference<EmoticonAppsView> viewRef;

        WeakShareListener(EmoticonAppsView fragment) {
            viewRef = new WeakReference<>(fragment);
        }

        @Override
        public void onUnlocked(EmoticonCategory category) {
            EmoticonAppsView fragment = viewRef.get();
            if (fragment == null) {
                return;
            }
            if (category == null) {
                return;
            }
            EmoticonUnlockManager manager = EmoticonUnlockManager.getInstance();
            int id = category.id;
            // The id list is reloaded from storage before the check. The new id is then appended
            // and saved through ConfigCache2 only when absent, so repeated unlocks store each id
            // once.
            manager.unlockedIds = EmoticonUnlockManager.loadUnlockedIds();
            boolean alreadyUnlocked = false;
            if (manager.unlockedIds != null) {
                for (int i = 0; i < manager.unlockedIds.size(); i++) {
                    if (manager.unlockedIds.get(i).intValue() == id) {
                        alreadyUnlocked = true;
                        break;
                    }
                }
            }
            // 记录新解锁的分类
            if (!alreadyUnlocked) {
                manager.unlockedIds.add(Integer.valueOf(id));
                ConfigCache2.getInstance();
                ConfigCache2.getInstance().saveCategoryIds(manager.unlockedIds);
            }
            // Only the first page whose category id matches is marked open and re-tagged, passing
            // false where initViewsUI passes true.
            for (int i = 0; i < fragment.viewList.size(); i++) {
                EmoticonRecyclerView recyclerView = (EmoticonRecyclerView) fragment.viewList.get(i);
                if (recyclerView.category().id == category.id) {
                    category.lockStatus = 0;
                    recyclerView.setTagData(category, false);
                    return;
                }
            }
        }

        @Override
        public void onCancel() {
            EmoticonAppsView fragment = viewRef.get();
            if (fragment == null) {
                return;
            }
            String failText1 = fragment.getResources().getString(R.string.s_emoticon_share_unlock_fail_text1);
            String failText2 = fragment.getResources().getString(R.string.s_emoticon_share_unlock_fail_text2);
            // The cast needs the view to have been created with an Activity context.
            DialogUtils.showAlertDialogSimpleText((Activity) fragment.getContext(), failText1, failText2);
        }
    }

    /**
     * 分类的适配器类
     */
    final class EmoticonPagerAdapter extends PagerAdapter {
        private EmoticonPagerAdapter() {
        }

        @Override
        public int getCount() {//总个数
            // The count follows viewList, so after initViewsUI it equals the number of categories.
            return viewList != null ? viewList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View paramView, Object paramObject) {
            return paramView == paramObject;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {//创建view
            // Pages are the prebuilt views themselves, so each view doubles as its page key and
            // isViewFromObject compares identity.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {//销毁
            if (viewList != null && viewList.size() > 0) {
                container.removeView((View) object);
            }
        }
    }

    @Override
    public void onSuccess() {
        // Only the recent page, found by RECENT_ID, reloads. Other pages are untouched, and
        // nothing happens before pages exist.
        for (int i = 0; i < viewList.size(); i++) {
            EmoticonRecyclerView recyclerView = (EmoticonRecyclerView) viewList.get(i);
            if (recyclerView.category().id == EmoticonCategory.RECENT_ID) {
                recyclerView.loadRecentEmoticonData();
                return;
            }
        }
    }

    @Override
    public void onFail() {

    }
}
