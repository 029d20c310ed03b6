/*
 * Shows the data section of a profile: post count, photo album, match info and an analysis card
 * dialog, acting as the View side of a presenter contract. load stores the user, works out whether
 * it is the signed-in account, and asks the presenter for user, album, follow, match and analysis
 * data; each result comes back through a show method that updates one child view. UserInfoNotifier
 * hide and show events reload match info or follow state for the stored user, and UserManager user
 * changes refresh the post count. Listeners are registered when the view is set up and removed in
 * releaseView, which the owner calls when the header is discarded.
 */
package com.drarario.daily.user.info;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.MatchUserInfoAnalysisResult;
import com.drarario.daily.api.model.QuickMatchUserInfo;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.UserInfoAlbum;
import com.drarario.daily.api.model.UserInfoData;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.ui.header.HeaderView;
import com.drarario.daily.ui.photopicker.model.PhotoModel;
import com.drarario.daily.user.info.notifier.UserInfoNotifier;
import com.drarario.daily.user.info.contract.UserInfoDisplayContract;
import com.drarario.daily.user.info.presenter.UserInfoPresenter;
import com.drarario.daily.user.info.view.UserCenterDataIdentityInfoView;
import com.drarario.daily.user.info.view.UserCenterDataMatchView;
import com.drarario.daily.user.info.view.UserCenterDataPhotoAlbumView;
import com.drarario.daily.util.DialogUtils;
import com.drarario.xiaozu.R;

import java.util.ArrayList;

/**
 * Profile header showing post count, photo album, match info and analysis card. Data arrives
 * through the presenter's View callbacks after load().
 */
public class UserInfoHeaderView extends LinearLayout implements HeaderView, UserInfoDisplayContract.View {

    private static final String TAG = UserInfoHeaderView.class.getSimpleName();

    private UserCenterDataIdentityInfoView mUserInfoView;
    private UserCenterDataPhotoAlbumView mPhotoAlbumView;
    /**
     * Backing list for both the album view and photo preview; it is cleared and refilled on each
     * album result instead of being replaced.
     */
    private ArrayList<UserInfoAlbum> mUserInfoAlbums = new ArrayList<UserInfoAlbum>();
    private UserCenterDataMatchView mInfoMatchView;
    private TextView                mPostCountTv;
    /**
     * Latest non-null analysis payload; the match view click shows its dialog only from this
     * value.
     */
    private MatchUserInfoAnalysisResult.Data analysisCardData;
    /**
     * Set in load before any presenter call, and read by the album and match callbacks to choose
     * visibility.
     */
    private boolean isMe;

    private HeaderParam mHeadParam;

    private User mUser;
    private UserInfoDisplayContract.Presenter mUserInfoHeaderViewPresenter;

    /**
     * Any user change reported by UserManager refreshes the post count from that user.
     */
    private UserManager.EmptyUserListener onUserSessionChange = new UserManager.EmptyUserListener() {
        @Override
        public void onUserInfoChanged(final User user) {
            setPostCount(user);
        }
    };

    /**
     * Notifier hide reloads match info and show reloads follow state, both only after load has
     * stored a user.
     */
    private UserInfoNotifier.Adapter onUserCenterDataChange = new UserInfoNotifier.Adapter() {
        @Override
        public void onHide() {
            if (mUser != null && mUserInfoHeaderViewPresenter != null) {
                mUserInfoHeaderViewPresenter.loadMatchInfo(mUser.id, mUser.helloUid);
            }
        }

        @Override
        public void onShow() {
            if (mUser != null && mUserInfoHeaderViewPresenter != null) {
                mUserInfoHeaderViewPresenter.loadFollowState(mUser.id, mUser.helloUid);
            }
        }
    };

    public UserInfoHeaderView(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
    }

    public UserInfoHeaderView(Context context) {
        this(context, null);
        initView();
    }

    /**
     * The presenter is created with this view before listeners are registered and children are
     * built; setPresenter can later replace it.
     */
    protected void initView() {
        mUserInfoHeaderViewPresenter = new UserInfoPresenter(this);
        UserInfoNotifier.getInstance().addListener(this.onUserCenterDataChange);
        UserManager.getInstance().addUserListener(this.onUserSessionChange);
        buildView();
    }

    @Override
    public void setPresenter(UserInfoDisplayContract.Presenter presenter) {
        // Gson's checkNotNull throws NullPointerException for a null presenter, so the previous
        // presenter is never overwritten with null.
        mUserInfoHeaderViewPresenter = com.google.gson.internal.$Gson$Preconditions.checkNotNull(presenter);
    }

    private void addChildViewTo(View childView) {
        addView(childView);
    }

    /**
     * Unregisters both listeners added in initView and drops all children.
     */
    @Override
    public void releaseView() {
        UserInfoNotifier.getInstance().removeListener(this.onUserCenterDataChange);
        UserManager.getInstance().removeUserListener(this.onUserSessionChange);
        removeAllViews();
    }

    /**
     * Clears existing children first, so calling it again replaces the section instead of stacking
     * a second copy.
     */
    @Override
    public void buildView() {
        setOrientation(VERTICAL);
        setVisibility(VISIBLE);
        removeAllViews();
        // With a null parent the layout root gets default LinearLayout params when added, not the
        // params declared in its XML.
        View userInfoView = LayoutInflater.from(getContext()).inflate(R.layout.view_user_info_data, null);
        mPostCountTv = (TextView) userInfoView.findViewById(R.id.post_count_text_view);
        mInfoMatchView = (UserCenterDataMatchView) userInfoView.findViewById(R.id.user_center_match_view);
        mInfoMatchView.setFocusable(true);
        mInfoMatchView.setFocusableInTouchMode(true);
        mInfoMatchView.requestFocus();
        mInfoMatchView.setOnMatchViewClickListener(new UserCenterDataMatchView.OnMatchViewClickListener() {
            @Override
            public void onMatchViewClick() {
                // Nothing happens until an analysis result with a non-empty summary has arrived.
                if (analysisCardData != null && !TextUtils.isEmpty(analysisCardData.summary)) {
                    DialogUtils.showMatchAttributeDialog(getAttachActivity(), true, analysisCardData, new DialogUtils.NoticeChoiceCallback() {
                        @Override
                        public void onPositiveClick(Dialog d) {
                            UIHelper.openInsideCardDefault((Context) getAttachActivity());
                        }

                        @Override
                        public void onNegativeClick(Dialog d) {
                        }

                        @Override
                        public void onNeutralClick() {
                        }
                    });
                }
            }
        });
        mPhotoAlbumView = (UserCenterDataPhotoAlbumView) userInfoView.findViewById(R.id.user_center_photo_view);
        mPhotoAlbumView.setShowEditView(false);
        mPhotoAlbumView.setOnItemClickListener(new UserCenterDataPhotoAlbumView.OnPhotoAlbumActionListener() {
            @Override
            public void onItemClick(int position) {
                // Preview models are rebuilt from the current album list on each tap, skipping
                // null entries, with the large image as original and the small one as cache path.
                ArrayList<PhotoModel> photoModels = new ArrayList<PhotoModel>();
                for (UserInfoAlbum userInfoAlbum : mUserInfoAlbums) {
                    if (userInfoAlbum == null) continue;
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.setChecked(true);
                    photoModel.setOriginalPath(userInfoAlbum.largeImg);
                    photoModel.setCachePath(userInfoAlbum.img);
                    photoModels.add(photoModel);
                }
                UIHelper.openPhotoPreview(getAttachActivity(), photoModels, null, position);
            }

            @Override
            public void onDeleteClick(int position) {
            }

            @Override
            public void onAddImageClick() {
            }
        });

        mUserInfoView = (UserCenterDataIdentityInfoView) userInfoView.findViewById(R.id.user_center_identity_info_view);
        addChildViewTo(userInfoView);
    }

    /**
     * A null param returns before anything changes; a param without a user is stored but starts no
     * loading.
     */
    @Override
    public void load(HeaderParam param) {
        if (param == null) {
            return;
        }
        this.mHeadParam = param;
        if (this.mHeadParam.user == null) {
            return;
        }
        this.mUser = this.mHeadParam.user;
        // Computed before the presenter calls, because their results read isMe to choose what to
        // show.
        this.isMe = UserManager.getInstance().isUserOrHello(mUser.id, mUser.helloUid);
        this.mUserInfoHeaderViewPresenter.loadUser(mUser.id);
        this.mUserInfoHeaderViewPresenter.loadAlbumList(mUser.id);
        this.mUserInfoHeaderViewPresenter.loadFollowState(mUser.id, mUser.helloUid);
        this.mUserInfoHeaderViewPresenter.loadMatchInfo(mUser.id, mUser.helloUid);
        this.mUserInfoHeaderViewPresenter.loadAnalysis(mUser.id, mUser.helloUid);
    }

    /**
     * A null user or a count of zero or below hides the text; otherwise the count fills the
     * resource format.
     */
    public void setPostCount(User user) {
        if (user != null && user.postCnt > 0) {
            mPostCountTv.setVisibility(VISIBLE);
            mPostCountTv.setText(String.format(getResources().getString(R.string.s_user_center_publish_text), user.postCnt));
        } else {
            mPostCountTv.setVisibility(GONE);
        }
    }

    /**
     * Null data is ignored, so the identity view keeps any earlier content.
     */
    @Override
    public void showUserExtInfo(UserInfoData data) {
        if (mUserInfoView == null) return;
        if (data != null) {
            mUserInfoView.setData(data);
        }
    }

    @Override
    public void showUserAlbums(ArrayList<UserInfoAlbum> userInfoAlbums) {
        if (mPhotoAlbumView == null) return;
        if (this.mUserInfoAlbums != null) this.mUserInfoAlbums.clear();
        // With no albums the view stays visible only on the user's own profile, and for other
        // users it is hidden.
        if (userInfoAlbums == null || userInfoAlbums.isEmpty()) {
            mPhotoAlbumView.setVisibility(!isMe ? GONE : VISIBLE);
        } else {
            mPhotoAlbumView.setVisibility(VISIBLE);
            if (this.mUserInfoAlbums != null) this.mUserInfoAlbums.addAll(userInfoAlbums);
        }
        // The album view receives the shared list even when empty, so earlier photos are cleared
        // from it.
        mPhotoAlbumView.setIsMe(isMe);
        mPhotoAlbumView.setData(mUserInfoAlbums);
    }

    @Override
    public void showUserInfoMatch(QuickMatchUserInfo userInfo) {
        if (mInfoMatchView == null) return;
        // Match info is shown only on the user's own profile and only when a description is
        // present; every other case hides it.
        if (isMe && userInfo != null && userInfo.desc != null) {
            mInfoMatchView.setVisibility(VISIBLE);
            mInfoMatchView.setIsMe(true);
            mInfoMatchView.setData(userInfo);
        } else {
            mInfoMatchView.setVisibility(GONE);
        }
    }

    @Override
    public void showUserInfoAnalysisCard(MatchUserInfoAnalysisResult userInfoAnalysisCard) {
        // A null result or payload keeps the previous card data rather than clearing it.
        if (userInfoAnalysisCard != null && userInfoAnalysisCard.data != null) analysisCardData = userInfoAnalysisCard.data;
    }

    @Override
    public void showUserInfo(User user) {
        setPostCount(user);
    }

    /**
     * Casts the context, so a non-Activity context throws ClassCastException here.
     */
    @Override
    public Activity getAttachActivity() {
        return (Activity) getContext();
    }

}
