/*
 * Declares the profile edit contract as View and Presenter interfaces without code. The View side
 * gets the edit result, option values, user info and a boolean save state. The Presenter side
 * loads options and info, saves the profile and cancels the edit.
 */
package com.drarario.daily.user.info.contract;

import com.drarario.daily.api.model.UserInfoData;
import com.drarario.daily.api.model.UserInfoEditResult;
import com.drarario.daily.api.model.UserInfoValue;
import com.drarario.daily.base.LegacyListener;
import com.drarario.daily.base.MvpView;

import java.util.ArrayList;

public interface UserInfoEditContract {

    /**
     * Declares no members.
     */
    interface Marker {
    }

    interface View extends MvpView<Presenter> {

        void showEditResult(UserInfoEditResult result);

        void showInfoValues(ArrayList<UserInfoValue> infoValues);

        void showUserInfo(UserInfoData userInfoData);

        void showSaveState(boolean success);
    }

    interface Presenter extends LegacyListener {

        void loadEditOptions();

        void loadEditInfo(long uid, long targetId);

        /**
         * Height, weight, education, emotion and car ids are strings, the other five option ids
         * are ints, and professions come as a string list.
         */
        void saveProfile(String heightId, String weightId, String eduId, int bodyid, int dietaryid, int drinkid,
                         int smokeid, ArrayList<String> professions, String emotionId, String carId, int houseId);

        void cancelEdit();
    }

}
