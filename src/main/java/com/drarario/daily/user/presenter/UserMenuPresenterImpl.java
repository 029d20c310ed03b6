/*
 * Presenter for the user menu. It registers with the view on construction, and loadMenu sends a
 * signed GET with the session and passes the parsed UserMenuDataResult to the view while one is
 * attached. detach clears the view so later responses are dropped, and failures never reach the
 * view.
 */
package com.drarario.daily.user.presenter;

import com.android.volley.VolleyError;
import com.drarario.daily.FromSource;
import com.drarario.daily.api.model.UserMenuDataResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.user.contract.UserMenuContract.UserMenuPresenter;
import com.drarario.daily.user.contract.UserMenuContract.UserMenuView;

public final class UserMenuPresenterImpl implements UserMenuPresenter {

    UserMenuView view;

    public UserMenuPresenterImpl(UserMenuView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadMenu() {
        String session = UserManager.getInstance().getSession();
        ApiListener listener = new ApiListener() {
            @Override
            public final void onResponse(Object object) {
                UserMenuDataResult result = (UserMenuDataResult) object;
                if (view != null) {
                    view.showMenu(result);
                }
            }

            @Override
            public final void onErrorResponse(VolleyError error) {

            }
        };
        // 服务端接口
        RequestWrapper wrapper = new RequestWrapper<>(
                "qutoutiao_menu",
                FromSource.getRequestConfiguration().getAppRequestFrom());
        wrapper.addParam("s", session);
        wrapper.addParam("t", wrapper.sign());
        // Parameters go into the URL only after t is added, and the GET is built from getUrl. The
        // POST presenters instead pass params separately with getFullUrl and also apply DailyApi's
        // default retry policy, which this request does not use.
        wrapper.appendParamsToUrl();

        GetRequest getRequest = new GetRequest(wrapper.getUrl(), new UserMenuDataResult(), listener);
        wrapper.setRequest(getRequest);

        wrapper.send();
    }

    @Override
    public void detach() {
        if (view != null) {
            view = null;
        }
    }
}
