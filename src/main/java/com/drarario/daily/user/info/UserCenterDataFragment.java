/*
 * Shows one user's profile data page: photo album, identity info, glory level, medals, gifts,
 * cars, a match card and that user's newest post. The profile user comes from the fragment
 * arguments, and isMe records whether it is the signed-in user. A pull-to-refresh calls
 * loadApiData, which asks the presenter for each section. The presenter answers through the show*
 * methods, and each of them checks viewCreated first and then fills or hides one view. Listeners
 * for user-info, publish and interaction events are registered in onViewCreated and removed in
 * onDestroyView, so those events reach the view only while it exists.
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
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.drarario.daily.BaseFragment;
import com.drarario.daily.FSMain;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.MatchUserInfoAnalysisResult;
import com.drarario.daily.api.model.NewComment;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.PostMetas;
import com.drarario.daily.api.model.PostsResult;
import com.drarario.daily.api.model.QuickMatchUserInfo;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.api.model.Transforms;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.UserInfoAlbum;
import com.drarario.daily.api.model.UserInfoData;
import com.drarario.daily.api.model.UserInfoMedalResult;
import com.drarario.daily.api.model.Users;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.hello.DrararioHelloAdapter;
import com.drarario.daily.hello.HelloRoomInfoManager;
import com.drarario.daily.hello.converter.ModelConverter;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.share.PendingShareManager;
import com.drarario.daily.logic.share.ShareManager;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.tab.MainFragment;
import com.drarario.daily.ui.LoadToastManager;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.ui.home.TransformUtils;
import com.drarario.daily.ui.home.optimize.EmptyTransformListener;
import com.drarario.daily.ui.home.optimize.TransformAdapter;
import com.drarario.daily.ui.home.optimize.TransformItemDispatch;
import com.drarario.daily.ui.photopicker.model.PhotoModel;
import com.drarario.daily.user.info.contract.UserCenterContract;
import com.drarario.daily.user.info.notifier.UserInfoNotifier;
import com.drarario.daily.user.info.presenter.UserProfilePresenter;
import com.drarario.daily.user.info.view.UserCenterDataCarView;
import com.drarario.daily.user.info.view.UserCenterDataGiftView;
import com.drarario.daily.user.info.view.UserCenterDataGloryLevelView;
import com.drarario.daily.user.info.view.UserCenterDataIdentityInfoView;
import com.drarario.daily.user.info.view.UserCenterDataMatchView;
import com.drarario.daily.user.info.view.UserCenterDataMedalView;
import com.drarario.daily.user.info.view.UserCenterDataPhotoAlbumView;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.NetworkUtils;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.view.TitleBar;
import com.drarario.daily.view.header.DrararioRefreshHeaderView;
import com.drarario.xiaozu.R;
import com.google.gson.internal.$Gson$Preconditions;
import com.yy.huanju.commonModel.FragmentHelper;
import com.yy.huanju.gift.CarBoardListener;
import com.yy.huanju.gift.GiftBoardFragment;
import com.yy.huanju.widget.gridview.dynamicgrid.DynamicGridView;
import com.yy.sdk.module.gift.GarageCarInfoV2;
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.protocol.userinfo.PCS_GetUserLevelInfoRes;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.ToastUtils;
import sg.bigo.core.task.TaskType;

/**
 * Acts as the View side of UserCenterContract, as the swipe layout's refresh and load-more
 * listener, and as a PublishNotifier listener. Most callbacks bail out when viewCreated is false,
 * because the view fields are nulled in onDestroyView.
 */
public class UserCenterDataFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener, PublishNotifier.PublishListener, UserCenterContract.View {
    private static final String TAG = UserCenterDataFragment.class.getSimpleName();
    /**
     * Argument key whose int value is read in onCreate into sourceType and then passed to the
     * identity view. When the key is absent, Bundle.getInt yields 0.
     */
    public static final String SOURCE = "source";
    /**
     * onAttach creates this presenter, and setPresenter can replace it. loadApiData calls it
     * without a null check, so it must be set before a refresh.
     */
    UserCenterContract.Presenter presenter;

    ScrollView scrollView;
    View postHeaderLayout;
    /**
     * Profile user read from the arguments in onCreate. onViewCreated, loadApiData and several
     * listeners read its id and helloUid.
     */
    User user;
    TransformAdapter transformAdapter;
    /**
     * Forwarded unchanged to showGiftBoard for both the gift board and the car board. Only
     * setGiftBoardFlag changes it.
     */
    boolean giftBoardFlag;
    private SwipeToLoadLayout swipeLayout;
    private ListView feedList;
    private TextView postCountText;
    private TextView checkMoreText;
    FsEventStatHelper.ArgFrom argFrom;
    private UserCenterDataMatchView matchView;
    private UserCenterDataPhotoAlbumView photoAlbumView;
    private UserCenterDataIdentityInfoView identityInfoView;
    private UserCenterDataGloryLevelView gloryLevelView;
    private UserCenterDataMedalView medalView;
    private UserCenterDataGiftView giftView;
    private UserCenterDataCarView carView;
    private View bottomView;
    /**
     * Computed in onCreate only when user is non-null, so it stays false otherwise. It decides
     * album, match, gift, car, title-bar and bottom-view visibility.
     */
    private boolean isMe;
    private int sourceType;
    /**
     * Holds the board most recently returned by showGiftBoard, so that onActivityResult can
     * forward results to it.
     */
    private GiftBoardFragment giftBoard;
    /**
     * Set by showAnalysisCard. The match-view click shows its dialog only when this is present and
     * has a non-empty summary.
     */
    private MatchUserInfoAnalysisResult.Data analysisData;
    /**
     * Offline cache key for the post feed, built in onViewCreated. Until then getUKey returns
     * null, and callers skip storeOffline when the key is blank.
     */
    private String uKey;

    private ArrayList<String> unusedStrings = new ArrayList<>();
    /**
     * Local mirror of the albums last passed to showAlbums. The preview list and the picker's
     * current count are read from it. It is cleared but never set to null in this class, so the
     * null checks on it always pass.
     */
    private ArrayList<UserInfoAlbum> albums = new ArrayList<>();
    /**
     * While true, the add-image click only shows a toast. Publish finish and publish failure reset
     * it to false.
     */
    private boolean isUploading = false;
    /**
     * Passed to showGiftBoard. On confirmation it pops this fragment's back stack and opens FSMain
     * with a custom action. On decline it opens the recharge page.
     */
    private DrararioHelloAdapter.GiftConfirmCallback giftConfirmCallback = new DrararioHelloAdapter.GiftConfirmCallback() {
        @Override
        public final void onConfirmed() {
            FragmentHelper.popBackStack(getFragmentManager());
            // The intent uses the attach activity as its context, so this callback runs only while
            // the fragment still holds that activity.
            Intent intent = new Intent(UserCenterDataFragment.this.attachActivity, FSMain.class);
            intent.setAction("com.drarario.xiaozu.OPEN_MAIN_REWARD");
            UserCenterDataFragment.this.attachActivity.startActivity(intent);
        }

        @Override
        public final void onDeclined() {
            DrararioHelloAdapter.getInstance();
            DrararioHelloAdapter.openRechargePage(UserCenterDataFragment.this.attachActivity);
        }
    };
    /**
     * Also passed to showGiftBoard. A successful send reloads the page section for the user's
     * helloUid, and a failure is ignored.
     */
    private DrararioHelloAdapter.ResultCallback2<GiftInfo> giftResultCallback = new DrararioHelloAdapter.ResultCallback2() {
        @SuppressWarnings("unused")
        private void reloadPage() {
            if (user != null && presenter != null) {
                presenter.loadPage((int) user.helloUid);
            }
        }

        @Override
        public final void onSuccess2(Object ignore) {
            if (user != null && presenter != null) {
                presenter.loadPage((int) user.helloUid);
            }
        }

        @Override
        public final void onFailed(int code) {
        }
    };
    /**
     * Gets car-board changes and reloads the glory level, not the car list, for the user's
     * helloUid.
     */
    private CarBoardListener carBoardListener = new CarBoardListener() {
        @Override
        public final void onChange() {
            if (user != null && presenter != null) {
                presenter.loadLevel((int) user.helloUid);
            }
        }
    };
    /**
     * Receives app-wide post interactions (likes, comments, deletions, follows, praises) and
     * mirrors them into the feed adapter. Each handler that touches the adapter first checks
     * viewCreated and then adapter non-null.
     */
    private InteractionManager.InteractionListenerAdapter interactionListener = new InteractionManager.InteractionListenerAdapter() {
        @Override
        public final void onPostLiked(TransformItemView itemView, long postId, boolean isPraised) {
            if (!viewCreated) {
                return;
            }
            if (transformAdapter != null) {
                transformAdapter.updatePostLike(itemView, postId, isPraised);
            }
        }

        @Override
        public final void onPostUnliked(TransformItemView itemView, long postId, boolean isPraised) {
            if (!viewCreated) {
                return;
            }
            if (transformAdapter != null) {
                transformAdapter.updatePostLike(itemView, postId, isPraised);
            }
        }

        @Override
        public final void onCommentAdded(long postId) {
            if (!viewCreated) {
                return;
            }
            if (transformAdapter != null) {
                // Passing true raises the adapter's comment count for the post, and
                // onCommentDeleted passes false to lower it. The commentCount given to
                // onCommentDeleted is not used.
                transformAdapter.updateCommentCount(postId, true);
            }
        }

        @Override
        public final void onNewComment(long postId, NewComment comment) {
            if (!viewCreated) {
                return;
            }
            if (transformAdapter != null) {
                // A null comment is dropped, so adapter.addComment never receives null from here.
                if (comment != null) {
                    transformAdapter.addComment(comment);
                }
            }
        }

        @Override
        public final void onCommentDeleted(long postId, long commentCount) {
            if (!viewCreated) {
                return;
            }
            if (transformAdapter != null) {
                transformAdapter.updateCommentCount(postId, false);
            }
        }

        @Override
        public final void onPostPublished() {
        }

        @Override
        public final void onPostDeleted(long postId) {
            if (!viewCreated) {
                return;
            }
            if (transformAdapter != null) {
                // Removes the post from the list and then rewrites the offline cache under uKey,
                // so a cached feed no longer holds the deleted post. The cache write is skipped
                // while uKey is blank.
                transformAdapter.removePost(postId);
                if (!StringUtils.isBlank(getUKey())) {
                    transformAdapter.storeOffline(getUKey());
                }
            }
            // Asks UserManager to reload the signed-in user's info after any deletion seen here.
            // This runs even when the adapter is null.
            UserManager.getInstance().refreshUserInfo();
        }

        @Override
        public final void onPostMetasLoaded(PostMetas postMetas) {
            if (!viewCreated) {
                return;
            }
            Logger.debug(TAG, "onMetaInfoUpdate");
            if (transformAdapter != null && postMetas != null) {
                transformAdapter.updatePostMetas(postMetas);
            }
        }

        @Override
        public final void onFollowChanged(String innerId, long followCount) {
            // Only events whose innerId equals "tag" in any letter case are handled. The same
            // followCount then updates both the tag and topic follow state, with true for follow
            // and false for unfollow. These two handlers do not check viewCreated.
            if ("tag".equalsIgnoreCase(innerId)) {
                if (transformAdapter != null) {
                    transformAdapter.updateTagFollow(followCount, true);
                    transformAdapter.updateTopicFollow(followCount, true);
                }
            }
        }

        @Override
        public final void onUnfollowed(String innerId, long followCount) {
            if ("tag".equalsIgnoreCase(innerId)) {
                if (transformAdapter != null) {
                    transformAdapter.updateTagFollow(followCount, false);
                    transformAdapter.updateTopicFollow(followCount, false);
                }
            }
        }

        @Override
        public final void onPostPraised(TransformItemView itemView, long postId, boolean up) {
            if (!viewCreated) {
                return;
            }
            if (transformAdapter != null) {
                transformAdapter.updatePostUp(itemView, postId, up);
            }
        }

        @Override
        public final void onPostUnpraised(TransformItemView itemView, long postId, boolean up) {
            if (!viewCreated) {
                return;
            }
            if (transformAdapter != null) {
                transformAdapter.updatePostUp(itemView, postId, up);
            }
        }

        @Override
        public final void onTopicsLoaded(Topics topics, int flag) {
        }

        @Override
        public final void onCommentLiked(View itemView, long postId, long commentId, boolean isUp) {
            if (!viewCreated) {
                return;
            }
            if (transformAdapter != null) {
                // The View is cast to TransformItemView, so any other view type throws
                // ClassCastException. commentId is not passed on to the adapter.
                transformAdapter.updateGodCommentUp((TransformItemView) itemView, postId, isUp);
            }
        }

        @Override
        public final void onCommentUnliked(View itemView, long postId, long commentId, boolean isUp) {
            if (!viewCreated) {
                return;
            }
            if (transformAdapter != null) {
                transformAdapter.updateGodCommentUp((TransformItemView) itemView, postId, isUp);
            }
        }
    };
    /**
     * onShow reloads the user relation and onHide reloads the gift list. Both read user's fields
     * with no null check, so they depend on user having been set from the arguments.
     */
    private UserInfoNotifier.Adapter userInfoListener = new UserInfoNotifier.Adapter() {
        @Override
        public final void onShow() {
            if (presenter != null) {
                presenter.loadUserRelation(user.id, user.helloUid);
            }
        }

        @Override
        public final void onHide() {
            if (presenter != null) {
                presenter.loadGifts(user.id, user.helloUid);
            }
        }
    };
    /**
     * Called by the photo album grid when a drag ends at a new place. It sends the move to the
     * server and reports the outcome with a toast.
     */
    private DynamicGridView.OnDragListener dragListener = new DynamicGridView.OnDragListener() {
        @Override
        public final void onDragPositionsChanged(int startPosition, int endPosition) {
            // The request body is the two-element list [start, end]. For example, dragging the
            // third photo to the front gives [2, 0].
            ArrayList<Integer> indexes = new ArrayList<>();
            indexes.add(Integer.valueOf(startPosition));
            indexes.add(Integer.valueOf(endPosition));

            // A drop at its starting place sends nothing, for example start 1 and end 1.
            if (startPosition != endPosition) {
                UserManager.getInstance();
                DailyApi.changeAlbumPositions(UserManager.getSession(), indexes, new ApiListener<BooleanResult>() {
                    @Override
                    public final void onResponse(BooleanResult result) {
                        if (result != null) {
                            // One of two fixed toast texts is chosen by result(). A null result
                            // shows no toast.
                            ToastUtils.show(result.result() ? "移动成功" : "移动失败", Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public final void onErrorResponse(VolleyError error) {
                        // Shows the Volley error's toString text as the toast.
                        ToastUtils.show(error.toString(), Toast.LENGTH_SHORT);
                    }
                });
            }
        }

        @Override
        public final void onDragStarted(int position) {
        }
    };

    @Override
    public void setPresenter(UserCenterContract.Presenter presenter) {
        // A null presenter is rejected by checkNotNull.
        this.presenter = $Gson$Preconditions.checkNotNull(presenter);
    }

    /**
     * Reads the user and the source type from the arguments. When there are no arguments, user
     * stays null and isMe stays false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Expects a serialized User under "param_object_user". Any other type there throws
            // ClassCastException.
            user = (User) getArguments().getSerializable("param_object_user");
            sourceType = getArguments().getInt(SOURCE);
        }
        if (user != null) {
            // isMe is true when UserManager recognises this id as the signed-in user.
            isMe = UserManager.getInstance().isUserId(user.id);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Builds a fresh presenter on every attach and passes this fragment as its view. Any
        // presenter set before attach is replaced.
        presenter = new UserProfilePresenter(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Scrolls back to the top when the page becomes visible. Before the view exists,
        // scrollView is null and nothing happens.
        if (isVisibleToUser && scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);

        // Inflated with a null parent, so layout params from a parent are not applied here.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_user_center_data, null);
        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipe_to_load_layout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        // Only pull-to-refresh is active. Load-more stays disabled, which matches the empty
        // onLoadMore.
        swipeLayout.setLoadMoreEnabled(false);
        scrollView = (ScrollView) view.findViewById(R.id.swipe_target);
        feedList = (ListView) view.findViewById(R.id.user_center_feed);
        postHeaderLayout = view.findViewById(R.id.user_center_post_header_layout);
        postCountText = (TextView) view.findViewById(R.id.user_center_post_count_text_view);
        checkMoreText = (TextView) view.findViewById(R.id.user_center_post_check_more);
        argFrom = new FsEventStatHelper.ArgFrom("7", "5");
        // The adapter starts with no items. Its UI type, subscribe source and feature switches are
        // copied from inherited fields, and the same setup is repeated in rebuildAdapter.
        transformAdapter = new TransformAdapter(context, null, argFrom);
        transformAdapter.setUIType(uiType);
        transformAdapter.setSubscribeFrom(subscribeFrom);
        transformAdapter.mOfflineEnable = transformParam.offlineEnable;
        transformAdapter.mUnInterestReportEnable = transformParam.unInterestReportEnable;
        transformAdapter.mLoadMoreEnable = transformParam.loadMoreEnable;
        transformAdapter.mAboveHeaderTopicWithSubscribe = transformParam.aboveHeaderSubscribeEnable;
        transformAdapter.setOnItemViewClickListener(new PostItemListener());
        feedList.setAdapter(transformAdapter);

        // The post header shows only when postCnt is above 0, and the count is formatted into a
        // string resource. For example, postCnt 0 hides the header, and refreshPostCount repeats
        // this logic.
        if (null != user && user.postCnt > 0) {
            postHeaderLayout.setVisibility(View.VISIBLE);
            postCountText.setText(String.format(getResources().getString(R.string.s_user_center_publish_text), user.postCnt));
            checkMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    UIHelper.openUserPosts(getContext(), user);
                }
            });
        } else {
            postHeaderLayout.setVisibility(View.GONE);
        }

        matchView = (UserCenterDataMatchView) view.findViewById(R.id.user_center_match_view);
        // Stays hidden until showMatchInfo gets data for the user's own profile.
        matchView.setVisibility(View.GONE);
        matchView.setOnMatchViewClickListener(new UserCenterDataMatchView.OnMatchViewClickListener() {
            @Override
            public final void onMatchViewClick() {
                if (!viewCreated && getAttachActivity() != null) {
                    return;
                }
                // The dialog opens only after showAnalysisCard has stored data with a non-empty
                // summary. Its positive button opens the default inside card, and the other
                // choices do nothing.
                if (analysisData != null && !TextUtils.isEmpty(analysisData.summary)) {
                    DialogUtils.showMatchAttributeDialog(getAttachActivity(), isMe, analysisData, new DialogUtils.NoticeChoiceCallback() {
                        @Override
                        public final void onPositiveClick(Dialog dialog) {
                            // Returns when the fragment has already lost its activity by the time
                            // the dialog button is pressed.
                            if (getAttachActivity() == null) return;
                            UIHelper.openInsideCardDefault(getAttachActivity());
                        }

                        @Override
                        public final void onNegativeClick(Dialog dialog) {
                        }

                        @Override
                        public final void onNeutralClick() {
                        }
                    });
                }
            }
        });
        photoAlbumView = (UserCenterDataPhotoAlbumView) view.findViewById(R.id.user_center_photo_view);
        // Hidden until showAlbums decides visibility. The drag listener reorders the photos on the
        // server.
        photoAlbumView.setVisibility(View.GONE);
        photoAlbumView.setOnDragListener(dragListener);
        photoAlbumView.setOnItemClickListener(new UserCenterDataPhotoAlbumView.OnPhotoAlbumActionListener() {
            @Override
            public final void onItemClick(int position) {
                if (!viewCreated) {
                    return;
                }
                // Builds the preview list from non-null albums, each marked as checked, with
                // largeImg as the original path and img as the cache path. The clicked position is
                // passed on as the start index.
                ArrayList<PhotoModel> photos = new ArrayList<>();
                for (UserInfoAlbum album : albums) {
                    if (album != null) {
                        PhotoModel photo = new PhotoModel();
                        photo.setChecked(true);
                        photo.setOriginalPath(album.largeImg);
                        photo.setCachePath(album.img);
                        photos.add(photo);
                    }
                }
                UIHelper.openPhotoPreview(getActivity(), photos, null, position);
            }

            @Override
            public final void onAddImageClick() {
                if (!viewCreated) {
                    return;
                }
                // While an upload is pending, a toast shows and the picker does not open.
                if (isUploading) {
                    ToastUtils.show(getResources().getString(R.string.s_user_center_add_image_text), Toast.LENGTH_SHORT);
                    return;
                }

                // Passes the current photo count, a fixed source tag and a request code. The
                // picked photos come back through activity results.
                UIHelper.openAlbumForResult(getActivity(), albums.size(), "user_center", 10007);
            }

            @Override
            public final void onDeleteClick(int position) {
                if (!viewCreated) {
                    return;
                }
                // Wraps the single position in a list and asks for confirmation before anything is
                // deleted.
                if (albums != null) {
                    ArrayList<Integer> indexList = new ArrayList<>();
                    indexList.add(position);
                    confirmDeleteImages(indexList);
                }
            }
        });
        identityInfoView = (UserCenterDataIdentityInfoView) view.findViewById(R.id.user_center_identity_info_view);
        // Passes on the source type read from the arguments. It is 0 when none was given.
        identityInfoView.setSource(sourceType);
        gloryLevelView = (UserCenterDataGloryLevelView) view.findViewById(R.id.user_center_glory_level_view);
        gloryLevelView.setOnWhatClickListener(new UserCenterDataGloryLevelView.OnWhatClickListener() {
            @Override
            public final void onWhatClick() {
                if (!viewCreated) {
                    return;
                }
                // Opens the level page in a web view with an empty title.
                UIHelper.openWebViewNavigation(getAttachActivity(), UIHelper.H5Urls.levelUrl(), "");
            }
        });
        medalView = (UserCenterDataMedalView) view.findViewById(R.id.user_center_medal_view);
        medalView.setOnItemClickListener(new UserCenterDataMedalView.OnMedalItemClickListener() {
            @Override
            public final void onMedalClick(UserInfoMedalResult.Medal medal) {
                if (!viewCreated) {
                    return;
                }
                // The medal dialog needs both a medal and a live activity.
                if (medal != null && getAttachActivity() != null) {
                    DialogUtils.showMedalDialog(getAttachActivity(), medal);
                }
            }
        });
        giftView = (UserCenterDataGiftView) view.findViewById(R.id.user_center_gift_view);
        giftView.setOnGivingClickListener(new UserCenterDataGiftView.GiftGivingClickListener() {
            @Override
            public final void onGivingClick() {
                if (!viewCreated) {
                    return;
                }
                // Without a network, a toast shows and the board does not open.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.show(com.yy.huanju.R.string.s_error_status_network_error, Toast.LENGTH_SHORT);
                    return;
                }
                // A user with helloUid 0 or below gets a no-room toast and no board. For example,
                // helloUid 0 shows the toast, while 12345 opens the board.
                if (user != null && user.helloUid <= 0L) {
                    ToastUtils.show(getString(R.string.s_user_center_null_room_text), Toast.LENGTH_SHORT);
                    return;
                }
                // Opens the board for the gift list, with list type 0. It passes the flag and the
                // three callbacks above and keeps the returned board for activity results.
                giftBoard = DrararioHelloAdapter.getInstance().showGiftBoard((FragmentActivity) attachActivity,
                        UserCenterDataFragment.this, null,
                        0,
                        ModelConverter.toUserModel(user),
                        giftBoardFlag,
                        103,
                        carBoardListener,
                        giftConfirmCallback,
                        giftResultCallback);
            }
        });
        carView = (UserCenterDataCarView) view.findViewById(R.id.user_center_car_view);
        carView.setOnGivingClickListener(new UserCenterDataCarView.CarGivingClickListener() {
            @Override
            public final void onGivingClick() {
                if (!viewCreated) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.show(com.yy.huanju.R.string.s_error_status_network_error, Toast.LENGTH_SHORT);
                    return;
                }
                if (user != null && user.helloUid <= 0L) {
                    ToastUtils.show(getString(R.string.s_user_center_null_room_text), Toast.LENGTH_SHORT);
                    return;
                }
                // Same checks and call as the gift view, but the board opens on CAR_LIST.
                giftBoard = DrararioHelloAdapter.getInstance().showGiftBoard((FragmentActivity) attachActivity,
                        UserCenterDataFragment.this, null,
                        GiftBoardFragment.CAR_LIST,
                        ModelConverter.toUserModel(user),
                        giftBoardFlag,
                        103,
                        carBoardListener,
                        giftConfirmCallback,
                        giftResultCallback);
            }
        });
        bottomView = view.findViewById(R.id.user_bottom_view);
        // Title-bar and bottom-view setup happens only when the parent is a UserCenterInfoFragment
        // with a title bar.
        Fragment fragment = getParentFragment();
        if (fragment instanceof UserCenterInfoFragment) {
            UserCenterInfoFragment userCenterInfoFragment = (UserCenterInfoFragment) fragment;
            TitleBar titleBar = userCenterInfoFragment.getTitleBarView();
            if (titleBar != null) {
                // visible is true only for the user's own profile opened with fromSource2 set. In
                // that case the right button is enabled with false for the second argument, and
                // the right text view is hidden. In any other case that text view shows.
                boolean visible = userCenterInfoFragment.fromSource2 && isMe;
                titleBar.setButtonEnable(userCenterInfoFragment.fromSource2, !visible);
                titleBar.rightLeftViewTextView().setVisibility(visible ? View.GONE : View.VISIBLE);
                // The bottom view is hidden on the user's own profile and shown for others, but
                // only inside this title-bar branch.
                bottomView.setVisibility(isMe ? View.GONE : View.VISIBLE);
            }
        } else {
            // With any other parent, nothing is set up here and only a warning is logged.
            Logger.warn(TAG, "no parentFragment");
        }
        return view;
    }

    /**
     * Replaces the argFrom object and the feed adapter with fresh ones built the same way as in
     * createContentView. Items in the old adapter are not carried over.
     */
    private void rebuildAdapter() {
        argFrom = new FsEventStatHelper.ArgFrom("7", "5");
        transformAdapter = new TransformAdapter(context, null, argFrom);
        transformAdapter.setUIType(uiType);
        transformAdapter.setSubscribeFrom(subscribeFrom);
        transformAdapter.mOfflineEnable = transformParam.offlineEnable;
        transformAdapter.mUnInterestReportEnable = transformParam.unInterestReportEnable;
        transformAdapter.mLoadMoreEnable = transformParam.loadMoreEnable;
        transformAdapter.mAboveHeaderTopicWithSubscribe = transformParam.aboveHeaderSubscribeEnable;
        transformAdapter.setOnItemViewClickListener(new PostItemListener());
        feedList.setAdapter(transformAdapter);
    }

    /**
     * Falls back to a new ArgFrom when the field is null. Callers then call addUIpath on the
     * returned object, which is the shared field whenever it is set.
     */
    private FsEventStatHelper.ArgFrom getArgFrom() {
        return argFrom != null ? argFrom : new FsEventStatHelper.ArgFrom("7", "5");
    }

    /**
     * Requests the profile user's posts with both numeric arguments set to 0. Errors are ignored,
     * and a response is handled only while the view exists.
     */
    private void loadUserPosts() {
        UserManager.getInstance();

        DailyApi.getUserPosts(UserManager.getSession(), this.user.id,
                0L, 0L, new ApiListener<PostsResult>() {
                    @Override
                    public final void onResponse(PostsResult postsResult) {
                        if (viewCreated) handleResult(postsResult);
                    }

                    @Override
                    public final void onErrorResponse(VolleyError error) {
                    }
                });
    }

    private void handleResult(final PostsResult postsResult) {
        if (!viewCreated) {
            return;
        }
        handlePostsResult(postsResult);
    }

    /**
     * Shows only the newest post and caches it offline. For example, three posts give a count
     * string of 3, but only posts.get(0) is shown. An empty list returns early without calling
     * showSuccessStatus, while a null result, null data or null list falls through to it.
     */
    private void handlePostsResult(PostsResult postsResult) {
        if (postsResult != null && postsResult.data != null && postsResult.data.posts != null) {
            String postsStr = postsResult.data.posts.size() + "篇帖子";
            if (postsResult.data.posts.size() <= 0) return;
            Transforms transforms = new Transforms();
            // Converts only the first post, at index 0, and replaces all adapter items with it.
            transforms.add(TransformUtils.fromPost(postsResult.data.posts.get(0), 0));
            transformAdapter.replaceAll(transforms);
            transformAdapter.notifyDataSetChanged();
            showSuccessStatus();

            String logStr = "succ: " + postsStr + ", tagId = " + getTagId() + ", append -> " + postsResult.data.appendType;
            Logger.debug(TAG, logStr);
            // Starts room-status loading for that single post's author.
            loadRoomInfoForUsers(transforms, false);
            // The offline store runs on the IO task queue. It checks viewCreated again there
            // because the view may be gone by the time the task runs.
            runOnTaskQueue(TaskType.IO, new Runnable() {
                @Override
                public void run() {
                    if (!viewCreated) return;
                    if (transformAdapter != null && !StringUtils.isBlank(getUKey())) {
                        transformAdapter.storeOffline(getUKey());
                    }
                }
            });
            // Share listeners get the full post list, not just the first post that is shown.
            PendingShareManager.getInstance().notifyListeners(postsResult.data.posts);
            return;
        }
        showSuccessStatus();
    }

    /**
     * Registers each post author with HelloRoomInfoManager and refreshes the list when their room
     * status changes. allowForce is not read.
     */
    private void loadRoomInfoForUsers(Transforms transforms, boolean allowForce) {
        Users users = new Users();
        for (Transform transform : transforms) {
            if (transform != null && transform.post != null && transform.post.user != null) {
                users.add(transform.post.user);
                // The users list keeps growing inside the loop, so each qualifying transform calls
                // addUsers and loadHelloRoomInfo with every author collected so far. Here
                // handlePostsResult passes one transform, so there is one call.
                int[] uids = HelloRoomInfoManager.getInstance().addUsers(users);
                HelloRoomInfoManager.getInstance().loadHelloRoomInfo(uids, new HelloRoomInfoManager.RoomStatusListener() {
                    @Override
                    public final void onStatusChanged(boolean changed) {
                        if (changed) {
                            // The refresh is posted to the main handler and runs only if the view
                            // still exists at that point.
                            getMainHandler().post(new Runnable() {
                                @Override
                                public final void run() {
                                    if (!viewCreated) {
                                        return;
                                    }
                                    if (transformAdapter != null) {
                                        transformAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Logs and returns the key. It is null before onViewCreated.
     */
    protected final String getUKey() {
        Logger.debug(getClass().getSimpleName(), "getUKey: mUKey = " + this.uKey);
        return this.uKey;
    }

    /**
     * Builds the same key as onViewCreated, from user.id with a fixed tag name under USER_CENTER.
     * It throws NullPointerException if user is null.
     */
    private void setUKey() {
        Tag tag = new Tag();
        tag.tagId = user.id;
        tag.tagName = "发布";
        this.uKey = UIHelper.buildTagKey("USER_CENTER", null, tag);
        Logger.debug(getClass().getSimpleName(), "setUKey: mUKey = " + this.uKey);
    }

    /**
     * Repeats the post-header logic from createContentView, so the header can follow a changed
     * postCnt.
     */
    private void refreshPostCount() {
        if (null != user && user.postCnt > 0) {
            postHeaderLayout.setVisibility(View.VISIBLE);
            postCountText.setText(String.format(getResources().getString(R.string.s_user_center_publish_text), user.postCnt));
            checkMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    UIHelper.openUserPosts(getContext(), user);
                }
            });
        } else {
            postHeaderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Scrolls so that the post header is at the top, but only when posts exist. The scroll is
     * posted so that getTop is read after layout.
     */
    public final void showLoading() {
        if (scrollView != null && postHeaderLayout != null && user != null && user.postCnt > 0) {
            scrollView.post(new Runnable() {
                @Override
                public final void run() {
                    scrollView.scrollTo(0, postHeaderLayout.getTop());
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registers the three listeners that onDestroyView removes. Registering more than once
        // without removal would deliver events twice.
        super.onViewCreated(view, savedInstanceState);
        UserInfoNotifier.getInstance().addListener(userInfoListener);
        PublishNotifier.getInstance().addListener(this);
        InteractionManager.getInstance().addListener(interactionListener);

        // The offline cache key is built from the user id with this fixed tag name. It relies on
        // user being set from the arguments, and getUKey() returns null until this point.
        Tag tag = new Tag();
        tag.tagId = user.id;
        tag.tagName = "发布";
        this.uKey = UIHelper.buildTagKey("USER_CENTER", null, tag);
        Logger.debug(getClass().getSimpleName(), "setUKey: mUKey = " + this.uKey);
    }

    @Override
    public void onRefresh() {
        if (!viewCreated) {
            return;
        }
        loadApiData();
    }

    @Override
    public void onLoadMore() {}

    @Override
    public final void loadApiData() {
        if (user == null) return;
        presenter.loadUserInfo(user.id);
        presenter.loadAlbums(user.id);
        presenter.loadGifts(user.id, user.helloUid);
        presenter.loadUserRelation(user.id, user.helloUid);
        // Posts are loaded directly through the API, not through the presenter.
        loadUserPosts();
        presenter.selectTab((int) user.helloUid);
        presenter.loadCars(user.id, (int) user.helloUid);
        presenter.loadPage((int) user.helloUid);
        presenter.loadLevel((int) user.helloUid);
    }

    @Override
    public final void showLevel(PCS_GetUserLevelInfoRes levelInfo) {
        if (!viewCreated) {
            return;
        }
        if (this.swipeLayout != null && this.swipeLayout.isRefreshing()) {
            this.swipeLayout.setRefreshing(false);
        }
        if (gloryLevelView == null) {
            return;
        }
        // A null response hides the level section.
        if (levelInfo == null) {
            gloryLevelView.setVisibility(View.GONE);
            return;
        }

        // Only these seven user types show the section, compared without regard to case. For
        // example, "Gold" shows and "bronze" hides.
        if (!"brass".equalsIgnoreCase(levelInfo.userType) && !"silver".equalsIgnoreCase(levelInfo.userType) && !"gold".equalsIgnoreCase(levelInfo.userType)
                && !"platinum".equalsIgnoreCase(levelInfo.userType) && !"diamond".equalsIgnoreCase(levelInfo.userType) && !"king".equalsIgnoreCase(levelInfo.userType) && !"legend".equalsIgnoreCase(levelInfo.userType)) {
            gloryLevelView.setVisibility(View.GONE);
            return;
        }

        gloryLevelView.setVisibility(View.VISIBLE);
        // The level view gets isMe along with the data.
        gloryLevelView.setData(levelInfo, isMe);
    }

    @Override
    public final void showMedals(UserInfoMedalResult medalResult) {
        if (!viewCreated) {
            return;
        }
        if (medalView == null) {
            return;
        }
        // Shows the medals only for a non-empty list. A null result or empty list hides the
        // section.
        if (medalResult != null && medalResult.medals != null && medalResult.medals.size() > 0) {
            medalView.setVisibility(View.VISIBLE);
            medalView.setData(medalResult.medals);
        } else {
            medalView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void showAlbums(ArrayList<UserInfoAlbum> albums) {
        if (!viewCreated) {
            return;
        }
        if (photoAlbumView == null) {
            return;
        }
        if (this.albums != null) this.albums.clear();
        // With no albums, the section still shows on the user's own profile and is hidden for
        // others. For others, focus moves to the identity view.
        if (albums == null || albums.isEmpty()) {
            photoAlbumView.setVisibility(isMe ? View.VISIBLE : View.GONE);
            if (!isMe) {
                focusView(identityInfoView);
            }
        } else {
            photoAlbumView.setVisibility(View.VISIBLE);
            // For other users with photos, focus moves to the album view.
            if (!isMe) {
                focusView(photoAlbumView);
            }
            if (this.albums != null) this.albums.addAll(albums);
        }
        photoAlbumView.setIsMe(isMe);
        // The view gets the local mirror, not the caller's list.
        photoAlbumView.setData(this.albums);
    }

    @Override
    public final void showUserExtInfo(UserInfoData userInfoData) {
        if (!viewCreated) {
            return;
        }
        // A null result leaves the identity view as it was.
        if (userInfoData != null && identityInfoView != null) {
            identityInfoView.setData(userInfoData);
        }
    }

    @Override
    public final void showMatchInfo(QuickMatchUserInfo quickMatchUserInfo) {
        if (!viewCreated) {
            return;
        }
        if (matchView == null) {
            return;
        }
        // Shows only on the user's own profile with a non-null desc. Other users never see this
        // card.
        if (isMe && quickMatchUserInfo != null && quickMatchUserInfo.desc != null) {
            matchView.setVisibility(View.VISIBLE);
            matchView.setIsMe(true);
            matchView.setData(quickMatchUserInfo);
        } else {
            matchView.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the view focusable, including in touch mode, and requests focus, so the scroll view
     * brings it into view.
     */
    private static void focusView(View view) {
        if (view != null) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
    }

    @Override
    public final void showAnalysisCard(MatchUserInfoAnalysisResult result) {
        if (!viewCreated) {
            return;
        }
        // A null result or null data keeps the previously stored analysis.
        if (result != null && result.data != null) {
            analysisData = result.data;
        }
    }

    @Override
    public final void onAlbumsDeleted() {
        if (!viewCreated) {
            return;
        }
        if (null != presenter && null != user) {
            presenter.loadGifts(user.id, user.helloUid);
        }
    }

    @Override
    public final void showGifts(List<GiftInfo> giftInfos) {
        if (!viewCreated) {
            return;
        }
        if (giftView == null) {
            return;
        }
        giftView.setIsMe(isMe);
        // setIsMe runs first. Data is set only while an activity is attached and the fragment is
        // not detached. The refresh spinner stops either way.
        if (getAttachActivity() != null && !isDetached()) {
            giftView.setData(giftInfos);
        }
        if (this.swipeLayout != null && this.swipeLayout.isRefreshing()) {
            this.swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public final void showCars(List<GarageCarInfoV2> carInfos) {
        if (!viewCreated) {
            return;
        }
        if (carView == null) {
            return;
        }
        carView.setIsMe(isMe);
        // Same pattern as showGifts, but for the car view.
        if (getAttachActivity() != null && !isDetached()) {
            carView.setData(carInfos);
        }
        if (this.swipeLayout != null && this.swipeLayout.isRefreshing()) {
            this.swipeLayout.setRefreshing(false);
        }
    }

    public final void showEmpty() {
        if (this.swipeLayout == null) {
            return;
        }
        // After a 10 ms delay, the spinner is set to refreshing, provided the view still exists
        // then.
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (!viewCreated) {
                    return;
                }
                if (swipeLayout != null) {
                    swipeLayout.setRefreshing(true);
                }
            }
        }, 10L);
    }

    public final void setGiftBoardFlag(boolean show) {
        giftBoardFlag = show;
    }

    /**
     * Reloads the user relation when both the presenter and the user are set.
     */
    public final void isSubscribeType() {
        if (null != presenter && null != user) {
            presenter.loadUserRelation(user.id, user.helloUid);
        }
    }

    /**
     * Asks for confirmation and then passes the chosen indexes to presenter.deleteAlbums.
     * Canceling does nothing.
     */
    private void confirmDeleteImages(ArrayList<Integer> indexList) {
        if (getAttachActivity() == null) return;
        // Returns early when getAttachActivity is null, then uses the attachActivity field and the
        // context for the dialog text.
        DialogUtils.showAlertDialogPersistent(attachActivity, 2,
                context.getResources().getString(R.string.s_user_center_delete_image_text), true, new DialogUtils.NoticeChoiceCallback() {
                    @Override
                    public final void onPositiveClick(Dialog dialog) {
                        if (presenter != null && indexList != null) {
                            presenter.deleteAlbums(indexList);
                        }
                    }

                    @Override
                    public final void onNegativeClick(Dialog dialog) {
                    }

                    @Override
                    public final void onNeutralClick() {
                    }
                });
    }

    @Override
    public final void onImageChooseFinished() {
    }

    @Override
    public final void onPublishRequest(Configuration configuration) {
        if (!viewCreated) {
            return;
        }
        PublishNotifier.getInstance();
        if (!PublishNotifier.isTargetUi(configuration, TAG)) {
            return;
        }
        if (MainFragment.getInstance() == null) {
            return;
        }
        LoadToastManager.getInstance().show(getAttachActivity());
        LoadToastManager.getInstance().hide();
    }

    @Override
    public final void onPublishFinished(Configuration configuration) {
        if (!viewCreated) {
            return;
        }
        PublishNotifier.getInstance();
        if (!PublishNotifier.isTargetUi(configuration, TAG)) {
            return;
        }
        if (MainFragment.getInstance() == null) {
            return;
        }
        isUploading = false;
        LoadToastManager.getInstance().dismiss();

        if (null != presenter) {
            presenter.loadGifts(user.id, user.helloUid);
        }
    }

    @Override
    public final void onPublishFailed(String errorMessage, Configuration configuration) {
        if (!viewCreated) {
            return;
        }
        PublishNotifier.getInstance();
        if (!PublishNotifier.isTargetUi(configuration, TAG)) {
            return;
        }
        if (MainFragment.getInstance() == null) {
            return;
        }
        isUploading = false;
        LoadToastManager.getInstance().cancel();
    }

    @Override
    public final void onChooseCancelled() {
    }

    /**
     * Sets the presenter through checkNotNull, the same way setPresenter does.
     */
    private void bindPresenter(UserCenterContract.Presenter presenter) {
        this.presenter = $Gson$Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (userInfoListener != null) {
            UserInfoNotifier.getInstance().removeListener(userInfoListener);
        }
        InteractionManager.getInstance().removeListener(interactionListener);
        if (isNotNull(swipeLayout)) {
            // Clearing both listeners stops refresh and load-more callbacks after the view is
            // gone. The header view is destroyed only when it is a DrararioRefreshHeaderView.
            swipeLayout.setOnRefreshListener(null);
            swipeLayout.setOnLoadMoreListener(null);
            View header = swipeLayout.findViewById(com.yy.huanju.R.id.swipe_refresh_header);
            if (header instanceof DrararioRefreshHeaderView) {
                ((DrararioRefreshHeaderView) header).destroy();
            }
            swipeLayout = null;
        }
        if (photoAlbumView != null) {
            photoAlbumView = null;
        }
        if (identityInfoView != null) {
            identityInfoView = null;
        }
        if (gloryLevelView != null) {
            gloryLevelView = null;
        }
        if (giftView != null) {
            giftView = null;
        }
        if (unusedStrings != null) {
            unusedStrings.clear();
            unusedStrings = null;
        }
        if (albums != null) {
            albums.clear();
        }
        // The publish listener is removed last, after the other listeners and views are cleaned
        // up.
        PublishNotifier.getInstance().removeListener(this);
    }

    @Override
    public final boolean canScrollVertically(int direction) {
        return scrollView != null && scrollView.canScrollVertically(direction);
    }

    @Override
    public final void onFlingOver(int delta, long duration) {
        if (scrollView != null) {
            scrollView.smoothScrollBy(0, delta);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (giftBoard != null) {
            giftBoard.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Handles clicks on the items of the post feed.
    private final class PostItemListener extends EmptyTransformListener {
        @Override
        public final void onTransformAction(View v, Transform transform) {
            if (viewCreated && v != null && transform != null) {
                TransformItemDispatch.dispatch(getAttachActivity(), v, transform, uiType);
            }
        }

        /**
         * A tap and a long-press on a topic both open it by topic.
         */
        @Override
        public final void onTopicAction(View view, Topic topic) {
            if (topic != null) {
                UIHelper.openTopicById(getAttachActivity(), topic, null);
            }
        }

        @Override
        public final void onTopicLongPressed(View view, Topic topic) {
            if (topic != null) {
                UIHelper.openTopicById(getAttachActivity(), topic, null);
            }
        }

        @Override
        public final void onTransformLongPressed(View view, Transform transform) {
            if (!viewCreated) {
                return;
            }
            FsEventStatHelper.ArgFrom from = getArgFrom();
            from.addUIpath("12");
            if (transform != null && transform.post != null) {
                UIHelper.openUserHomeById(getAttachActivity(), transform.post.authorId, true, false, from);
            }
        }

        @Override
        public final void onTransformSelected(View view, View childView, Transform transform) {
            if (!viewCreated) {
                return;
            }
            if (getAttachActivity() != null && transform != null && transform.post != null) {
                ShareManager.getInstance().showShareDialog(getAttachActivity(), transform.post, false);
            }
        }

        @Override
        public final void onTransformShare(View view, Transform transform) {
            if (!viewCreated) {
                return;
            }
            if (transform != null && transform.post != null) {
                UIHelper.openComment(getAttachActivity(), transform.post);
            }
        }

        @Override
        public final void onTransformAltSelected(View view, View childView, Transform transform) {
            if (!viewCreated) {
                return;
            }
            if (transform == null || transform.post == null) {
                return;
            }
            InteractionManager.getInstance().clickPostLike(getAttachActivity(), (TransformItemView) view, transform.post);
        }

        @Override
        public final void onTransformPreview(View view, View childView, Transform transform) {
            if (!viewCreated) {
                return;
            }
            if (transform == null || transform.post == null) {
                return;
            }
            InteractionManager.getInstance().clickPostPraise(getAttachActivity(), (TransformItemView) null, transform.post);
        }

        @Override
        public final void onTransformCompare(View view, View childView, Transform transform) {
            if (!viewCreated) {
                return;
            }
            if (!UserCenterDataFragment.isFeatureEnabled()) {
                UIHelper.checkLoginAndOpen(getAttachActivity());
                return;
            }
            if (transform != null && transform.post != null && transform.post.hasGodComment()) {
                Comment comment = transform.post.comments.get(0);
                InteractionManager.getInstance().clickCommentPraise(getAttachActivity(), (TransformItemView) view, transform.post, comment.id, comment.isUp(), true);
            }
        }

        @Override
        public final void onPostSelected(View view, View childView, Post post) {
            if (!viewCreated) {
                return;
            }
            if (!UserCenterDataFragment.isFeatureEnabled()) {
                UIHelper.checkLoginAndOpen(getAttachActivity());
                return;
            }
            if (post != null) {
                PublishNotifier.getInstance();
                Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
                builder.setReleaseToPostId(post.id).setCameraFrom(2).setTargetUIBack(Configuration.UIMainFragment);
                Configuration configuration = builder.build();
                UIHelper.openReleaseForwardPost(getActivity(), post, configuration);
            }
        }

        @Override
        public final void onPostLongPressed(View view, View childView, Post post) {
            if (!viewCreated) {
                return;
            }
            if (post != null && post.typeRepost() && post.repost != null && post.repost.metaExtra != null) {
                if (post.repost.metaExtra.typeVideo()) {
                    UIHelper.openVideoPost(getAttachActivity(), post.repost, new Bundle());
                } else if (post.repost.metaExtra.typeAudio()) {
                    UIHelper.openAudioPost(getAttachActivity(), post.repost, new Bundle());
                } else {
                    String title = getActivity().getString(R.string.s_ui_title_post_detail);
                    UIHelper.openWebViewPost(getAttachActivity(), post.repost, post.repost.url(), title, true);
                }
            }
        }

        @Override
        public final void onTransformDismiss(View view, Transform transform) {
            if (!viewCreated) {
                return;
            }
            if (!UserCenterDataFragment.isFeatureEnabled()) {
                UIHelper.checkLoginAndOpen(getAttachActivity());
                return;
            }
            FsEventStatHelper.ArgFrom from = getArgFrom();
            from.addUIpath("12");
            Post post = transform == null ? null : transform.post;
            if (post != null) {
                UIHelper.openUserHomeById(getAttachActivity(), post.authorId, true, false, from);
            }
        }

        @Override
        public final void onTransformExpand(View view, Transform transform) {
            if (!viewCreated) {
                return;
            }
            Post post = transform == null ? null : transform.post;
            if (post != null) {
                Topic topic = new Topic();
                topic.id = post.tagId;
                UIHelper.openTopicById(getAttachActivity(), topic, null);
            }
        }

        @Override
        public final void onTransformCollapse(View view, Transform transform) {
            if (!viewCreated) {
                return;
            }
            if (transform != null && transform.post != null && transform.post.user != null) {
                if (getAttachActivity() == null) return;
                DrararioHelloAdapter.getInstance().enterRoomOfUser((FragmentActivity) getAttachActivity(),
                        ModelConverter.toUserModel(transform.post.user),
                        6,
                        new DrararioHelloAdapter.ResultCallback2() {
                            @Override
                            public final void onSuccess2(Object ignore) {
                                ToastUtils.show(getString(R.string.s_enter_room_success), Toast.LENGTH_SHORT);
                            }

                            @Override
                            public final void onFailed(int code) {
                            }
                        });
            }
        }

        @Override
        public final void onTransformLoad(View view, Transform transform) {
            if (!viewCreated) {
                return;
            }
            if (!UserCenterDataFragment.isFeatureEnabled()) {
                UIHelper.checkLoginAndOpen(getAttachActivity());
                return;
            }
            if (transform != null && transform.post != null && transform.post.user != null) {
                FsEventStatHelper.ArgFrom from = getArgFrom();
                from.addUIpath("12");
                UIHelper.openPostById(getAttachActivity(), transform.post.user.helloUid, from);
            }
        }
    }
}
