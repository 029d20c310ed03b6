/*
 * Common base for app fragments. It defers setup until the YY service is bound, buffers an
 * activity result that arrives before then, and forwards lifecycle and visibility events to a
 * weakly held IBaseUiLife listener. onActivityCreated either posts onBoundCreate when the service
 * is already bound or waits for onYYServiceBound. onBoundCreate replays any pending result through
 * handleActivityResult and then calls onYYCreate. Top-level fragments push a random page id and
 * page name to BigoStatUtil in onCreate and pop them in onDestroy. The show methods swap a status
 * child fragment into the status_layout view under one tag, and hideStatus removes it.
 */
package com.yy.huanju.commonView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.yy.huanju.MainActivity;
import com.yy.huanju.R;
import com.yy.huanju.bigostat.BigoStatUtil;
import com.yy.huanju.chatroom.timeline.ChatRoomTimeLineFragment;
import com.yy.huanju.commonView.swipeback.SwipeBackFragment;
import com.yy.huanju.gift.GiftFragment;
import com.yy.huanju.mainpage.MainPageFragment;
import com.yy.huanju.mainpage.MainPageRoomListFragment;
import com.yy.huanju.mvp.IBaseView;
import com.yy.huanju.mvp.presenters.BaseSessionPresenter;
import com.yy.huanju.mvp.presenters.BaseUiPresenter;
import com.yy.huanju.mvp.ui.IBaseUiLife;
import com.yy.huanju.mvp.ui.IBaseUiLifeProvider;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.search.SearchRoomFragment;
import com.yy.huanju.search.SearchUserFragment;
import com.yy.huanju.theme.ThemeManager;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.NetworkStatUtils;
import com.yy.huanju.widget.StatusLayout;
import com.yy.sdk.linkd.ILinkd;
import com.yy.sdk.module.theme.ThemeConfig;
import com.yy.sdk.module.theme.ThemeInfo;
import com.yy.sdk.module.theme.ThemeStatus;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import sg.bigo.common.ToastUtils;

public abstract class BaseFragment extends SwipeBackFragment implements IDataStatus, IBaseView,
        IBaseUiLifeProvider, YYGlobals.ServiceBindListener {
    private static final String TAG = "BaseFragment";
    /**
     * All status child fragments share this tag, so each replace leaves only one in place and
     * hideStatus can find it.
     */
    private static final String STATUS_TAG = "STATUS_TAG";

    /**
     * Bound to the main looper. onActivityCreated uses it to post onBoundCreate.
     */
    public Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * Stays null until getPageId first runs.
     */
    private String pageId;

    /**
     * Holds an activity result that arrived before the service was bound.
     */
    static class PendingResult {
        public int requestCode;
        public int resultCode;
        public Intent data;
    }

    /**
     * Holds at most one result. A second result that arrives while still unbound overwrites the
     * first.
     */
    private PendingResult mPendingResult;

    private boolean mIsDestroy = false;

    /**
     * A weak reference, so the fragment does not keep the listener alive. It starts empty, so
     * every forward is skipped until bindUiLifeListener is called.
     */
    private WeakReference<IBaseUiLife> mBaseUiLifeListener = new WeakReference<IBaseUiLife>(null);

    @Override
    public BaseActivity getContext() {
        // Returns null when detached. A host activity that is not a BaseActivity causes a
        // ClassCastException.
        return (BaseActivity) getActivity();
    }

    /**
     * Created during construction with this fragment passed twice and the simple class name of the
     * concrete subclass.
     */
    private BaseSessionPresenter mSessionPresenter = new BaseSessionPresenter(
            this, this, getClass().getSimpleName());

    protected void registerPresenter(BaseUiPresenter presenter) {
        mSessionPresenter.addPresenter(presenter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (YYGlobals.isBound()) {
            // The run checks getActivity again because the fragment may have been detached before
            // the posted task runs.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    onBoundCreate();
                }
            });
        } else {
            // The listener is registered before binding starts, so the bind result reaches
            // onYYServiceBound.
            YYGlobals.addBindListener(this);
            YYGlobals.bound(getActivity().getApplicationContext());
        }

    }

    /**
     * mIsHidden is kept by handleVisibleState. mIsResume is true from onResume until onPause.
     */
    public boolean mIsHidden = false;
    public boolean mIsResume = false;

    @Override
    public void onResume() {
        mIsResume = true;
        super.onResume();
        if (mBaseUiLifeListener.get() != null) {
            mBaseUiLifeListener.get().onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mBaseUiLifeListener.get() != null) {
            mBaseUiLifeListener.get().onStart();
        }
    }


    @Override
    public void onPause() {
        mIsResume = false;
        super.onPause();
        if (mBaseUiLifeListener.get() != null) {
            mBaseUiLifeListener.get().onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mBaseUiLifeListener.get() != null) {
            mBaseUiLifeListener.get().onStop();
        }
    }

    @Override
    public void startActivity(Intent intent){
        try {
            // Only explicit intents are checked. Implicit ones start unchanged.
            if (intent.getComponent() != null) {
                String className = intent.getComponent().getClassName();
                // Intents aimed at MainActivity are redirected to the class name from
                // getDrararioAdapter().getMainActivityClassName(), keeping the original package.
                if(MainActivity.class.getName().equals(className)){
                    intent.setClassName(intent.getComponent().getPackageName(), HelloApp.getInstance().getDrararioAdapter().getMainActivityClassName());
                }
            }
            super.startActivity(intent);
        } catch (Exception e) {
            // Any failure here, such as no matching activity, is logged and swallowed, so callers
            // never see an exception.
            Log.e(TAG, "startActivity in fragment exception", e);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pager visibility hints and show/hide transactions both go through handleVisibleState.
        handleVisibleState(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden is inverted because handleVisibleState takes a visible flag.
        handleVisibleState(!hidden);
    }

    private void handleVisibleState(boolean visible) {
        mIsHidden = !visible;
        // The subclass hook runs before the listener is notified, for both visible and hidden.
        if (!mIsHidden) {
            onVisible();
            if (mBaseUiLifeListener.get() != null) {
                mBaseUiLifeListener.get().onVisible();
            }
        } else {
            onHidden();
            if (mBaseUiLifeListener.get() != null) {
                mBaseUiLifeListener.get().onHidden();
            }
        }
    }

    /**
     * Does nothing.
     */
    @Deprecated
    public void setContainerId(int containerId) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // While unbound, the result is stored and handled later by onBoundCreate.
        if (YYGlobals.isBound()) {
            handleActivityResult(requestCode, resultCode, data);
        } else {
            mPendingResult = new PendingResult();
            mPendingResult.requestCode = requestCode;
            mPendingResult.resultCode = resultCode;
            mPendingResult.data = data;
        }
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu below to be called.
        setHasOptionsMenu(true);
        mIsDestroy = false;
        // Only subclasses that return true register the theme listener. onDestroy checks the same
        // method to remove it.
        if (isNeedThemeListStatus()) {
            ThemeManager.getInstance().addThemeListener(mThemeListener);
        }
        if (isFragmentNeedRecordPageId()) {
            // Called for its side effects: it creates the page id and pushes the id and page name.
            getPageId();
        }
    }

    protected boolean isNeedThemeListStatus() {
        return false;
    }

    //hardcode  如果是第一个child，并且不是那几个Fragment页面，就需要记录
    private boolean isFragmentNeedRecordPageId() {
        // True only for fragments with no parent fragment that are not one of the three listed
        // types.
        return getParentFragment() == null
                && !(this instanceof ChatRoomTimeLineFragment)
                && !(this instanceof SearchRoomFragment)
                && !(this instanceof SearchUserFragment);
    }

    protected void pushPrePageName() {
        // MainPageFragment never pushes or pops a page name.
        if (this instanceof MainPageFragment) {
            return;
        }
        BigoStatUtil.pushPrePageName(getClass());


    }

    protected void popPrePageName() {
        if (this instanceof MainPageFragment) {
            return;
        }
        BigoStatUtil.popPrePageName(getClass());
    }

    /**
     * The first call generates a UUID and pushes it with the page name. Later calls return the
     * same id without pushing again.
     */
    public String getPageId() {
        if (pageId == null) {
            pageId = UUID.randomUUID().toString();
            BigoStatUtil.pushPrePageId(pageId);
            pushPrePageName();
        }
        return pageId;
    }

    @Override
    public void onDestroy() {
        // Removing the bind listener here covers a fragment destroyed before binding finished.
        YYGlobals.removeBindListener(this);
        if (isNeedThemeListStatus()) {
            ThemeManager.getInstance().removeThemeListener(mThemeListener);
        }
        super.onDestroy();
        mIsDestroy = true;
        if (isFragmentNeedRecordPageId()) {
            // Mirrors the push in onCreate under the same condition.
            BigoStatUtil.popPrePageId(pageId);
            popPrePageName();
        }
        if (mBaseUiLifeListener.get() != null) {
            mBaseUiLifeListener.get().onDestroy();
        }
    }

    public boolean isDestory() {
        return mIsDestroy;
    }

    /**
     * Subclasses that override this must call super, or the listener will not receive onYYCreate.
     */
    public void onYYCreate() {
        if (mBaseUiLifeListener.get() != null) {
            mBaseUiLifeListener.get().onYYCreate();
        }
    }

    @Override
    public void onYYServiceBound(boolean bound) {
        // One-shot: the listener is removed on the first notification, whether or not binding
        // succeeded.
        YYGlobals.removeBindListener(this);
        if (!bound) {
            // A failed bind is logged and setup is skipped.
            Log.e(TAG, "fail to bind YY service");
            return;
        }
        // The activity may be gone by the time binding completes.
        if (getActivity() == null) {
            return;
        }
        onBoundCreate();
    }

    private void onBoundCreate() {
        // The buffered result is handled before onYYCreate and then cleared, so it is delivered
        // only once.
        if (mPendingResult != null) {
            handleActivityResult(mPendingResult.requestCode, mPendingResult.resultCode,
                    mPendingResult.data);
            mPendingResult = null;
        }
        onYYCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Returns no view unless a subclass overrides it. In that case getView stays null and the
        // show methods only log.
        return null;
    }

    // 隐藏软键盘
    public void hideSoftInput() {
        Activity activity = getActivity();
        if (activity != null) {
            View focusedView = activity.getCurrentFocus();
            // Without a focused view there is no window token, so the keyboard is left as it is.
            if (focusedView != null) {
                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            return;
        }
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The menu is cleared unless content_frame holds a MainPageRoomListFragment,
        // MainPageFragment or GiftFragment, which keep their items.
        if (menu != null && !(fragment instanceof MainPageRoomListFragment)
                && !(fragment instanceof MainPageFragment)
                && !(fragment instanceof GiftFragment)) {
            menu.clear();
        }
    }

    /**
     * By default the key is not consumed.
     */
    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Registered only when isNeedThemeListStatus returns true. Only the theme list ack does
     * anything: it forwards the map to updateRoomListThemeStatus.
     */
    private ThemeManager.ThemeListener mThemeListener =
            new ThemeManager.ThemeListener() {

                @Override
                public void onUpdateThemeStatusAck(int resultCode, int themeId, long roomId) {
                }

                @Override
                public void onOpenNotify(boolean isAutoOpen) {
                }

                @Override
                public void onOpenThemeAck(int opType, long ownerUid, int themeId,
                        int resultCode) {
                }

                @Override
                public void onGetThemeStatusAck(int resultCode, int sequence, long ownerUid,
                        ThemeStatus status) {
                }

                @Override
                public void onOpFailed(int op, String reason) {
                }

                @Override
                public void onGetThemeListAck(Map<Long, Integer> themeRoomIdMap) {
                    updateRoomListThemeStatus(themeRoomIdMap);
                }

                @Override
                public void onGetThemeConfigAck(ThemeConfig config) {
                }

                @Override
                public void onOpenThemeList(List<ThemeInfo> themeInfoList) {
                }
            };

    /**
     * Hook for subclasses. The default ignores the map.
     */
    protected void updateRoomListThemeStatus(Map<Long, Integer> themeIdMap) {
    }

    /**
     * 显示loading
     */
    @Override
    public void showLoading() {
        // Passes 0 for both the image and text ids.
        showLoading(0, 0);
    }

    @Override
    public void showLoading(View parentView) {
        showLoading(parentView, 0, 0);
    }

    /**
     * 显示重新加载
     */
    @Override
    public void showReload() {
        showReload(0, 0);
    }

    /**
     * 显示空数据
     */
    @Override
    public void showNoData() {
        showNoData(0, 0);
    }

    @Override
    public void showLoading(int imgId, int txtId) {
        showLoading(getView(), imgId, txtId);
    }

    @Override
    public void showLoading(View parentView, int imgId, int txtId) {
        // parentView is null before the view is created or after it is destroyed.
        if (parentView == null) {
            Log.e(TAG, "xuwakao, showLoading view is NULL");
            return;
        }
        View layout = parentView.findViewById(R.id.status_layout);
        // The status container must exist and have a positive id, because that id is the replace
        // target.
        if (layout == null || layout.getId() <= 0) {
            Log.e(TAG, "xuwakao, had not set layout id ");
            return;
        }

        LoadingFragment loadingFragment = LoadingFragment.newInstance(imgId, txtId);
        // Replacing under STATUS_TAG swaps out whatever status fragment is showing.
        // commitAllowingStateLoss avoids an exception after state is saved, but the change may
        // then be lost on restore.
        getChildFragmentManager().beginTransaction()
                .replace(layout.getId(), loadingFragment, STATUS_TAG).commitAllowingStateLoss();
    }

    /**
     * 显示重新加载
     */
    @Override
    public void showReload(int imgId, int txtId) {
        showReload(getView(), imgId, txtId);
    }

    @Override
    public void showReload(View parentView, int imgId, int txtId) {
        if (parentView == null) {
            Log.e(TAG, "xuwakao, showReload view is NULL");
            return;
        }
        View layout = parentView.findViewById(R.id.status_layout);
        if (layout == null || layout.getId() <= 0) {
            Log.e(TAG, "xuwakao, had not set layout id ");
            return;
        }

        ReloadFragment reloadFragment = ReloadFragment.newInstance(imgId, txtId);
        // getLoadListener returns null unless a subclass overrides it.
        reloadFragment.setListener(getLoadListener());
        getChildFragmentManager().beginTransaction()
                .replace(layout.getId(), reloadFragment, STATUS_TAG).commitAllowingStateLoss();
    }

    /**
     * 显示空数据
     */
    @Override
    public void showNoData(int imgId, int txtId) {
        showNoData(getView(), imgId, txtId);
    }

    @Override
    public void showNoData(View parentView, int imgId, int txtId) {
        if (parentView == null) {
            Log.e(TAG, "xuwakao, showNoData view is NULL");
            return;
        }
        View layout = parentView.findViewById(R.id.status_layout);
        if (layout == null || layout.getId() <= 0) {
            Log.e(TAG, "xuwakao, had not set layout id ");
            return;
        }

        NoDataFragment noDataFragment = NoDataFragment.newInstance(imgId, txtId);
        noDataFragment.setListener(getLoadListener());
        getChildFragmentManager().beginTransaction()
                .replace(layout.getId(), noDataFragment, STATUS_TAG).commitAllowingStateLoss();
    }

    @Override
    public void showNetworkErr() {
        // Unlike the other show methods, this has no parentView variant and always uses getView().
        View view = getView();
        if (view == null) {
            Log.e(TAG, "xuwakao, showNetworkErr view is NULL");
            return;
        }
        View layout = view.findViewById(R.id.status_layout);
        if (layout == null || layout.getId() <= 0) {
            Log.e(TAG, "xuwakao, had not set layout id ");
            return;
        }

        NetworkErrorFragment reloadFragment = NetworkErrorFragment.newInstance();
        reloadFragment.setListener(getLoadListener());
        getChildFragmentManager().beginTransaction()
                .replace(layout.getId(), reloadFragment, STATUS_TAG).commitAllowingStateLoss();
    }

    /**
     * 不显示
     */
    @Override
    public void hideStatus() {
        // Removes only the child fragment tagged STATUS_TAG, if any.
        Fragment statusFragment = getChildFragmentManager().findFragmentByTag(STATUS_TAG);
        if (statusFragment != null) {
            getChildFragmentManager().beginTransaction().remove(statusFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 显示分页加载错误
     */
    @Override
    public void showPageError(int status) {
        showPageError(getView(), status);
    }

    /**
     * 显示分页加载错误
     */
    @Override
    public void showPageError(View parentView, int status) {
        if (parentView == null) {
            Log.e(TAG, "xuwakao, showReload view is NULL");
            return;
        }
        // The page status is drawn by the StatusLayout that is the parent of loading_more. The
        // cast fails if the parent is a different type.
        View more = parentView.findViewById(R.id.loading_more);
        if (more == null) {
            Log.e(TAG, "xuwakao, showReload more is NULL");
            return;
        }
        ((StatusLayout) more.getParent()).showErrorPage(status, getLoadMoreListener());
    }

    /**
     * 显示分页加载LOADING
     */
    @Override
    public void showPageLoading() {
        View view = getView();
        if (view == null) {
            Log.e(TAG, "xuwakao, showReload view is NULL");
            return;
        }
        // Same lookup as showPageError, but shows the loading-more state instead of an error.
        View v = view.findViewById(R.id.loading_more);
        if (v == null) {
            Log.e(TAG, "xuwakao, showReload more is NULL");
            return;
        }
        ((StatusLayout) v.getParent()).showLoadMore();
    }

    public boolean isNetworkAvailable() {
        // Uses the host BaseActivity as the context.
        return NetworkStatUtils.isNetworkStrictlyAvailable(getContext());
    }

    /**
     * Checks the network first and then the linkd connection, showing the toast for whichever
     * fails. Returns true only when both pass.
     */
    public boolean checkNetToast() {
        if (!isNetworkAvailable()) {
            ToastUtils.show(R.string.network_not_capable, 0);
            return false;
        } else {
            return checkLinkdIfNotThenToast();
        }
    }

    public boolean checkLinkdIfNotThenToast() {
        boolean connstatus = false;
        // A missing linkd or a RemoteException both count as disconnected.
        ILinkd linkd = YYGlobals.linkd();
        if (linkd != null) {
            try {
                connstatus = linkd.isConnected();
            } catch (RemoteException e) {
                e.printStackTrace();
                connstatus = false;
            }
        }
        if (!connstatus) {
            ToastUtils.show(R.string.linkd_not_capable, 0);
        }
        return connstatus;
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return null;
    }

    @Override
    public View.OnClickListener getLoadMoreListener() {
        return null;
    }

    /**
     * 将要消失
     */
    public void onHidden() {
    }

    /**
     * 显示
     */
    public void onVisible() {
    }

    /**
     * 刷新页面
     */
    public void refreshData() {
    }

    /*
     * 获得用于设置 滑动到顶部 的View
     */
    public View getScrollToTopActionView() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void bindUiLifeListener(IBaseUiLife uiLife) {
        // Replaces any previous listener. Only one is forwarded to at a time.
        mBaseUiLifeListener = new WeakReference<>(uiLife);
    }


    /**
     * Shows the hosting BaseActivity's progress dialog with the given message; does nothing in
     * other activities.
     */
    public void showDialog(int messageId) {
        Activity activity = getActivity();
        // Skipped while the activity is finishing.
        if (activity instanceof BaseActivity && !activity.isFinishing()) {
            ((BaseActivity) activity).showProgress(messageId);
        }
    }

    /**
     * Hides the progress dialog shown by {@link #showDialog(int)}.
     */
    public void dismissDialog() {
        Activity activity = getActivity();
        // Unlike showDialog, this does not check whether the activity is finishing.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideProgress();
        }
    }
}
