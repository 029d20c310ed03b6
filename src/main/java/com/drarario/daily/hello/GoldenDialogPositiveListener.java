/*
 * Positive button of the golden gift dialog. It closes the dialog, dismisses the gift board even
 * if its state was already saved, and then reports onConfirmed to the callback when one was given.
 */
package com.drarario.daily.hello;

import android.content.DialogInterface;

import com.yy.huanju.gift.GiftBoardFragment;

final class GoldenDialogPositiveListener implements DialogInterface.OnClickListener {

    final DrararioHelloAdapter outer;
    final GiftBoardFragment fragment;
    final DrararioHelloAdapter.GiftConfirmCallback listener;

    GoldenDialogPositiveListener(DrararioHelloAdapter outer, final GiftBoardFragment fragment, final DrararioHelloAdapter.GiftConfirmCallback cb) {
        this.outer = outer;
        this.fragment = fragment;
        this.listener = cb;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        fragment.dismissAllowingStateLoss();
        if (this.listener != null) {
            this.listener.onConfirmed();
        }
    }
}
