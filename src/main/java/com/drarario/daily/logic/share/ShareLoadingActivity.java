/*
 * Shows a loading dialog for as long as this activity exists: the dialog is created and shown in
 * onCreate and dismissed in onDestroy before the base class tears down.
 */
package com.drarario.daily.logic.share;

import android.app.Dialog;
import android.os.Bundle;

import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.util.DialogUtils;

public class ShareLoadingActivity extends BaseFragmentActivity {

    Dialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(progressDialog == null){
            progressDialog = DialogUtils.showLoadingDialog(this, "", true);
            progressDialog.show();
        }
    }

    /**
     * Clears the field only after dismissing a dialog that is showing.
     */
    private void dismissProgressDialog() {  
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }  

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

}
