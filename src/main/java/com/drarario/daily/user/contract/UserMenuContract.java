/*
 * Defines the user menu contract: the presenter loads the menu, and the view displays the
 * UserMenuDataResult that comes back.
 */
package com.drarario.daily.user.contract;

import com.drarario.daily.api.model.UserMenuDataResult;
import com.drarario.daily.base.LegacyListener;
import com.drarario.daily.base.MvpView;

public interface UserMenuContract {
    interface UserMenuMarker {
    }

    interface UserMenuPresenter extends LegacyListener {
         void loadMenu();
    }

    interface UserMenuView extends MvpView<UserMenuPresenter> {

        void showMenu(UserMenuDataResult result);
    }

}
