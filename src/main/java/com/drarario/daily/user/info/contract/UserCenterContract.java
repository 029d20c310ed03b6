/*
 * Declares the user center contract as nested interfaces with no code or state of their own. The
 * View side receives results through show methods and one callback taking no arguments, while the
 * Presenter side takes requests keyed by long user ids, int page, level or tab values, or a list
 * of album ids. Implementations decide when each call happens.
 */
package com.drarario.daily.user.info.contract;

import com.drarario.daily.api.model.MatchUserInfoAnalysisResult;
import com.drarario.daily.api.model.QuickMatchUserInfo;
import com.drarario.daily.api.model.UserInfoAlbum;
import com.drarario.daily.api.model.UserInfoData;
import com.drarario.daily.api.model.UserInfoMedalResult;
import com.drarario.daily.base.LegacyListener;
import com.drarario.daily.base.MvpView;
import com.yy.sdk.module.gift.GarageCarInfoV2;
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.protocol.userinfo.PCS_GetUserLevelInfoRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract for the user center screen. It pairs a View display side with its Presenter.
 */
public interface UserCenterContract {

    /**
     * Declares no members.
     */
    interface Marker {
    }

    /**
     * View is bound to Presenter through MvpView, and each show method takes one loaded result.
     */
    interface View extends MvpView<Presenter> {

        void onAlbumsDeleted();

        void showUserExtInfo(UserInfoData userInfoData);

        void showAnalysisCard(MatchUserInfoAnalysisResult value);

        void showMatchInfo(QuickMatchUserInfo value);

        void showMedals(UserInfoMedalResult value);

        void showAlbums(ArrayList<UserInfoAlbum> albums);

        void showGifts(List<GiftInfo> gifts);

        void showCars(List<GarageCarInfoV2> cars);

        void showLevel(PCS_GetUserLevelInfoRes levelInfo);

    }

    /**
     * Extends LegacyListener, so an implementation must also meet that interface.
     */
    interface Presenter extends LegacyListener {

        void loadUserInfo(long uid);

        /**
         * Takes two long ids, the current user and the target.
         */
        void loadUserRelation(long uid, long targetId);

        void loadPage(int page);

        /**
         * Album ids are passed as Integer objects in an ArrayList.
         */
        void deleteAlbums(ArrayList<Integer> albumIds);

        void loadAlbums(long targetId);

        void loadLevel(int level);

        void loadGifts(long uid, long targetId);

        void loadCars(long uid, long targetId);

        /**
         * Takes the tab position as an int.
         */
        void selectTab(int pos);
    }

}
