/*
 * Applies a fetched IM config to the settings fragment. The config value becomes its selected mode
 * and the check arrows are redrawn. Errors are ignored.
 */
package com.drarario.daily.settings;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.ImConfigResult;
import com.drarario.daily.api.request.ApiListener;

final class ImConfigListener implements ApiListener {
    final SettingImFragment fragment;

    ImConfigListener(SettingImFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Object obj) {
        ImConfigResult result = (ImConfigResult) obj;
        if (result != null && result.data != null) {
            fragment.selectedMode = result.data.config;
            // False only redraws the rows; true would post the just-loaded mode straight back.
            fragment.updateSelection(false);
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
