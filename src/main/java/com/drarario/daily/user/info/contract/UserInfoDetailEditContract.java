/*
 * Declares the detail edit contract as nested View and Presenter interfaces without code. The View
 * side has methods for results, picker items, loading and empty states, values, user info, albums
 * and an album deletion callback. The Presenter side takes long ids for loading, string paths for
 * uploads and album ids for deletion, and has methods to reset, submit and cancel the form.
 */
package com.drarario.daily.user.info.contract;

import com.drarario.daily.api.model.UserInfoAlbum;
import com.drarario.daily.api.model.UserInfoData;
import com.drarario.daily.api.model.UserInfoEditResult;
import com.drarario.daily.api.model.UserInfoValue;
import com.drarario.daily.base.LegacyListener;
import com.drarario.daily.base.MvpView;
import com.drarario.daily.ui.d.PickerItem;

import java.util.ArrayList;

public interface UserInfoDetailEditContract {

    /**
     * Declares no members.
     */
    interface Marker {
    }

    interface View extends MvpView<Presenter> {

        void showEditResult(UserInfoEditResult result);

        void showItems(ArrayList<PickerItem> items);

        void showLoading();

        void showEmpty();

        void showInfoValues(ArrayList<UserInfoValue> infoValues);

        void showUserInfo(UserInfoData userInfoData);

        void showAlbums(ArrayList<UserInfoAlbum> albums);

        void onAlbumsDeleted();
    }

    interface Presenter extends LegacyListener {

        void loadOptions();

        void loadDetail(long uid, long targetId);

        void loadTagState(long uid, long targetId);


        /**
         * Photos are passed as string paths in an ArrayList.
         */
        void uploadAlbumPhotos(ArrayList<String> paths);

        /**
         * Takes four strings, four int option ids, a list of tag strings, two more strings and an
         * int, in this order.
         */
        void saveDetail(String monologue, String spouseCriteria, String profession, String interests,
                int bodyId, int dietId, int drinkId, int smokeId, ArrayList<String> tags,
                String dditScheID, String rcmdPlace, int withFriendTime);

        void deleteAlbums(ArrayList<Integer> ids);

        void resetForm();

        void submitForm();

        void cancelForm();
    }

}
