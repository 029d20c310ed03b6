/*
 * Hosts the user info editing fragment and logs one statistics event on open when the entry UI
 * path contains a known marker. It also routes the back key to the fragment's leave confirmation.
 */
package com.drarario.daily.user.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;
import com.drarario.daily.logic.stats.FsEventStatHelper;

import java.util.HashMap;
import java.util.Map;

public class UserEditInfoFragmentActivity extends UIEmbedFragmentActivity {

    private static final String TAG = UserEditInfoFragmentActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FsEventStatHelper.ArgFrom from = (FsEventStatHelper.ArgFrom) getIntent().getSerializableExtra("param_ui_path_start_from");
        // An extra that is missing or has no paths counts as no entry path, and uipath then stays
        // empty.
        boolean hasFrom = (from!=null && from.paths.size()>0)?true:false;
        String uipath = hasFrom?from.getUIpath():"";

        // The "51" check runs first, so a path containing both markers logs the first event id.
        boolean from51 = ((hasFrom && uipath.contains("51"))?true:false);
        boolean from52 = ((hasFrom && uipath.contains("52"))?true:false);

        // pick the stat event from the entry ui path
        String eventId = "";
        if(from51) {
            eventId = "060202020";
        } else if(from52) {
            eventId = "060202019";
        }

        // Paths containing neither marker log nothing.
        if(!TextUtils.isEmpty(eventId)) {
            Map<String, String> args = new HashMap<String, String>();
            args.put("uipath", uipath);
            FsEventStatHelper.onEvent(eventId, args);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public final Fragment createFragment(Bundle arguments) {
        return UserEditInfoFragment.newInstance(arguments);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are always consumed here and never reach super. The edit fragment decides
        // what happens next, starting with confirmLeave when it exists.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // getInstance is static. When it returns null the key is still consumed, so back
                // does nothing.
                if (UserEditInfoFragment.getInstance() != null) {
                    UserEditInfoFragment.getInstance().confirmLeave();
                }
                return true;
            }
        }
        // Other keys and key-up events fall through to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
