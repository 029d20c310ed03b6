package com.drarario.daily.user.wallet;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.drarario.daily.util.ImageUtils;

import sg.bigo.common.al;

/**
 * Draws the QR code scaled to 310x310, centred across and 70 px above the bottom of the base
 * bitmap. For 750x1334 it lands at x=220, y=954.
 */
final class IncomeShareFragment$3 implements ImageUtils.OnBitmapLoadedListener {
    final IncomeShareFragment fragment;
    final Bitmap baseBitmap;

    IncomeShareFragment$3(IncomeShareFragment incomeShareFragment, Bitmap bitmap) {
        fragment = incomeShareFragment;
        baseBitmap = bitmap;
    }

    @Override
    public final void onBitmapLoaded(Bitmap qrBitmap) {
        // On a null result nothing is drawn and the image view is never given the base bitmap.
        if (qrBitmap == null) {
            al.a("\u751f\u6210\u4E8C\u7EF4\u7801\u5931\u8D25", 0);
        } else {
            Paint paint = new Paint();
            Bitmap scaledBitmap = ImageUtils.scaleBitmap(qrBitmap, 310, 310);
            fragment.canvas.drawBitmap(scaledBitmap, (baseBitmap.getWidth() - scaledBitmap.getWidth()) / 2, (baseBitmap.getHeight() - scaledBitmap.getHeight()) - 70, paint);
            fragment.bgImageView.setImageBitmap(baseBitmap);
        }
    }
}
