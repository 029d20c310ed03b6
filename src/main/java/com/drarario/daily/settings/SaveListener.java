/*
 * Reports a completed IM config save by showing a short save-success toast. Error responses are
 * dropped with no message.
 */
package com.drarario.daily.settings;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drarario.daily.api.request.ApiListener;

import sg.bigo.common.ToastUtils;

final class SaveListener implements ApiListener {
    final SettingImFragment fragment;

    SaveListener(SettingImFragment settingImFragment) {
        this.fragment = settingImFragment;
    }

    @Override
    public final void onResponse(Object obj) {
        showSaveSuccess();
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
    }

    /**
     * Uses no fragment state and shows the save-success text briefly.
     */
    private static void showSaveSuccess() {
        ToastUtils.show("保存成功", Toast.LENGTH_SHORT);
    }
}
