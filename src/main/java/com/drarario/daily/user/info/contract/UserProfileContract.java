/*
 * Declares the profile contract as View and Presenter interfaces with no code. The View side gets
 * level info, extended info, a user result with a boolean flag, video coin and match results and a
 * follow state. The Presenter side takes long user ids, a User to save, a follow target with a
 * boolean, and int page and tab values.
 */
package com.drarario.daily.user.info.contract;

import com.drarario.daily.api.model.QuickMatchUserInfo;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.UserInfoData;
import com.drarario.daily.api.model.UserResult;
import com.drarario.daily.api.model.VideoCoinResult;
import com.drarario.daily.base.LegacyListener;
import com.drarario.daily.base.MvpView;
import com.yy.sdk.protocol.userinfo.PCS_GetUserLevelInfoRes;

/**
 * Contract for the user profile screen, pairing View with Presenter.
 */
public interface UserProfileContract {

    /**
     * Declares no members.
     */
    interface Marker {
    }

    interface View extends MvpView<Presenter> {

        void showLevel(PCS_GetUserLevelInfoRes levelInfo);

        void showUserExtInfo(UserInfoData userInfoData);

        /**
         * The boolean travels alongside the result; the interface leaves its handling to the
         * implementation.
         */
        void showUserResult(UserResult userResult, boolean cacheOrNet);

        void showVideoCoin(VideoCoinResult result2);

        void showMatchInfo(QuickMatchUserInfo value);

        void showFollowState(boolean isFollow);

    }

    interface Presenter extends LegacyListener {

        void loadUserInfo(long uid);

        void loadVideoCoin(long uid);

        void saveUser(User user);

        void loadRelation(long uid, long targetId);

        /**
         * The boolean picks follow or unfollow for the long target id.
         */
        void followUser(long target, boolean follow);

        void loadPage(int page);

        /**
         * Takes the tab as an int.
         */
        void setTab(int tab);
    }

}
