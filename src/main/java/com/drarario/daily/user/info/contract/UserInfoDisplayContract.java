/*
 * Declares the display contract as View and Presenter interfaces with no code. The View side gets
 * user, extended info, album, match and analysis results through show methods. The Presenter side
 * takes long ids: a single target id or a user and target pair.
 */
package com.drarario.daily.user.info.contract;

import com.drarario.daily.api.model.MatchUserInfoAnalysisResult;
import com.drarario.daily.api.model.QuickMatchUserInfo;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.UserInfoAlbum;
import com.drarario.daily.api.model.UserInfoData;
import com.drarario.daily.base.LegacyListener;
import com.drarario.daily.base.MvpView;

import java.util.ArrayList;

public interface UserInfoDisplayContract {

    /**
     * Declares no members.
     */
    interface Marker {
    }

    interface View extends MvpView<Presenter> {

        void showUserExtInfo(UserInfoData userInfoData);

        void showUserAlbums(ArrayList<UserInfoAlbum> albums);

        void showUserInfo(User user);

        void showUserInfoMatch(QuickMatchUserInfo value);

        void showUserInfoAnalysisCard(MatchUserInfoAnalysisResult value);
    }

    /**
     * Extends LegacyListener; the load methods take long ids only.
     */
    interface Presenter extends LegacyListener {

        void loadAlbumList(long targetId);

        void loadUser(long targetId);

        void loadFollowState(long uid, long targetId);

        void loadAnalysis(long uid, long targetId);

        void loadMatchInfo(long uid, long targetId);
    }

}
