/*
 * Positive button of the general gift dialog shown when the balance is short. It closes the
 * dialog, then dismisses the gift board even if its state was already saved, and finally reports
 * onDeclined to the callback when one was given.
 */
package com.drarario.daily.hello;

import android.content.DialogInterface;

import com.yy.huanju.gift.GiftBoardFragment;

final class GiftDialogPositiveListener implements DialogInterface.OnClickListener {

    final DrararioHelloAdapter outer;
    final GiftBoardFragment fragment;
    final DrararioHelloAdapter.GiftConfirmCallback listener;

    GiftDialogPositiveListener(DrararioHelloAdapter outer, final GiftBoardFragment fragment, final DrararioHelloAdapter.GiftConfirmCallback cb) {
        this.outer = outer;
        this.fragment = fragment;
        this.listener = cb;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        fragment.dismissAllowingStateLoss();
        if (this.listener != null) {
            this.listener.onDeclined();
        }
    }

}
