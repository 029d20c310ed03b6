/*
 * Negative button of the golden gift dialog: it closes the dialog only, leaving the board open and
 * the callback untold.
 */
package com.drarario.daily.hello;

import android.content.DialogInterface;

final class GoldenDialogNegativeListener implements DialogInterface.OnClickListener {

    final DrararioHelloAdapter outer;

    GoldenDialogNegativeListener(DrararioHelloAdapter outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
