/*
 * Shows one user's profile page. onCreate picks the user id and source from the arguments, and the
 * presenter fetches the user, with results returning through showUserResult and the other show
 * methods. A successful result fills a header and a bottom follow/message bar, both inflated from
 * stubs once, plus the title bar, and 300 ms later adds a child UserCenterDataFragment for the
 * content below. A ScrollableLayout collapses the header: it asks that child whether it can
 * scroll, forwards unused flings to it, and fades the user name as it scrolls. Listeners on
 * InteractionManager and UserManager keep follow counts and own-profile views current until
 * onDestroyView removes them.
 */
package com.drarario.daily.user.info;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.drarario.daily.BaseMainTabFragment;
import com.drarario.daily.HelloExtraAttacher;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.QuickMatchUserInfo;
import com.drarario.daily.api.model.RemoteMenu;
import com.drarario.daily.api.model.RemoteMenuResult;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.UserInfoData;
import com.drarario.daily.api.model.UserResult;
import com.drarario.daily.api.model.VideoCoinResult;
import com.drarario.daily.hello.DrararioHelloAdapter;
import com.drarario.daily.hello.converter.ModelConverter;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.menu.RemoteMenuManager;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.tab.refresh.IntervalRefreshManager;
import com.drarario.daily.ui.FsLinkDispatcher;
import com.drarario.daily.ui.TransformParam;
import com.drarario.daily.ui.TransformUIParam;
import com.drarario.daily.ui.photopicker.model.PhotoModel;
import com.drarario.daily.user.info.contract.UserProfileContract;
import com.drarario.daily.user.info.presenter.UserDetailPresenter;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.TitleBar;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;
import com.yy.huanju.statistics.MineStatistics;
import com.yy.sdk.protocol.userinfo.PCS_GetUserLevelInfoRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

import sg.bigo.common.ToastUtils;

public class UserCenterInfoFragment extends BaseMainTabFragment implements View.OnClickListener, UserProfileContract.View {
    /**
     * Log tag written by onMoreClick.
     */
    private static final String TAG33= UserCenterInfoFragment.class.getSimpleName();

    /**
     * Bundle key under which onSaveInstanceState stores the scroll offset that createContentView
     * restores.
     */
    private static final String KEY_LAST_SCROLL_Y = "arg.LastScrollY";

    /**
     * Created in onAttach and replaceable through setPresenter or bindPresenter; loadUserInfo
     * dereferences it with no null check, so it must be set before any load starts.
     */
    private UserProfileContract.Presenter presenter;

    /**
     * Taken from "param_user_id" only when source is 2, otherwise forced to the signed-in id in
     * onCreate; showUserResult later overwrites it with the id of the user returned.
     */
    private long userId;
    /**
     * May be null; only its isFromRoom flag is read, and it is handed to the data fragment as the
     * gift board flag.
     */
    private HelloExtraAttacher helloExtra; // Hello传递过来的参数
    private ScrollableLayout scrollableLayout;

    private ViewStub headerStub;
    /**
     * Non-null once a header stub has been inflated; cleared in onDestroyView.
     */
    private UserCenterHeaderView headerView;

    private ViewStub bottomStub;
    private View bottomView;
    /**
     * Its background and selected state mirror the current user's following flag through
     * updateFollowButton.
     */
    private TextView followText;

    /**
     * Whether the page shows the signed-in user; it picks the title bar actions, hides the bottom
     * bar and gates the UserManager callbacks. It is computed in onCreate and recomputed in
     * showUserResult.
     */
    private boolean isMine = false;
    /**
     * True only when the source argument equals 2; otherwise the page acts as the own-profile tab,
     * with interval refresh in setUserVisibleHint and no left title fading.
     */
    public boolean fromSource2 = false;

    /**
     * Null until the first full successful result posts createDataFragment, which is why the
     * scroll and header callbacks check it before use.
     */
    UserCenterDataFragment dataFragment;
    /**
     * Last user loaded successfully; the follow listener edits its counts in place, and
     * onDestroyView clears it.
     */
    User user;

    @Override
    public void setPresenter(UserProfileContract.Presenter object) {
        // Gson's checkNotNull throws NullPointerException for a null presenter, so a null never
        // replaces the current one silently.
        presenter = com.google.gson.internal.$Gson$Preconditions.checkNotNull((UserProfileContract.Presenter) object);
    }

    /**
     * Callers put "param_user_id", "hello_extra_param_object" and SOURCE into the bundle; onCreate
     * reads exactly those keys.
     */
    public static UserCenterInfoFragment newInstance(Bundle bundle) {
        UserCenterInfoFragment fragment = new UserCenterInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A new presenter is built on every attach, so one given through setPresenter before
        // attaching is replaced here.
        presenter = new UserDetailPresenter(this);

        // Sets the base class's uiType label for this page.
        uiType = "话题详情页";
    }

    /**
     * Returns the same layout resource that createContentView inflates by id.
     */
    private static int getContentLayoutRes() {
        return R.layout.fragment_user_center_info;
    }

    @Override
    public final int getBackgroundColorRes() {
        return com.yy.huanju.R.color.color_purple_no_1_all_background;
    }

    @Override
    public final boolean isLightStatusBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Options menu participation is requested before the base onCreate runs.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getLong("param_user_id");
            helloExtra = (HelloExtraAttacher) getArguments().getSerializable("hello_extra_param_object");
            // A missing source key yields 1, and missing arguments leave the field at 1, so
            // fromSource2 stays false in both cases.
            source = getArguments().getInt(SOURCE, 1);
            fromSource2 = 2 == source;
        }
        // Any source other than 2 discards the passed id; for example source 1 with param_user_id
        // 42 still shows the signed-in user.
        if (!fromSource2) {
            // 用户自己的
            userId = UserManager.getInstance().getId();
        }
        // Computed from the chosen id so title bar and listener behaviour are right before the
        // first result arrives.
        isMine = UserManager.getInstance().isUserId(userId);
    }


    /** --------------------------------------------从根布局加载的用户信息 -- 开始----------------------------------------------------------*/
    public static final String SOURCE = "source";
    /**
     * Defaults to 1; passed on to the header, the data fragment and the settings statistic.
     */
    private int source = 1;

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        // Base header height in pixels; updateHeaderHeight adds extraTop and extraBottom to it.
        headerHeight = getResources().getDimensionPixelOffset(R.dimen.user_center_header_height);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so no layout params come from the container; the returned
        // view becomes the base class's content.
        View view = inflater.inflate(R.layout.fragment_user_center_info, null);

        loadStatusContainer = (LoadStatusContainer) view.findViewById(R.id.loadstatus);
        // Retry shows the loading state, then either reloads with loading status if the lazy load
        // already ran, or runs the whole lazy load, including stub inflation, if it never did.
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public void onRetry() {
                showLoadingStatus();
                if (lazyLoaded) {
                    loadUserInfo(true);
                } else {
                    lazyLoadData();
                }
            }
        });

        scrollableLayout = (ScrollableLayout) view.findViewById(R.id.scrollable_layout);
        headerStub = (ViewStub) view.findViewById(R.id.stub_user_center_header);
        bottomStub = (ViewStub) view.findViewById(R.id.stub_user_operation_bottom_view);

        // Before the view exists or while no data fragment is attached this returns false, so the
        // layout treats the content as unable to scroll; afterwards the child decides.
        scrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                if (!viewCreated) {
                    return false;
                }
                if (dataFragment != null) {
                    return dataFragment.canScrollVertically(direction);
                }
                return false;
            }
        });
        scrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY) {
                if (!viewCreated) {
                    return;
                }
                // maxY equals the value updateHeaderHeight passes to setMaxScrollY, so the
                // fraction runs from 0 to 1; e.g. scroll height 200 px, extraTop 40, extraBottom 0
                // gives maxY 240, and y 120 gives fraction 0.5 and name alpha 0.5.
                int
                        maxY =
                        getResources().getDimensionPixelSize(R.dimen.user_center_header_scroll_height)
                                + extraTop + extraBottom;
                scrollFraction = (float) y / maxY;
                if (headerView != null) {
                    headerView.mUserName.setAlpha(1 - scrollFraction);
                }
                // The left title only follows the scroll when this page was opened with source 2.
                if (titleBar != null && fromSource2) {
                    updateLeftTitleVisibility(scrollFraction);
                }
            }
        });

        // Flings the layout reports as passing its scroll range are handed to the data fragment
        // with their velocity and duration.
        scrollableLayout.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int velocityY, long duration) {
                if (!viewCreated) {
                    return;
                }
                if (dataFragment != null) {
                    dataFragment.onFlingOver(velocityY, duration);
                }
            }
        });

        // The saved offset is applied through post so the scroll runs from the view's message
        // queue after inflation finishes, not while the layout is still being built.
        int scrollY = 0;
        if (savedInstanceState != null) {
            scrollY = savedInstanceState.getInt(KEY_LAST_SCROLL_Y);
        }
        final int lastScrollY = scrollY;
        if (scrollableLayout != null)
            scrollableLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (scrollableLayout != null)
                        scrollableLayout.scrollTo(0, lastScrollY);
                }
            });
        return view;
    }

    /**
     * Starts true, becomes false on a failed result and true again once a data fragment is
     * created; setUserVisibleHint reloads while it is false, and showUserResult stops early on a
     * loading-status refresh while it is true.
     */
    private boolean dataLoaded = true;
    /**
     * Header scroll progress between 0 and 1, recomputed on every scroll change.
     */
    private float scrollFraction = 0; // 滚动分数
    private int headerHeight = 0;

    /**
     * A ViewStub detaches from its parent when inflated, so the parent checks make any second call
     * a no-op; the listener wiring here matches what lazyLoadData performs inline.
     */
    private void inflateHeader() {
        if (headerStub != null && headerStub.getParent() != null && headerStub.getParent() instanceof ViewGroup) {
            headerView = (UserCenterHeaderView) headerStub.inflate();
            // The header is told the page source before any data is bound to it.
            headerView.setSource(source);

            // Runs before the null check below because updateHeaderHeight checks headerView
            // itself.
            updateHeaderHeight();

            if (headerView == null) {
                return;
            }

            headerView.setOnUserOperatorListener(new UserCenterHeaderView.OnUserOperatorListener() {

                @Override
                public void onRefreshRequested() {

                }

                @Override
                public void onMasterHeightChanged(int height) {
                    if (!viewCreated) {
                        return;
                    }
                    // Height reported for the master area becomes the top extra added to both the
                    // header height and the maximum scroll.
                    extraTop = height;
                    updateHeaderHeight();
                }

                @Override
                public void onPostCountClick() {
                    // Tapping the post count puts the data fragment into its loading state;
                    // nothing happens before the child exists.
                    if (dataFragment != null) {
                        dataFragment.showLoading();
                    }
                }

                @Override
                public void onSpecialIdHeightChanged(int height) {
                    if (!viewCreated) {
                        return;
                    }
                    extraBottom = height;
                    updateHeaderHeight();
                }

                @Override
                public void onMasterTagClick(Topic topic) {
                    if (!viewCreated) {
                        return;
                    }
                    if (topic != null) {
                        UIHelper.openTeamDetail(getAttachActivity(), topic.id, null);
                    }
                }

                @Override
                public void onMicrophoneClick(User user) {
                    if (!viewCreated) {
                        return;
                    }
                    if (user != null && getAttachActivity() != null) {
                        // Enters the room of this user through the Hello adapter with its user
                        // model; success shows a toast and failures are dropped without feedback.
                        DrararioHelloAdapter.getInstance().enterRoomOfUser(
                                (FragmentActivity) getAttachActivity(),
                                ModelConverter.toUserModel(user),
                                6, new DrararioHelloAdapter.ResultCallback2() {
                                    @Override
                                    public void onSuccess2(Object object) {
                                        showEnterRoomSuccess();
                                    }

                                    @Override
                                    public void onFailed(int errorCode) {
                                        // ignored.
                                    }
                                });
                    }
                }

                private void showEnterRoomSuccess() {
                    ToastUtils.show(R.string.s_enter_room_success, Toast.LENGTH_SHORT);
                }

                @Override
                public void onFollowClick() {
                    if (!viewCreated) {
                        return;
                    }
                    // Uses the fragment's user field, not a parameter, and opens name editing for
                    // it.
                    if (user != null) {
                        UIHelper.openModifyName(getActivity(), user);
                    }
                }

                @Override
                public void onAvatarClick(User user) {
                    if (!viewCreated) {
                        return;
                    }

                    if (user == null) {
                        return;
                    }
                    // Without an avatar URL no preview opens.
                    if (TextUtils.isEmpty(user.avatar)) {
                        return;
                    }
                    // The preview gets a one-photo list, checked, with the avatar as both original
                    // and cache path, plus a Post of type image carrying the user's id, opened at
                    // index 0.
                    ArrayList<PhotoModel> photos = new ArrayList<>();
                    PhotoModel photo = new PhotoModel();
                    photo.setOriginalPath(user.avatar);
                    photo.setCachePath(user.avatar);
                    photo.setChecked(true);
                    photos.add(photo);

                    Post post = new Post();
                    post.id = user.id;
                    post.title = "用户头像";
                    post.image = !TextUtils.isEmpty(user.avatar) ? user.avatar : "";
                    post.type = "image";
                    UIHelper.openPhotoPreview(getAttachActivity(), photos, post, 0);
                }
            });
        }
    }

    /**
     * Inflates the bottom bar once under the same stub guard; the follow and message buttons both
     * route to this fragment's onClick.
     */
    private void inflateBottomView() {
        if (bottomStub != null && (bottomStub.getParent() != null)
                && (bottomStub.getParent() instanceof ViewGroup)) {
            bottomView = bottomStub.inflate();
            if (bottomView != null) {
                followText = (TextView) bottomView.findViewById(R.id.user_operation_follow_text);
                if (followText != null) {
                    followText.setOnClickListener(this);
                }
                View
                        view =
                        bottomView.findViewById(R.id.user_operation_im_text);
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Extra header heights reported by the header view, both zero until it reports them.
     */
    int extraTop = 0;
    int extraBottom = 0;

    /**
     * Max scroll is the scroll-height dimension plus both extras, and header height is
     * headerHeight plus both extras; e.g. headerHeight 600, scroll height 200, extraTop 40,
     * extraBottom 30 give max scroll 270 and header height 670. It does nothing until the view
     * exists and the header is inflated.
     */
    final void updateHeaderHeight() {
        if (viewCreated && headerView != null) {
            int
                    maxHeight =
                    context.getResources().getDimensionPixelSize(
                            R.dimen.user_center_header_scroll_height);
            scrollableLayout.setMaxScrollY(maxHeight + extraTop + extraBottom);

            ViewGroup.LayoutParams params = headerView.getLayoutParams();
            params.height = headerHeight + extraTop + extraBottom;
            headerView.setLayoutParams(params);
        }
    }

    /** --------------------------------------------从根布局加载的用户信息 -- 结束----------------------------------------------------------*/

    /** --------------------------------------------顶部按钮 + 菜单 + 跳转 -- 开始----------------------------------------------------------*/
    public final TitleBar getTitleBarView() {
        return titleBar;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Title and left title start hidden; updateLeftTitleVisibility(0) sets the left title's
        // starting state for a fully expanded header.
        titleBar.setButtonEnable(true, false);
        titleBar.rightLeftViewTextView().setVisibility(View.GONE);
        titleBar.mRootView.setBackgroundColor(getResources().getColor(com.yy.huanju.R.color.color_purple_no_1_all_background));
        titleBar.setLeftTitleColor(com.yy.huanju.R.color.color_white_no_1_all_textcolor);
        titleBar.bottomLineEnable(false);
        titleBar.titleTextView().setVisibility(View.INVISIBLE);
        titleBar.leftTitleTextView().setVisibility(View.INVISIBLE);

        titleBar.setLeftImageRes(R.drawable.back_game);
        updateLeftTitleVisibility(0);

        // For another user the right icon asks the presenter to reload that user; for the
        // signed-in user it opens settings and reports statistic 2 with the source.
        titleBar.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!viewCreated) {
                    return;
                }
                if (isMine == false) {
                    if (presenter != null) {
                        presenter.loadUserInfo(userId);
                    }
                } else {
                    // 进入设置
                    if (getAttachActivity() == null) {
                        return;
                    }
                    UIHelper.openUserInfoSetting(getAttachActivity());
                    // 打点
                    MineStatistics.INSTANCE.report(2, source);
                }
            }
        });

        // The right view opens the user main screen for the signed-in user and the remote
        // operation menu for anyone else.
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMine == true) {
                    UIHelper.openUserMain(getAttachActivity());
                    return;
                }
                onMoreClick();
            }
        });

        // Registered here and removed in onDestroyView, so follow changes are seen only while the
        // view exists.
        InteractionManager.getInstance().addListener(followListener);
    }

    /**
     * Called after a full successful result so that isMine reflects the loaded user; others get
     * the coin-giving and more icons, the signed-in user gets edit text and a manage icon.
     */
    private void updateRightActions() {
        if (isMine == false) {
            titleBar.setRightViewDrawable(getResources().getDrawable(R.drawable.bg_giving_drarario));
            titleBar.setRightImageDrawable(getResources().getDrawable(R.drawable.ic_white_more));
        } else {
            String editStr = context.getResources().getString(R.string.s_user_center_edit_info_text);
            titleBar.setRightLeftViewText(editStr);
            titleBar.setRightLeftViewTextSize(14);
            titleBar.setRightViewDrawable(getResources().getDrawable(R.drawable.user_info_edit_right_icon));
            titleBar.rightLeftViewTextView().setTextColor(getResources().getColor(R.color.white));
            titleBar.setRightImageRes(R.drawable.team_manage_icon);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current scroll so a recreated view can restore it.
        if (scrollableLayout != null) {
            outState.putInt(KEY_LAST_SCROLL_Y, scrollableLayout.getScrollY());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Only another user's page starts the lazy load from here; for the signed-in user nothing is
     * started by this method.
     */
    @Override
    public final void loadApiData() {
        if (isMine == false) {
            // 加载
            lazyLoadData();
        }
    }

    /** --------------------------------------------顶部按钮 + 菜单 + 跳转 -- 结束----------------------------------------------------------*/

    /** --------------------------------------------显示数据 -- 开始----------------------------------------------------------*/
    /**
     * 懒加载数据
     */
    @Override
    public final synchronized void lazyLoadData() {
        if (lazyLoaded) {
            return;
        }
        super.lazyLoadData();

        if (headerStub != null && headerStub.getParent() != null
                && headerStub.getParent() instanceof ViewGroup) {
            // Same once-only header inflation and listener wiring as inflateHeader.
            headerView = (UserCenterHeaderView) headerStub.inflate();
            headerView.setSource(source);

            updateHeaderHeight();

            if (headerView != null) {
                headerView.setOnUserOperatorListener(new UserCenterHeaderView.OnUserOperatorListener() {

                    @Override
                    public void onRefreshRequested() {

                    }

                    @Override
                    public void onMasterHeightChanged(int height) {
                        if (!viewCreated) {
                            return;
                        }
                        extraTop = height;
                        updateHeaderHeight();
                    }

                    @Override
                    public void onPostCountClick() {
                        if (dataFragment != null) {
                            dataFragment.showLoading();
                        }
                    }

                    @Override
                    public void onSpecialIdHeightChanged(int height) {
                        if (!viewCreated) {
                            return;
                        }
                        extraBottom = height;
                        updateHeaderHeight();
                    }

                    @Override
                    public void onMasterTagClick(Topic topic) {
                        if (!viewCreated) {
                            return;
                        }
                        if (topic != null) {
                            UIHelper.openTeamDetail(getAttachActivity(), topic.id, null);
                        }
                    }

                    @Override
                    public void onMicrophoneClick(User user) {
                        if (!viewCreated) {
                            return;
                        }
                        if (user != null && getAttachActivity() != null) {
                            DrararioHelloAdapter.getInstance().enterRoomOfUser((FragmentActivity)getAttachActivity(), ModelConverter.toUserModel(user), 6, new DrararioHelloAdapter.ResultCallback2() {
                                @Override
                                public void onSuccess2(Object object) {
                                    showEnterRoomSuccess();
                                }

                                @Override
                                public void onFailed(int errorCode) {
                                    // ignored.
                                }
                            });
                        }
                    }

                    private void showEnterRoomSuccess() {
                        ToastUtils.show(R.string.s_enter_room_success, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFollowClick() {
                        if (!viewCreated) {
                            return;
                        }
                        if (user != null) {
                            UIHelper.openModifyName(getActivity(), user);
                        }
                    }

                    @Override
                    public void onAvatarClick(User user) {
                        if (!viewCreated) {
                            return;
                        }

                        if (user == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(user.avatar)) {
                            return;
                        }
                        ArrayList<PhotoModel> photos = new ArrayList<>();
                        PhotoModel photo = new PhotoModel();
                        photo.setOriginalPath(user.avatar);
                        photo.setCachePath(user.avatar);
                        photo.setChecked(true);
                        photos.add(photo);

                        Post post = new Post();
                        post.id = user.id;
                        post.title = "用户头像";
                        post.image = !TextUtils.isEmpty(user.avatar) ? user.avatar : "";
                        post.type = "image";
                        UIHelper.openPhotoPreview(getAttachActivity(), photos, post, 0);
                    }
                });
            }
        }

        // Same once-only bottom bar inflation as inflateBottomView.
        if (bottomStub != null && (bottomStub.getParent() != null) && (bottomStub.getParent() instanceof ViewGroup)) {
            bottomView = bottomStub.inflate();
            if (bottomView != null) {
                followText = (TextView) bottomView.findViewById(R.id.user_operation_follow_text);
                if (followText != null) {
                    followText.setOnClickListener(this);
                }

                View view = bottomView.findViewById(R.id.user_operation_im_text);
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }

        // Loaded without a loading status, so showUserResult takes its full path and creates the
        // data fragment.
        loadUserInfo(false);

        // 添加用户信息刷新监听
        UserManager.getInstance().addUserListener(userInfoListener);
    }

    /**
     * Builds the child content fragment with no back, sliding back or title bar, load-more on,
     * offline off and sub tags on, passing the user and source in its arguments, then adds it and
     * marks data as loaded.
     */
    private void createDataFragment() {
        dataFragment = new UserCenterDataFragment();
        TransformUIParam uiParam = new TransformUIParam();
        uiParam.UIBack = false;
        uiParam.UISlidingBack = false;
        uiParam.UIWithTitlebar = false;

        Bundle bundle = new Bundle();
        TransformParam param = new TransformParam();
        param.interfaceCode = 15;
        param.subTagEnable = true;
        param.offlineEnable = false; // 不需要离线
        param.loadMoreEnable = true; // 需要加载更多
        bundle.putSerializable("key_transform_param_ui_object", uiParam);
        bundle.putSerializable("key_transform_param_object", param);
        bundle.putSerializable("param_object_user", user);
        bundle.putInt(SOURCE, source);
        dataFragment.setArguments(bundle);

        // fragment间传递参数
        dataFragment.setGiftBoardFlag(helloExtra != null ? helloExtra.isFromRoom : false);
        // Each call creates and adds a fresh child and points dataFragment at it.
        addFragment(dataFragment, null);
        dataLoaded = true;
    }

    /**
     * The child is added into the user_detail_info container, tagged and back-stacked under its
     * class name; commitAllowingStateLoss lets the commit go through after state is saved, and any
     * exception is only logged.
     */
    private void addFragment(Fragment fragment, Bundle args) {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            transaction.add(R.id.user_detail_info, fragment, fragment.getClass().getSimpleName());
            transaction.addToBackStack(fragment.getClass().getSimpleName());
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.exception(getClass().getSimpleName(), e);
        }
    }

    public final boolean isFromSource2() {
        return fromSource2;
    }

    /**
     * Builds and adds the child exactly as createDataFragment does, but leaves dataLoaded
     * unchanged.
     */
    private void addDataFragment() {
        dataFragment = new UserCenterDataFragment();
        TransformUIParam uiParam = new TransformUIParam();
        uiParam.UIBack = false;
        uiParam.UISlidingBack = false;
        uiParam.UIWithTitlebar = false;

        Bundle bundle = new Bundle();
        TransformParam param = new TransformParam();
        param.interfaceCode = 15;
        param.subTagEnable = true;
        param.offlineEnable = false; // 不需要离线
        param.loadMoreEnable = true; // 需要加载更多
        bundle.putSerializable("key_transform_param_ui_object", uiParam);
        bundle.putSerializable("key_transform_param_object", param);
        bundle.putSerializable("param_object_user", user);
        bundle.putInt(SOURCE, source);
        dataFragment.setArguments(bundle);

        // fragment间传递参数
        dataFragment.setGiftBoardFlag(helloExtra != null ? helloExtra.isFromRoom : false);
        addFragment(dataFragment, null);
    }

    /** --------------------------------------------显示数据 -- 结束----------------------------------------------------------*/

    /** --------------------------------------------关注用户监听 -- 开始----------------------------------------------------------*/
    private InteractionManager.InteractionListenerAdapter followListener = new InteractionManager.InteractionListenerAdapter() {

        @Override
        public void onFollowChanged(String targetType, long targetId) {
            if (user == null) {
                return;
            }
            if ("user".equalsIgnoreCase(targetType) && targetId == user.id) {
                user.following = 1;
                user.fansCnt += 1;
                updateFollowButton(user);
            }
        }

        @Override
        public void onUnfollowed(String targetType, long targetId) {
            if (user == null) {
                return;
            }
            if ("user".equalsIgnoreCase(targetType) && targetId == user.id) {
                user.following = 0;
                user.fansCnt -= 1;
                updateFollowButton(user);
            }
        }
    };

    /**
     * 刷新用户信息
     */
    private final UserManager.UserListener userInfoListener = new UserManager.UserListener() {

        @Override
        public void onSignIn(User user) {
            if (!viewCreated) {
                return;
            }
            if (isMine == false) {
                return;
            }
            updateUserViews(user);
        }

        @Override
        public void onLogout() {
            if (!viewCreated) {
                return;
            }
            if (isMine == false) {
                return;
            }
            // Passing null makes updateUserViews return, so logout leaves the shown data as it
            // was.
            updateUserViews(null);
        }

        @Override
        public void onLogin(User user) {
            if (!viewCreated) {
                return;
            }
            if (isMine == false) {
                return;
            }
            updateUserViews(user);
        }

        // Beyond refreshing the views, it reloads the relation from the new user's ids and asks
        // the Hello adapter to refresh the signed-in user's info.
        @Override
        public void onUserInfoChanged(User user) { // 设置完更新用户信息
            if (!viewCreated) {
                return;
            }
            if (isMine == false) {
                return;
            }
            updateUserViews(user);

            if (dataFragment != null) {
                dataFragment.isSubscribeType();
            }
            if (presenter != null) {
                presenter.loadRelation(user.id, user.helloUid);
            }
            // 刷新个人信息
            DrararioHelloAdapter.getInstance().refreshMyUserInfo(getActivity());
        }
    };
    /** --------------------------------------------关注用户监听-- 结束-----------------------------------------------------------*/

    private void bindPresenter(UserProfileContract.Presenter presenter) {
        // Same non-null check as setPresenter.
        this.presenter = com.google.gson.internal.$Gson$Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onDestroyView() {
        // Both listeners are removed so no callback touches views after they are gone; the load
        // status container is released and the header and user references are dropped.
        super.onDestroyView();
        if (followListener != null) {
            InteractionManager.getInstance().removeListener(followListener);
        }
        UserManager.getInstance().removeUserListener(userInfoListener);

        if (isNotNull(loadStatusContainer)) {
            loadStatusContainer.onRelease();
            loadStatusContainer = null;
        }
        if (isNotNull(headerView)) {
            headerView = null;
        }
        // With user cleared, the follow button, message button and more menu all return early
        // until a new result arrives.
        if (isNotNull(user)) {
            user = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded to the data fragment so screens it started can report
        // back to it.
        super.onActivityResult(requestCode, resultCode, data);

        if (dataFragment != null) {
            dataFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (fromSource2) {
            return;
        }
        String tabKey = UIHelper.TAB_FRAGMENT_4;
        IntervalRefreshManager irm = IntervalRefreshManager.getInstance();

        // On becoming visible it reloads with loading status when the tab's interval has elapsed
        // or the last load failed; on hiding it marks the tab refreshed, so the interval counts
        // from when the user left.
        if (isVisibleToUser) {
            // 切换到Tab时，如果间隔时间已到或数据未加载成功，则刷新
            if (irm.canRefresh(tabKey) || !dataLoaded) {
                try {
                    loadUserInfo(true);
                    if (dataFragment != null) {
                        // The existing child switches to its empty state while the reload runs;
                        // any exception from this block is caught and dropped.
                        dataFragment.showEmpty();
                    }
                } catch (Exception e) {}
            }
        } else {
            irm.markRefreshed(tabKey);
        }
    }

    /** --------------------------------------------请求数据 -- 开始----------------------------------------------------------*/

    /**
     * 请求用户
     */
    private void loadUserInfo(boolean showLoadStatus) {
        // Delegates to the presenter with the id and flag; the answer comes back through
        // showUserResult with the same flag.
        presenter.followUser(userId, showLoadStatus);
    }

    /**
     * 显示获取到的用户信息
     */
    @Override
    public final void showUserResult(UserResult result, boolean showLoadStatus) {
        if (!viewCreated) {
            return;
        }
        // Success is shown first so the error branch can then replace it.
        showSuccessStatus(); // 显示内容

        if (result == null || result.user == null) {
            String errMsg = "";
            if (!checkNetwork()) {
                errMsg = getString(com.yy.huanjulib.R.string.network_error);
            } else {
                errMsg = "加载出错";
            }
            showErrorStatusWithMessage(errMsg); // 显示错误

            dataLoaded = false;
            return;
        }

        // 第1步. 赋值给对应的本地字段
        user = result.user;
        userId = user.id;

        // Recomputed because userId now comes from the returned user.
        isMine = UserManager.getInstance().isUserId(userId);

        // 第2步. 把用户发送给相应的控件刷新UI
        updateUserViews(user);

        // 第3步. 加载关系
        loadPresenter();

        if (showLoadStatus && dataLoaded) {
            return;
        }

        updateFollowButton(user);

        // 第4步. 刷新标题栏右侧按钮
        updateRightActions();

        // The child fragment is created on the main handler 300 ms after the result is handled,
        // and dataLoaded is set again once it runs.
        getMainHandler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        createDataFragment();
                        dataLoaded = true;
                    }
                }, 300);
    }

    /**
     * Issues four presenter requests for the loaded user; helloUid is narrowed to int for the
     * first two, keeping only its low 32 bits.
     */
    private void loadPresenter() {
        if (null == user) {
            return;
        }
        presenter.loadPage((int) user.helloUid);
        presenter.setTab((int) user.helloUid);

        presenter.loadVideoCoin(user.id);

        presenter.loadRelation(user.id, user.helloUid);
    }

    /**
     * Modifies follow button style
     */
    public final void updateFollowButton(User currentUser) {
        if (!viewCreated) {
            return;
        }

        if (currentUser != null && followText != null) {
            followText.setBackgroundResource(currentUser.following() ? R.drawable.user_center_followed : R.drawable.user_center_follow);
            followText.setSelected(!currentUser.following());
        }
    }


    /**
     * 更新用户相关UI
     */
    private void updateUserViews(User currentUser) {
        if (!viewCreated) {
            return;
        }

        if (currentUser == null) {
            return;
        }
        try {
            if (bottomView != null) {
                bottomView.setVisibility(isMine ? View.GONE : View.VISIBLE);
            }
            if (titleBar != null) {
                titleBar.setLeftTitle(currentUser.displayName);
                titleBar.setRightIconSelect(!currentUser.coinGiveStatus());
            }
            if (headerView != null) {
                // 设置用户
                headerView.setData(currentUser);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /** --------------------------------------------请求数据 -- 结束----------------------------------------------------------*/

    @Override
    public void onClick(View v) {
        // The message button copies any incoming paths and from values, appends path "7" and opens
        // the timeline by helloUid; the follow button hands the user to presenter.saveUser and
        // then logs a stat event.
        switch (v.getId()) {
            case R.id.user_operation_im_text: { // 私信
                if (getAttachActivity() != null && user != null) {

                    FsEventStatHelper.ArgFrom afrom = new FsEventStatHelper.ArgFrom();
                    if (hasArgFrom()) {
                        afrom.addUIpaths(argFrom.paths);
                        afrom.from1 = argFrom.from1;
                        afrom.from2 = argFrom.from2;
                    }
                    afrom.addUIpath("7");
                    UIHelper.openTimeline(getAttachActivity(), user.helloUid, afrom);
                }
            }
            break;
            case R.id.user_operation_follow_text: { // 关注
                if (!viewCreated) {
                    return;
                }
                if (getAttachActivity() == null || user == null) {
                    return;
                }

                presenter.saveUser(user);
                try
                {
                    Map<String, String> params = new HashMap<>();
                    params.put("target", String.valueOf(user.id));
                    params.put("is_follow", "0");
                    // The event id depends on user.following() at click time, while is_follow is
                    // always "0"; a stat failure is logged and does not undo the save.
                    FsEventStatHelper.onEvent(user.following() ? "060201016" : "060201015", params);
                } catch (Exception e)
                {
                    Logger.error("FsEventStatHelper", "fs stat error:" + e.getLocalizedMessage());
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 加载并显示更多菜单
     */
    private void onMoreClick() {
        Logger.debug(TAG33, "doMoreClick");
        if (getAttachActivity() == null || user == null) {
            return;
        }
        // 获取远程菜单
        RemoteMenuManager.getInstance().loadRemoteMenu(user.id, new RemoteMenuManager.MenuResultCallback() {
            @Override
            public void onResult(RemoteMenuResult result) {
                if (!viewCreated || getAttachActivity() == null) {
                    return;
                }
                DialogUtils.showManageOperateDialog(getAttachActivity(), result, new DialogUtils.MenuSelectionCallback() {
                    @Override
                    public void onActionSelected(int style, String title) {

                    }

                    @Override
                    public void onMenuSelected(RemoteMenu menu) {
                        if (menu != null) {
                            if (menu.isAlert()) {
                                showRemoteMenu(menu);
                            } else if (menu.isLink()) {
                                // 做跳转
                                FsLinkDispatcher.getInstance().dispatch(getAttachActivity(),
                                        menu.action, null, null);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 显示远程菜单的确认对话框
     */
    private void showRemoteMenu(final RemoteMenu menu) {
        if (getAttachActivity() == null) {
            return;
        }

        if (menu == null) {
            return;
        }

        // 显示Dialog
        String message = "";
        String alertConfirmText = "";
        if (!TextUtils.isEmpty(menu.message)) {
            message = menu.message;
        }
        if (!TextUtils.isEmpty(menu.alertConfirmText)) {
            alertConfirmText = menu.alertConfirmText;
        }
        DialogUtils.showAlertDialogWithType(getAttachActivity(),
                2, message, alertConfirmText, "",
                "", true, new DialogUtils.NoticeChoiceCallback() {
                    @Override
                    public void onNegativeClick(Dialog dialog) {
                    }

                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        String action = menu.action;
                        if (!TextUtils.isEmpty(action)) {
                            performFollowAction(action);
                        }
                    }

                    @Override
                    public void onNeutralClick() {
                    }
                });
    }

    /**
     * 执行远程菜单的操作
     *
     * @param action the menu action to run.
     */
    public final void performFollowAction(String action) {
        if (getAttachActivity() == null) {
            return;
        }
        // 显示一条全局Progress
        final Dialog dialog = DialogUtils.showLoadingDialog(getAttachActivity(), "", true);
        dialog.show();

        RemoteMenuManager.getInstance().runMenuAction(action,
                new RemoteMenuManager.ActionCallback() {
                    @Override
                    public void onDone() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Each presenter callback below does nothing once the view is gone and forwards its data to
     * the header when it exists.
     */
    @Override
    public final void showMatchInfo(QuickMatchUserInfo info) {
        if (!viewCreated) {
            return;
        }
        if (headerView != null) {
            headerView.setUserMatch(info);
        }
    }

    @Override
    public final void showLevel(PCS_GetUserLevelInfoRes result) {
        if (!viewCreated) {
            return;
        }
        if (headerView != null) {
            headerView.setUserLevel(result);
        }
    }

    @Override
    public final void showFollowState(boolean isInRoom) {
        if (!viewCreated) {
            return;
        }
        if (headerView != null) {
            headerView.setRoomInfoView(isInRoom);
        }
    }

    @Override
    public final void showUserExtInfo(UserInfoData userInfoData) {
        if (!viewCreated) {
            return;
        }
        if (headerView != null) {
            headerView.setUserProfileInfo(userInfoData);
        }
    }

    @Override
    public final void showVideoCoin(VideoCoinResult response) {
        if (!viewCreated) {
            return;
        }
        if (response != null && response.result()) {
            if (titleBar != null) {
                titleBar.setRightIconSelect(false);
            }
        }
    }
}
