/*
 * Runs the search screen: while the box is empty it shows the stored search history and the
 * server's hot keywords, while the user types it lists live suggestions, and on submit it shows
 * full results in a child SearchResultFragment. The text watcher drives suggestions through
 * searchSuggestions, while IME search, history taps, hot-keyword taps and suggestion taps all end
 * in showResult. historyRecords caches the stored history and is refreshed through taskRunner
 * posts; suggestions is the same list the adapter renders. Almost every async callback checks
 * viewCreated first, because responses can arrive after the view has been torn down.
 */
package com.drarario.daily.ui.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.FromSource;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.PostObjectRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.api.model.Objects;
import com.drarario.daily.api.model.SearchHotKeywordResult;
import com.drarario.daily.api.model.SearchKeyWord;
import com.drarario.daily.api.model.SearchKeyWords;
import com.drarario.daily.api.model.SearchKeywordsResult;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.User;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.tab.MainFragment;
import com.drarario.daily.ui.TransformUIParam;
import com.drarario.daily.ui.search.history.SearchRecordFlowView;
import com.drarario.daily.ui.search.history.SearchRecords;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

import java.util.List;

import sg.bigo.common.ToastUtils;
import sg.bigo.core.task.TaskType;

/**
 * Keeps two panels in one layout: searchScrollView holds the history and hot keyword flows, and
 * resultBox holds the child result fragment, with the suggestion list beneath them; the visibility
 * setters pick which one shows.
 */
public class DiscoverSearchFragment extends SlidingBackFragment {
    private static final String LOG_TAG = DiscoverSearchFragment.class.getSimpleName();

    /**
     * Package-private and never cleared in onDestroyView, so hideKeyboard can still reach it at
     * the end of teardown.
     */
    EditText searchEditText;
    private TextView searchCancelView;
    private FrameLayout resultBox;
    private SearchResultFragment resultFragment = null;
    private ScrollView searchScrollView;
    private ListView listView;
    private SearchRecordFlowView historySearchView;
    SearchRecordFlowView hotSearchView;
    SearchResultAdapter2 suggestionAdapter;

    /**
     * Filled from the hot keyword response and shown as the box's hint; it stays null until that
     * response arrives, and it is the fallback query when the user submits an empty box.
     */
    String hintKeyword;
    /**
     * Main-thread cache of the stored records; saveHistory reads its case-insensitive duplicate
     * check from a copy of this list.
     */
    SearchRecords historyRecords = new SearchRecords();
    /**
     * Once the first suggestion response has arrived, the adapter holds this same list object, so
     * clearing it also empties what the list view shows.
     */
    Objects suggestions = new Objects();
    /**
     * Posts history reads to the main thread; onDestroyView drops it and createContentView makes a
     * new one if the view is built again.
     */
    com.drarario.daily.handler.MainThreadHandler taskRunner;

    /**
     * The bundle is later copied into the child result fragment's arguments in createContentView.
     */
    public static DiscoverSearchFragment newInstance(Bundle bundle) {
        DiscoverSearchFragment f = new DiscoverSearchFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        // Built here and rebuilt in createContentView, because onDestroyView nulls it while the
        // fragment instance can live on and create a new view.
        taskRunner = new com.drarario.daily.handler.MainThreadHandler();
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        if (taskRunner == null) {
            taskRunner = new com.drarario.daily.handler.MainThreadHandler();
        }
        // Both click handlers below clear the box with setText(""), which fires textWatcher; with
        // a blank keyword, searchSuggestions hides the result box and shows history again.
        View view = layoutInflater.inflate(R.layout.fragment_discover_search, container, false);

        loadStatusContainer = (LoadStatusContainer) view.findViewById(R.id.loadstatus);
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public void onRetry() {
            }
        });
        loadStatusContainer.onSuccess();

        searchCancelView = (TextView) view.findViewById(R.id.search_cancel);
        searchCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainFragment.getInstance() != null) {
                    MainFragment.getInstance().hideKeyboard();
                }

                // Clearing the text fires the watcher, so history is redrawn before the screen
                // goes back.
                if (searchEditText != null) {
                    searchEditText.setText("");
                }
                hideKeyboard(false);
                onBackClicked();
            }
        });
        view.findViewById(R.id.search_keyword_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
            }
        });
        // textWatcher is attached here and removed in onDestroyView; applyKeyword and
        // setKeywordSilently detach it for a moment so that programmatic text does not start a
        // suggestion request.
        searchEditText = (EditText) view.findViewById(R.id.search_edittext);
        searchEditText.addTextChangedListener(textWatcher);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView editText, int actionId, KeyEvent event) {
                // Only the IME search key is handled; returning false for other actions leaves
                // them to the default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = editText.getText().toString();
                    // An empty box falls back to the hot keyword hint; if no hint has arrived yet,
                    // showResult and saveHistory both return early on the blank value.
                    if (TextUtils.isEmpty(keyword)) {
                        keyword = hintKeyword;
                    }
                    // setText runs the watcher at once, and searchSuggestions hides the result
                    // box; showResult must come after this line, or the result box it shows would
                    // be hidden again straight away.
                    searchEditText.setText(keyword);
                    moveCursorToEnd(keyword);
                    hideKeyboard(false);
                    showResult(keyword);
                    // History is saved only after the results are requested, and only for a
                    // non-blank keyword.
                    saveHistory(keyword);
                    return true;
                }
                return false;
            }
        });

        listView = (ListView) view.findViewById(R.id.listview);
        // The adapter is not set on the list here; searchSuggestions sets it before each request.
        suggestionAdapter = new SearchResultAdapter2(context);

        searchScrollView = (ScrollView) view.findViewById(R.id.search_view);

        historySearchView = (SearchRecordFlowView) view.findViewById(R.id.history_search_view);
        // Only the history flow shows its clear action; the hot flow hides it.
        historySearchView.setClearSearchTvVisible(true);
        hotSearchView = (SearchRecordFlowView) view.findViewById(R.id.hot_search_view);
        hotSearchView.setClearSearchTvVisible(false);
        historySearchView.setOnItemClickListener(new SearchRecordFlowView.OnRecordClickListener() {
            @Override
            public void onItemClick(String keyword) {
                applyKeyword(keyword);
            }

            @Override
            public void onClearClick() {
                // Shows a toast and stops when nothing is stored. Otherwise records are deleted
                // one by one. If any delete throws, the rest are skipped and the fail callback
                // runs; otherwise showHistoryRecords redraws the history.
                com.drarario.daily.ui.search.history.SearchRecordManager.getInstance();
                List<com.drarario.daily.ui.search.history.SearchRecord> localRecords = com.drarario.daily.ui.search.history.SearchRecordManager.getAll();
                if (localRecords.isEmpty()) {
                    ToastUtils.show(R.string.s_search_no_history, Toast.LENGTH_SHORT);
                    return;
                }
                com.drarario.daily.ui.search.history.SearchRecordManager.getInstance();
                // The callback redraws history only if the view still exists, so a clear that
                // finishes after teardown changes no views.
                com.drarario.daily.logic.database.Callback callback = new com.drarario.daily.logic.database.Callback() {
                    @Override
                    public void onSuccess() {
                        if (!viewCreated) return;
                        showHistoryRecords();
                    }

                    @Override
                    public void onFail() {
                        if (!viewCreated) return;
                    }
                };
                try {
                    if (localRecords != null && !localRecords.isEmpty()) {
                        for (com.drarario.daily.ui.search.history.SearchRecord record : localRecords) {
                            com.drarario.daily.ui.search.history.SearchRecordManager.delete(record);
                        }
                    }
                    // Reached only when every delete succeeded, so showHistoryRecords then finds
                    // nothing and hides the history flow.
                    com.drarario.daily.ui.search.history.SearchRecordManager.notifySuccess(callback);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    com.drarario.daily.ui.search.history.SearchRecordManager.notifyFail(callback);
                }
            }
        });
        hotSearchView.setOnItemClickListener(new SearchRecordFlowView.OnRecordClickListener() {
            @Override
            public void onItemClick(String keyword) {
                if (!viewCreated) return;
                applyKeyword(keyword);
            }

            @Override
            public void onClearClick() {
                if (!viewCreated) return;
            }
        });

        resultBox = (FrameLayout) view.findViewById(R.id.fragment_search_result_box);
        // After re-creation the child manager may already hold the result fragment; reusing it
        // avoids stacking a second copy in the same container.
        Fragment fragment1 = getChildFragmentManager().findFragmentById(R.id.fragment_search_result_box);
        if (fragment1 instanceof SearchResultFragment) {
            resultFragment = (SearchResultFragment) fragment1;
        } else {
            // The child gets a copy of this fragment's arguments plus a transform object that
            // turns off its back handling, sliding back and title bar, since this screen already
            // provides them.
            Bundle arguments = new Bundle();
            if (getArguments() != null) {
                arguments.putAll(getArguments());
            }
            TransformUIParam transform = new TransformUIParam();
            transform.UIBack = false;
            transform.UISlidingBack = false;
            transform.UIWithTitlebar = false;
            arguments.putSerializable("key_transform_param_ui_object", transform);
            try {
                resultFragment = new SearchResultFragment();
                resultFragment.setArguments(arguments);
                FragmentTransaction t = getChildFragmentManager().beginTransaction();
                t.replace(R.id.fragment_search_result_box, resultFragment, resultFragment.getClass().getSimpleName());
                // commitAllowingStateLoss keeps the commit from throwing if the host state has
                // already been saved.
                t.commitAllowingStateLoss();
                // Marks a fresh attach, so the next showResult passes false as its second
                // argument.
                resultAttached = true;
            } catch (Exception e) {
                Logger.error(LOG_TAG, e);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (titleBar != null) {
            titleBar.setTitle("搜索");
            titleBar.bottomLineEnable(false);
            titleBar.setLeftImageBackground(R.drawable.theme_bg_selector_return);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the window to keep the soft keyboard hidden when the screen resumes, so the box
        // does not open the keyboard on its own.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (isNotNull(loadStatusContainer)) {
            loadStatusContainer.onRelease();
            loadStatusContainer = null;
        }

        if (isNotNull(taskRunner)) {
            // Drops every runnable still queued, so showHistoryRecords and reloadHistoryRecords work never
            // runs against released views.
            taskRunner.removeCallbacksAndMessages(null);
            taskRunner = null;
        }

        if (isNotNull(listView)) {
            listView = null;
        }

        // The text watcher is detached under the cancel view's null check, so it is removed only
        // on the first teardown, while the cancel view still exists.
        if (isNotNull(searchCancelView)) {
            searchEditText.removeTextChangedListener(textWatcher);
            searchCancelView = null;
        }

        if (isNotNull(historySearchView)) {
            historySearchView = null;
        }

        if (isNotNull(hotSearchView)) {
            hotSearchView = null;
        }

        if (null != suggestionAdapter) {
            suggestionAdapter = null;
        }

        // Clears the cached records without touching the stored ones; showHistoryRecords refills
        // the cache from storage.
        if (isNotNull(historyRecords)) {
            historyRecords.clear();
        }

        // Runs last, while searchEditText is still set, because hideKeyboard reads it without a
        // null check.
        hideKeyboard(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // onDestroyView has usually nulled the runner already, so this only acts when a runner
        // still exists at this point.
        if (isNotNull(taskRunner)) {
            taskRunner.removeCallbacksAndMessages(null);
            taskRunner = null;
        }
    }

    /**
     * Shows local history at once, then asks the server for hot keywords with a signed POST.
     */
    @Override
    public final void loadApiData() {
        showHistoryRecords();

        // 获取热搜
        String session = UserManager.getInstance().getSession();
        ApiListener listener = new ApiListener() {
            @Override
            public void onResponse(Object one) {
                SearchHotKeywordResult result = (SearchHotKeywordResult) one;
                // The hot flow is made visible before the response is checked; a response without
                // data hides it again below.
                setHotVisible(true);
                if (isAdded() && hotSearchView != null) {
                    hotSearchView.setSearchTypeTv(getResources().getString(R.string.s_search_history_hot_text));
                }
                if (result != null && result.data != null) {
                    if (!TextUtils.isEmpty(result.data.hotKeyword)) {
                        // The hint also becomes the fallback query for an empty IME search.
                        hintKeyword = result.data.hotKeyword;
                        searchEditText.setHint(hintKeyword);
                    }
                    // Each hot keyword becomes a SearchRecord with only its title set, so the
                    // history flow view can render it too; an empty list leaves the view's old
                    // data in place.
                    if (result.data.keywords != null) {
                        com.drarario.daily.ui.search.history.SearchRecords hotSearchRecords = new com.drarario.daily.ui.search.history.SearchRecords();
                        for (int i = 0; i < result.data.keywords.size(); ++i) {
                            com.drarario.daily.ui.search.history.SearchRecord hotRecord = new com.drarario.daily.ui.search.history.SearchRecord();
                            hotRecord.title = result.data.keywords.get(i);
                            hotSearchRecords.add(hotRecord);
                        }
                        if (hotSearchRecords.size() > 0 && hotSearchView != null) {
                            hotSearchView.setData(hotSearchRecords);
                        }
                    }
                } else {
                    // A response without data hides the whole scroll panel, history included, not
                    // only the hot flow.
                    setHotVisible(false);
                    setScrollVisible(false);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error hides only the hot flow and leaves history visible.
                setHotVisible(false);
            }
        };
        RequestWrapper wrapper = new RequestWrapper<>(Request.Method.POST, "search_hot", FromSource.getRequestConfiguration().getAppRequestFrom());
        {
            wrapper.addParam("s", session);
            // sign() is called after s has been added, and its result is sent as t.
            wrapper.addParam("t", wrapper.sign());
            wrapper.setRequest(DailyApi.applyDefaultRetryPolicy(new PostObjectRequest(wrapper.getFullUrl(), wrapper.params, new SearchHotKeywordResult(), listener)));
        }
        wrapper.send();
    }

    /**
     * Reads every stored record, caches them in historyRecords and redraws the history flow; if
     * there are no records, or the flow view is gone, the history section is hidden.
     */
    private void showHistoryRecords() {
        // After teardown taskRunner is null, so nothing is posted.
        if (taskRunner == null) return;
        try {
            taskRunner.post(new Runnable() {
                @Override
                public void run() {
                    if (!viewCreated) return;
                    com.drarario.daily.ui.search.history.SearchRecordManager.getInstance();
                    List<com.drarario.daily.ui.search.history.SearchRecord> localRecords = com.drarario.daily.ui.search.history.SearchRecordManager.getAll();
                    // Shows the whole panel even when history turns out empty, so the hot keywords
                    // stay reachable.
                    setScrollVisible(true);
                    historyRecords.clear();
                    historyRecords.addAll(localRecords);
                    // The view receives its own copy of the records, separate from the
                    // historyRecords cache.
                    com.drarario.daily.ui.search.history.SearchRecords records = new com.drarario.daily.ui.search.history.SearchRecords();
                    records.addAll(localRecords);
                    if (records.size() > 0 && historySearchView != null) {
                        setHistoryVisible(true);
                        historySearchView.setSearchTypeTv(getResources().getString(R.string.s_search_history_search_text));
                        historySearchView.setData(records);
                    } else {
                        setHistoryVisible(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes only the historyRecords cache and leaves the views alone; it runs after each save,
     * so the next duplicate check sees the record just written.
     */
    private void reloadHistoryRecords() {
        if (taskRunner == null) return;
        try {
            taskRunner.post(new Runnable() {
                @Override
                public void run() {
                    if (!viewCreated) return;
                    com.drarario.daily.ui.search.history.SearchRecordManager.getInstance();
                    List<com.drarario.daily.ui.search.history.SearchRecord> localRecords = com.drarario.daily.ui.search.history.SearchRecordManager.getAll();
                    historyRecords.clear();
                    historyRecords.addAll(localRecords);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a keyword in history, reusing a record that matches case-insensitively, so each query
     * appears only once.
     */
    private void saveHistory(final String keyword) {
        if (StringUtils.isBlank(keyword)) return;
        // The copy is taken on the calling thread before the IO task starts, so the background
        // loop never walks historyRecords while the main thread clears and refills it.
        final SearchRecords recordsSnapshot = new SearchRecords();
        recordsSnapshot.addAll(historyRecords);
        try {
            // runOnTaskQueue with TaskType.IO sends the storage write off the calling thread; the
            // cache refresh is posted back through taskRunner.
            runOnTaskQueue(TaskType.IO, new Runnable() {
                @Override
                public void run() {
                    if (!viewCreated) return;
                    com.drarario.daily.ui.search.history.SearchRecord record = new com.drarario.daily.ui.search.history.SearchRecord();
                    record.title = keyword;
                    record.createMills = System.currentTimeMillis();
                    // 存在取存的 避免重复记录
                    for (com.drarario.daily.ui.search.history.SearchRecord localItem : recordsSnapshot) {
                        // Example: history holds "Cats" and the user searches "cats"; the stored
                        // record keeps its title "Cats", gets a new timestamp and is saved again
                        // instead of a second entry being created.
                        if (localItem.title.equalsIgnoreCase(keyword)) {
                            localItem.createMills = System.currentTimeMillis();
                            record = localItem;
                            break;
                        }
                    }
                    com.drarario.daily.ui.search.history.SearchRecordManager.getInstance();
                    com.drarario.daily.ui.search.history.SearchRecordManager.save(record);

                    // Refreshes the cache from storage after the write, so the new or updated
                    // record is seen by later saves.
                    reloadHistoryRecords();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every text change: a blank box shows history again, and any other text asks the
     * server for completions of the current text.
     */
    private void searchSuggestions(final String keyword) {
        setResultVisible(false);
        // The result box is hidden above, before this check, so clearing the box also leaves the
        // result view.
        if (StringUtils.isBlank(keyword)) {
            showHistoryRecords();
            return;
        }
        setScrollVisible(false);
        // Clearing and redrawing before the request removes the previous keyword's suggestions at
        // once instead of leaving them until the response arrives.
        suggestions.clear();
        listView.setAdapter(suggestionAdapter);
        suggestionAdapter.notifyDataSetChanged();
        // Paired with decrementPageIndex in the error callback, so a failed request undoes the
        // increment.
        incrementPageIndex();

        // 获取搜索补全
        UserManager userManager = UserManager.getInstance();
        String session = userManager.getSession();
        ApiListener listener = new ApiListener() {
            // Always true, so each response replaces the list instead of appending to it.
            private final boolean clear = true;

            @Override
            public void onResponse(Object one) {
                SearchKeywordsResult result = (SearchKeywordsResult) one;
                handleResult(result);
            }

            private void handleResult(SearchKeywordsResult result) {
                if (!viewCreated) return;
                // Drops stale responses. Example: typing "a" then "ab" sends two requests; if the
                // "a" response lands after "ab" was typed, "a" no longer equals the box text and
                // is ignored.
                if (searchEditText == null || !keyword.equals(searchEditText.getText().toString())) return;
                if (result != null && result.data != null && result.data.keywordTexts != null) {
                    if (clear) {
                        suggestions.clear();
                    }
                    setScrollVisible(false);
                    SearchKeyWords words = result.buildResult();
                    if (words != null && !words.isEmpty()) {
                        for (SearchKeyWord word : words) {
                            if (null != word) {
                                highlightKeyword(word, keyword);
                            }
                        }
                    }
                    // Each word has already had its tags handled by highlightKeyword, so the
                    // adapter gets htmlKeyword for display and a plain keyword for clicks.
                    suggestions.addAll(words);
                    suggestionAdapter.setItems(suggestions);
                    suggestionAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Undoes the increment made before the request.
                decrementPageIndex();
            }
        };
        RequestWrapper wrapper = new RequestWrapper<>(Request.Method.POST, "search_suggestion", FromSource.getRequestConfiguration().getAppRequestFrom());
        {
            wrapper.addParam("s", session);
            wrapper.addParam("wd", keyword);
            wrapper.addParam("t", wrapper.sign());
            wrapper.setRequest(DailyApi.applyDefaultRetryPolicy(new PostObjectRequest(wrapper.getFullUrl(), wrapper.params, new SearchKeywordsResult(), listener)));
        }
        wrapper.send();
    }

    /**
     * Works like searchSuggestions but through DailyApi.getSearchSuggestions: it has no blank
     * check, does not hide the result box and does not compare the response with the current box
     * text.
     */
    private void searchKeyword(final String keyword, final boolean fromLazyAction) {
        setScrollVisible(false);
        suggestions.clear();
        listView.setAdapter(suggestionAdapter);
        suggestionAdapter.notifyDataSetChanged();

        incrementPageIndex();
        // 获取搜索补全
        UserManager userManager = UserManager.getInstance();
        String session = userManager.getSession();
        DailyApi.getSearchSuggestions(session, keyword, new ApiListener() {
            @Override
            public void onResponse(Object one) {
                SearchKeywordsResult result = (SearchKeywordsResult) one;
                if (!viewCreated) return;
                if (result != null && result.data != null && result.data.keywordTexts != null) {
                    if (clear) {
                        suggestions.clear();
                    }
                    setScrollVisible(false);
                    SearchKeyWords words = result.buildResult();
                    if (words != null && !words.isEmpty()) {
                        for (SearchKeyWord word : words) {
                            if (null != word) {
                                highlightKeyword(word, keyword);
                            }
                        }
                    }
                    suggestions.addAll(words);
                    suggestionAdapter.setItems(suggestions);
                    suggestionAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                decrementPageIndex();
            }

            // Always true, like the field of the same name in searchSuggestions, so each response
            // replaces the list.
            private final boolean clear = true;
        });
    }

    /**
     * Same hot keyword handling as the listener in loadApiData, with the request built by
     * DailyApi.getSearchHotKeywords instead of by hand.
     */
    private void loadHotKeywords() {
        DailyApi.getSearchHotKeywords(UserManager.getInstance().getSession(), new ApiListener() {
            @Override
            public void onResponse(Object one) {
                SearchHotKeywordResult result = (SearchHotKeywordResult) one;
                setHotVisible(true);
                if (isAdded()) {
                    hotSearchView.setSearchTypeTv(getResources().getString(R.string.s_search_history_hot_text));
                }
                if (result != null && result.data != null) {
                    if (!TextUtils.isEmpty(result.data.hotKeyword)) {
                        hintKeyword = result.data.hotKeyword;
                        searchEditText.setHint(hintKeyword);
                    }
                    if (result.data.keywords != null) {
                        com.drarario.daily.ui.search.history.SearchRecords hotSearchRecords = new com.drarario.daily.ui.search.history.SearchRecords();
                        for (int i = 0; i < result.data.keywords.size(); ++i) {
                            com.drarario.daily.ui.search.history.SearchRecord hotRecord = new com.drarario.daily.ui.search.history.SearchRecord();
                            hotRecord.title = result.data.keywords.get(i);
                            hotSearchRecords.add(hotRecord);
                        }
                        if (hotSearchRecords.size() > 0 && hotSearchView != null) {
                            hotSearchView.setData(hotSearchRecords);
                        }
                    }
                } else {
                    setHotVisible(false);
                    setScrollVisible(false);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                setHotVisible(false);
            }
        });
    }

    /**
     * Changes the word in place and returns it; callers ignore the return value. If either the
     * word's keyword or the typed keyword is empty, the word is left as it is, tags included.
     */
    private static SearchKeyWord highlightKeyword(SearchKeyWord word, String keyword) {
        if (null == word) return null;
        if (TextUtils.isEmpty(word.keyword) || TextUtils.isEmpty(keyword)) return word;
        // Must run before the stripping below, since it reads the tagged text. Example:
        // "<em>ca</em>ts" gives htmlKeyword "<font color=\"#2ea9df\">ca</font>ts" and then keyword
        // "cats".
        if (word.keyword.contains("<em>")) {
            word.htmlKeyword = word.keyword.replaceAll("<em>", "<font color=\"#2ea9df\">").replaceAll("</em>", "</font>");
        }
        // The plain keyword without tags is what applyKeyword sets in the box and sends to
        // showResult.
        if (word.keyword.contains("<em>")) {
            word.keyword = word.keyword.replaceAll("<em>", "").replaceAll("</em>", "");
        }
        return word;
    }

    /**
     * Only afterTextChanged acts. Any setText on the box, including a programmatic one, triggers a
     * suggestion request unless the watcher is removed first.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the full box text rather than the Editable passed in, so the keyword always
            // matches what searchSuggestions later compares against.
            String keyword = searchEditText.getText().toString();
            searchSuggestions(keyword);
        }
    };

    /**
     * Repeats the lookup-or-create step from createContentView: it reuses an existing child result
     * fragment or attaches a new one and marks it as freshly attached.
     */
    private void showEmpty() {
        Fragment fragment1 = getChildFragmentManager().findFragmentById(R.id.fragment_search_result_box);
        if (fragment1 instanceof SearchResultFragment) {
            resultFragment = (SearchResultFragment) fragment1;
        } else {
            Bundle arguments = new Bundle();
            if (getArguments() != null) {
                arguments.putAll(getArguments());
            }
            TransformUIParam transform = new TransformUIParam();
            transform.UIBack = false;
            transform.UISlidingBack = false;
            transform.UIWithTitlebar = false;
            arguments.putSerializable("key_transform_param_ui_object", transform);
            try {
                resultFragment = new SearchResultFragment();
                resultFragment.setArguments(arguments);
                FragmentTransaction t = getChildFragmentManager().beginTransaction();
                t.replace(R.id.fragment_search_result_box, resultFragment, resultFragment.getClass().getSimpleName());
                t.commitAllowingStateLoss();
                resultAttached = true;
            } catch (Exception e) {
                Logger.error(LOG_TAG, e);
            }
        }
    }

    /**
     * The only visibility setter that checks viewCreated; the others check just their view for
     * null.
     */
    private void setResultVisible(boolean visible) {
        if (!viewCreated) return;
        if (resultBox != null) {
            resultBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setScrollVisible(boolean visible) {
        if (searchScrollView != null) {
            searchScrollView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setHistoryVisible(boolean visible) {
        if (historySearchView != null) {
            historySearchView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setHotVisible(boolean visible) {
        if (hotSearchView != null) {
            hotSearchView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    // Set once the result fragment has just been attached, so the first search is not marked as a reload.
    private boolean resultAttached = false;

    /**
     * Returns for blank keywords, and does nothing while no result fragment exists, for example
     * when creating it threw.
     */
    final void showResult(String keyword) {
        if (StringUtils.isBlank(keyword)) {
            return;
        }
        if (resultFragment != null) {
            setResultVisible(true);
            // The second argument is false only for the first search after a fresh attach and true
            // for every later one.
            resultFragment.searchKeyword(TextUtils.isEmpty(keyword) ? "" : keyword, !resultAttached);
            // Reset at once, so every later search passes true.
            resultAttached = false;
        }
    }

    /**
     * Detaches the watcher and sets the text without adding the watcher back; addKeywordWatcher
     * has to be called afterwards, or typing will no longer bring up suggestions.
     */
    private void setKeywordSilently(String keyword) {
        if (!viewCreated) return;
        if (StringUtils.isBlank(keyword)) return;
        if (searchEditText != null) {
            searchEditText.removeTextChangedListener(textWatcher);
            searchEditText.setText(keyword);
        }
    }

    /**
     * Adds the watcher back after setKeywordSilently. Each call adds another registration, so it
     * should run once for each removal.
     */
    private void addKeywordWatcher(String keyword) {
        if (StringUtils.isBlank(keyword)) return;
        if (searchEditText != null) {
            searchEditText.addTextChangedListener(textWatcher);
        }
    }

    /**
     * Shared by history, hot keyword and suggestion taps: it puts the keyword in the box without
     * starting a suggestion request, shows results, and then restores normal typing.
     */
    private void applyKeyword(String keyword) {
        // The watcher is removed first because setText would otherwise call searchSuggestions,
        // which hides the result box and fetches suggestions for text the user did not type.
        if (viewCreated && !StringUtils.isBlank(keyword)) {
            if (searchEditText != null) {
                searchEditText.removeTextChangedListener(textWatcher);
                searchEditText.setText(keyword);
            }
        }
        // Unlike the IME path, a tap shows results without saving the keyword to history.
        showResult(keyword);
        // Re-attached only for a non-blank keyword, the same condition under which it was removed,
        // apart from the viewCreated check.
        if (!StringUtils.isBlank(keyword)) {
            if (searchEditText != null) {
                searchEditText.addTextChangedListener(textWatcher);
            }
        }
        // Runs after setText, so the selection index fits inside the new text.
        moveCursorToEnd(keyword);
        hideKeyboard();
    }

    /**
     * Clears the search box's focus before handing off to the keyboard utility; the log line
     * always prints false.
     */
    public final void hideKeyboard(boolean requestFocus) {
        searchEditText.clearFocus();
        Logger.debug(LOG_TAG, "requestFocusToEdit, focus -> " + false);
        sj.keyboard.utils.a_2.c(getContext());
    }

    /**
     * Puts the cursor after the last character. Example: "cats" gives position 4. The keyword must
     * be the text now in the box, or setSelection can go past its end.
     */
    final void moveCursorToEnd(String keyword) {
        if (StringUtils.isBlank(keyword)) return;
        int position = keyword.length();
        searchEditText.setSelection(position);
    }

    /**
     * Renders suggestion rows with one view class for each item type; clicks on rows open a topic,
     * open a user's home page, or run a keyword search.
     */
    final class SearchResultAdapter2 extends BaseAdapter {
        ///////////////////////////////////////////////////////////////////////////
        // constants
        ///////////////////////////////////////////////////////////////////////////

        private static final int TYPE_TOPIC = 0;
        /**
         * The three type values run from 0 to 2 and TYPE_COUNT is 3, so ListView keeps a separate
         * recycle pool for each type and every recycled view matches the cast made in getView.
         */
        private static final int TYPE_USER = 1;
        private static final int TYPE_KEYWORD = 2;
        private static final int TYPE_COUNT = 3;

        ///////////////////////////////////////////////////////////////////////////
        // variables
        ///////////////////////////////////////////////////////////////////////////

        private Context context;
        /**
         * Holds a reference to the list passed in, not a copy; changes to the fragment's
         * suggestions list show up here after notifyDataSetChanged.
         */
        Objects items;

        ///////////////////////////////////////////////////////////////////////////
        // constructors
        ///////////////////////////////////////////////////////////////////////////

        public SearchResultAdapter2(Context context) {
            this.context = context;
            // layoutInflater is not declared in this adapter, so this assigns the enclosing
            // fragment's field from the given context.
            layoutInflater = LayoutInflater.from(context);
        }

        ///////////////////////////////////////////////////////////////////////////
        // item
        ///////////////////////////////////////////////////////////////////////////

        @Override
        public final int getCount() {
            // A null list counts as empty, so the list draws nothing before the first setItems.
            return items == null ? 0 : items.size();
        }

        @Override
        public final Object getItem(int i) {
            // Returns null for an empty or null list; for any other list the index must be below
            // getCount.
            return items == null || items.size() == 0 ? null : items.get(i);
        }

        @Override
        public final long getItemId(int i) {
            // The position doubles as the id, so ids are not stable across refreshes.
            return i;
        }

        @Override
        public final int getViewTypeCount() {
            return TYPE_COUNT;
        }

        @Override
        public final int getItemViewType(int i) {
            // Only Topic and User get their own type; every other object, SearchKeyWord included,
            // falls through to the keyword row.
            Object item = getItem(i);
            if (item instanceof Topic) {
                return TYPE_TOPIC;
            } else if (item instanceof User) {
                return TYPE_USER;
            } else {
                return TYPE_KEYWORD;
            }
        }

        /**
         * Reuses the given view when there is one, fills it with the item, and sets a new click
         * listener each time, because a recycled row would otherwise keep a listener bound to its
         * old item.
         */
        @Override
        public final View getView(int i, View view, ViewGroup viewGroup) {
            View v = view;
            int type = getItemViewType(i);
            switch (type) {
                case TYPE_TOPIC: {
                    if (v == null) {
                        v = new SearchResultItemTopicView(context);
                    }
                    final Topic topic = (Topic) getItem(i);
                    SearchResultItemTopicView topicView = (SearchResultItemTopicView) v;
                    topicView.setData(topic);
                    topicView.showIcon(false);
                    if (topicView != null) {
                        // The topic tap hides the keyboard before opening the topic, while the
                        // user tap below does it after opening the home page.
                        topicView.setOnItemViewClickListener(new SearchResultItemTopicView.TopicItemClickListener() {
                            @Override
                            public void onItemClick() {
                                if (topic != null) {
                                    hideKeyboard(false);
                                    UIHelper.openTopicById(getAttachActivity(), topic, null);
                                }
                            }
                        });
                    }
                    break;
                }
                case TYPE_USER: {
                    if (v == null) {
                        v = new SearchResultItemUserView(context);
                    }
                    final User user = (User) getItem(i);
                    SearchResultItemUserView userView = (SearchResultItemUserView) v;
                    userView.setData(user);
                    userView.showIcon(false);
                    if (userView != null) {
                        userView.setOnItemViewClickListener(new SearchResultItemUserView.UserItemClickListener() {
                            @Override
                            public void onItemClick() {
                                if (user != null) {
                                    // Opens the user's home page by id with fixed flags and a
                                    // fixed source argument for event stats.
                                    UIHelper.openUserHomeById(getAttachActivity(), user.id, true, false, new FsEventStatHelper.ArgFrom("5", ""));
                                    hideKeyboard(false);
                                }
                            }
                        });
                    }
                    break;
                }
                case TYPE_KEYWORD:
                    if (v == null) {
                        v = new SearchResultItemKeywordView(context);
                    }
                    // Suggestion words reach this row with the <em> tags already stripped from
                    // keyword by highlightKeyword.
                    final SearchKeyWord item = (SearchKeyWord) getItem(i);
                    SearchResultItemKeywordView keywordView = (SearchResultItemKeywordView) v;
                    keywordView.setData(item);
                    keywordView.showIcon(false);
                    if (keywordView != null) {
                        keywordView.setOnItemViewClickListener(new SearchResultItemKeywordView.KeywordItemClickListener() {
                            @Override
                            public void onItemClick() {
                                if (!viewCreated) return;
                                if (item != null) {
                                    String keyword = item.keyword;
                                    // Runs the same path as a history tap: it fills the box
                                    // without a suggestion request and shows results.
                                    applyKeyword(keyword);
                                }
                            }
                        });
                    }
                    break;
                default:
                    return null;
            }
            return v;
        }

        /**
         * Same topic-row logic as the TYPE_TOPIC case in getView, as a separate helper.
         */
        private View getTopicView(int i, View view) {
            if (view == null) {
                view = new SearchResultItemTopicView(context);
            }
            final Topic topic = (Topic) getItem(i);
            SearchResultItemTopicView topicView = (SearchResultItemTopicView) view;
            topicView.setData(topic);
            topicView.showIcon(false);
            if (topicView != null) {
                topicView.setOnItemViewClickListener(new SearchResultItemTopicView.TopicItemClickListener() {
                    @Override
                    public void onItemClick() {
                        if (topic != null) {
                            hideKeyboard(false);
                            UIHelper.openTopicById(getAttachActivity(), topic, null);
                        }
                    }
                });
            }
            return view;
        }

        /**
         * Same user-row logic as the TYPE_USER case in getView.
         */
        private View getUserView(int i, View view) {
            if (view == null) {
                view = new SearchResultItemUserView(context);
            }
            final User user = (User) getItem(i);
            SearchResultItemUserView userView = (SearchResultItemUserView) view;
            userView.setData(user);
            userView.showIcon(false);
            if (userView != null) {
                userView.setOnItemViewClickListener(new SearchResultItemUserView.UserItemClickListener() {
                    @Override
                    public void onItemClick() {
                        if (user != null) {
                            UIHelper.openUserHomeById(getAttachActivity(), user.id, true, false, new FsEventStatHelper.ArgFrom("5", ""));
                            hideKeyboard(false);
                        }
                    }
                });
            }
            return view;
        }

        /**
         * Same keyword-row logic as the TYPE_KEYWORD case in getView, including the viewCreated
         * check before applyKeyword.
         */
        private View getKeywordView(int i, View view) {
            if (view == null) {
                view = new SearchResultItemKeywordView(context);
            }
            final SearchKeyWord item = (SearchKeyWord) getItem(i);
            SearchResultItemKeywordView keywordView = (SearchResultItemKeywordView) view;
            keywordView.setData(item);
            keywordView.showIcon(false);
            if (keywordView != null) {
                keywordView.setOnItemViewClickListener(new SearchResultItemKeywordView.KeywordItemClickListener() {
                    @Override
                    public void onItemClick() {
                        if (!viewCreated) return;
                        if (item != null) {
                            String keyword = item.keyword;
                            applyKeyword(keyword);
                        }
                    }
                });
            }
            return view;
        }

        /**
         * Stores the reference only; the caller must call notifyDataSetChanged afterwards for the
         * list to redraw.
         */
        public final void setItems(Objects items) {
            this.items = items;
        }
    }
}
