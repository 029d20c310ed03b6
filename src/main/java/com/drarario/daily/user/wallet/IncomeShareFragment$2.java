package com.drarario.daily.user.wallet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.ScreenUtil2;
import com.drarario.daily.util.display.DisplayUtils;
import com.yy.huanju.R;

/**
 * Handles the loaded background. It makes a drawable copy, sizes the views, draws the amount, then
 * starts the QR code load.
 */
final class IncomeShareFragment$2 implements ImageUtils.OnBitmapLoadedListener {
    final IncomeShareFragment fragment;

    IncomeShareFragment$2(IncomeShareFragment incomeShareFragment) {
        fragment = incomeShareFragment;
    }

    @Override
    public final void onBitmapLoaded(Bitmap loadedBitmap) {
        // A result that arrives after the view is gone is dropped.
        if (!fragment.viewCreated) {
            return;
        }
        if (loadedBitmap == null) {
            return;
        }
        try {
            // Canvas needs a mutable bitmap, so this draws on a mutable copy instead of the loaded
            // image.
            fragment.bitmap = loadedBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // The sizing uses getResources, which needs the fragment to be attached.
            if (fragment.isAdded()) {
                fragment.ratio = fragment.bitmap.getWidth() * 1.0F / fragment.bitmap.getHeight();
                fragment.imageHeight = (ScreenUtil2.getScreenHeight() - DisplayUtils.getStatusBarHeight((Context) fragment.attachActivity)) - fragment.getResources().getDimensionPixelSize(com.drarario.xiaozu.R.dimen.dimen_title_bar_height) - fragment.getResources().getDimensionPixelSize(com.drarario.xiaozu.R.dimen.user_home_header_height1) / 2 - fragment.getResources().getDimensionPixelSize(com.drarario.xiaozu.R.dimen.user_income_text_height);
                ViewGroup.LayoutParams layoutParams = fragment.bgImageView.getLayoutParams();
                layoutParams.height = fragment.imageHeight;
                layoutParams.width = (int) ((float) fragment.imageHeight * fragment.ratio);
                fragment.bgImageView.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams boxLayoutParams = fragment.bgViewBox.getLayoutParams();
                boxLayoutParams.width = (int) ((float) fragment.imageHeight * fragment.ratio);
                fragment.bgViewBox.setLayoutParams(boxLayoutParams);
            }
            fragment.canvas = new Canvas(fragment.bitmap);
            String moneyText = (new StringBuilder()).append(fragment.shareMoney.money).append("\u5143").toString();
            Paint paint = new Paint();
            // The size and positions are in the image's own pixels, not dp, so the text sits at
            // the same spot in the image on any screen.
            paint.setTextSize(70F);
            paint.setAntiAlias(true);
            paint.setFakeBoldText(true);
            int moneyTextColor;
            if (TextUtils.isEmpty(fragment.shareMoney.color)) {
                moneyTextColor = fragment.getResources().getColor(R.color.color_red_no_3_all_textcolor);
            } else {
                // parseColor throws on an unknown colour string. The catch below then also skips
                // the QR code step.
                moneyTextColor = Color.parseColor(fragment.shareMoney.color);
            }
            paint.setColor(moneyTextColor);
            Rect rect = new Rect();
            paint.getTextBounds(moneyText, 0, moneyText.length(), rect);
            Canvas moneyCanvas = fragment.canvas;
            // Integer division happens before the float conversion. A width of 750 and text 300
            // wide give 225.
            float textX = (fragment.bitmap.getWidth() - rect.width()) / 2;
            // The baseline sits one and a half text heights above 530. A text height of 60 gives
            // 440.
            int textY = 530 - (rect.height() * 3) / 2;
            moneyCanvas.drawText(moneyText, textX, textY, paint);
            if (!TextUtils.isEmpty(fragment.shareMoney.qrCode)) {
                ImageUtils.loadOriginalImageAsync(Uri.parse(fragment.shareMoney.qrCode), new IncomeShareFragment$3(fragment, fragment.bitmap));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }
}
