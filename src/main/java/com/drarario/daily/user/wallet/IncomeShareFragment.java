/*
 * Builds a shareable income picture from the ShareMoney passed in the arguments and hands it to
 * the share dialog. loadApiData colours the app name and the invite code in the invite text, then
 * loads the background image. BackgroundLoadedListener makes a mutable copy of that image, sizes
 * the image view and its box to the image's aspect ratio, draws the money amount and starts the QR
 * code load. QrCodeLoadedListener then draws the code through the same canvas and shows the
 * finished bitmap. The share button snapshots the box, and ShareImageTask saves that snapshot to
 * the share cache directory off the main thread before opening the share dialog for the saved
 * file.
 */
package com.drarario.daily.user.wallet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.ShareMoney;
import com.drarario.daily.logic.share.ShareManager;
import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.daily.util.display.DisplayUtils;
import com.drarario.daily.util.StringUtils;
import com.drarario.xiaozu.R;

import sg.bigo.common.ToastUtils;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.Toast;

/**
 * <p>
 *     收益分享
 * </p>
 */
public class IncomeShareFragment extends SlidingBackFragment {

    /**
     * Argument key under which newInstance callers store the Serializable ShareMoney that onCreate
     * reads back.
     */
    public static final String SHARE_MONEY_KEY = "share_money";

    ImageView bgImageView;
    private TextView shareButton;
    private TextView inviteText;
    ShareMoney shareMoney;

    /**
     * Shared with the BackgroundLoadedListener and QrCodeLoadedListener listeners. BackgroundLoadedListener sets bitmap to
     * a mutable copy of the background and puts canvas over it, and QrCodeLoadedListener draws onto that same
     * canvas.
     */
    Bitmap bitmap;
    Canvas canvas;
    /**
     * Width divided by height of the loaded background, used to scale imageHeight into a width; 0
     * until a background has loaded.
     */
    float ratio = 0;
    /**
     * Pixel height given to the background view, derived from the screen height as
     * resizeBackground describes.
     */
    int imageHeight = 0;
    /**
     * Wraps the background view; its width is set to the scaled image width, and its drawing cache
     * is what the share button captures.
     */
    LinearLayout bgViewBox;

    /**
     * Callers put the ShareMoney into data under SHARE_MONEY_KEY; without it shareMoney stays null
     * and loadApiData loads neither text nor image.
     */
    public static IncomeShareFragment newInstance(Bundle data) {
        IncomeShareFragment fragment = new IncomeShareFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // The cast holds only if the stored value is a ShareMoney; a missing key leaves
            // shareMoney null, which loadApiData checks before using it.
            shareMoney = (ShareMoney) bundle.getSerializable(SHARE_MONEY_KEY);
        }
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        View view = layoutInflater.inflate(R.layout.fragment_income_share, null);

        bgImageView = (ImageView) view.findViewById(R.id.income_bg_view);
        bgViewBox = (LinearLayout) view.findViewById(R.id.income_bg_view_box);
        shareButton = (TextView) view.findViewById(R.id.share_income);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // The drawing cache is on only around the capture, so the snapshot holds the box
                // as currently drawn, including the amount and QR code once they are in the
                // displayed bitmap.
                bgViewBox.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(bgViewBox.getDrawingCache());
                bgViewBox.setDrawingCacheEnabled(false);
                // Saving runs on a background thread, and ShareImageTask recycles this bitmap once
                // it has been written.
                new ShareImageTask().execute(bitmap);
            }
        });
        inviteText = (TextView) view.findViewById(R.id.income_share_text);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar.setTitle("晒图");
    }

    /**
     * Formats the invite line with the app name and invite code, then colours both parts; a
     * missing code is formatted as an empty string.
     */
    private void refreshSettings() {
        if (null == shareMoney) {
            return;
        }
        String appName = getString(com.yy.huanjulib.R.string.app_name);
        String masterCode = TextUtils.isEmpty(shareMoney.masterCode) ? "" : shareMoney.masterCode;
        String showText = String.format(getString(R.string.s_income_share_invite_code_text),
                appName, masterCode);
        Spannable spanText = new SpannableString(showText);
        int appIndex = showText.indexOf(appName);
        // The app-name span starts one character before the name and ends one after it: a name at
        // index 5 with length 4 gives appIndex2 4 and appIndex3 10, covering indices 4 to 9. The
        // format text must keep at least one character on each side of the name.
        int appIndex2 = appIndex - 1;
        int appIndex3 = appIndex2 + appName.length() + 2;
        int colorAppChat = context.getResources().getColor(com.yy.huanju.R.color.color_red_no_1_all_textcolor);
        spanText.setSpan(new ForegroundColorSpan(colorAppChat), appIndex2, appIndex3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // indexOf returns the first place the code appears in the formatted text, so the colour
        // goes on that occurrence.
        int codeIndex = showText.indexOf(masterCode);
        int codeIndex2 = codeIndex + masterCode.length();
        int colorCode = context.getResources().getColor(com.yy.huanju.R.color.color_red_no_1_all_textcolor);
        spanText.setSpan(new ForegroundColorSpan(colorCode), codeIndex, codeIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        inviteText.setText(spanText);
    }

    /**
     * Loads the background only when there is a URL. BackgroundLoadedListener does the rest.
     */
    private void showLoading() {
        if (null != shareMoney
                && !TextUtils.isEmpty(shareMoney.bg)) {
            ImageUtils.loadOriginalImageAsync(Uri.parse(shareMoney.bg), new BackgroundLoadedListener(this));
        }
    }

    /**
     * Same sizing as BackgroundLoadedListener. Needs bitmap to be set. The height is what is left of
     * the screen after the status bar, the title bar, half the header and the income text. The
     * width follows the image ratio, so ratio 0.75 with a height of 1200 gives a width of 900.
     */
    private void resizeBackground() {
        // getResources needs the fragment to be attached, so sizing is skipped when it is not
        // added.
        if (!isAdded()) {
            return;
        }
        ratio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
        imageHeight = ScreenUtil.getScreenHeight()
                - DisplayUtils.getStatusBarHeight((Context) attachActivity)
                - getResources().getDimensionPixelSize(R.dimen.dimen_title_bar_height)
                - getResources().getDimensionPixelSize(R.dimen.user_home_header_height1) / 2
                - getResources().getDimensionPixelSize(R.dimen.user_income_text_height) ;
        ViewGroup.LayoutParams layoutParams = bgImageView.getLayoutParams();
        layoutParams.height = imageHeight;
        layoutParams.width = (int)(imageHeight * ratio);
        bgImageView.setLayoutParams(layoutParams);
        // box
        ViewGroup.LayoutParams boxLayoutParams = bgViewBox.getLayoutParams();
        // Only the box width is set, matching the image width, so the captured snapshot is as wide
        // as the picture.
        boxLayoutParams.width = (int) (imageHeight * ratio);
        bgViewBox.setLayoutParams(boxLayoutParams);
    }

    /**
     * shareMoney must be non-null, and fragment.canvas must already wrap baseBitmap, because
     * QrCodeLoadedListener draws through that canvas and then shows baseBitmap.
     */
    private void drawQrCode(final Bitmap baseBitmap) {
        if (!TextUtils.isEmpty(shareMoney.qrCode)) {
            // 生成二维码
            ImageUtils.loadOriginalImageAsync(Uri.parse(shareMoney.qrCode), new QrCodeLoadedListener(this, baseBitmap));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void loadApiData() {
        // Builds the text the same way refreshSettings does, then starts the same background load
        // as showLoading.
        if (null != shareMoney) {
            String appName = getString(com.yy.huanjulib.R.string.app_name);
            String masterCode = TextUtils.isEmpty(shareMoney.masterCode) ? "" : shareMoney.masterCode;
            String showText = String.format(getString(R.string.s_income_share_invite_code_text),
                    appName, masterCode);
            Spannable spanText = new SpannableString(showText);
            int appIndex = showText.indexOf(appName);
            int appIndex2 = appIndex - 1;
            int appIndex3 = appIndex2 + appName.length() + 2;
            int colorAppChat = context.getResources().getColor(com.yy.huanju.R.color.color_red_no_1_all_textcolor);
            spanText.setSpan(new ForegroundColorSpan(colorAppChat), appIndex2, appIndex3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int codeIndex = showText.indexOf(masterCode);
            int codeIndex2 = codeIndex + masterCode.length();
            int colorCode = context.getResources().getColor(com.yy.huanju.R.color.color_red_no_1_all_textcolor);
            spanText.setSpan(new ForegroundColorSpan(colorCode), codeIndex, codeIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            inviteText.setText(spanText);
        }
        if (null != shareMoney
                && !TextUtils.isEmpty(shareMoney.bg)) {
            ImageUtils.loadOriginalImageAsync(Uri.parse(shareMoney.bg), new BackgroundLoadedListener(this));
        }
    }

    /**
     * Takes the box snapshot and writes it with a timestamped name into the share cache directory
     * in doInBackground. onPostExecute then opens the share dialog for the saved file on the main
     * thread.
     */
    final class ShareImageTask extends AsyncTask<Bitmap, Void, String> {

        /**
         * Holds the input only while it is being saved; it is cleared after recycling.
         */
        Bitmap bitmap;

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final String doInBackground(Bitmap... params) {
            return compressBitmap(params);
        }

        private String compressBitmap(Bitmap[] params) {
            String imagePath = null;
            try {
                bitmap = params[0];
                String cacheDir = ShareManager.getInstance().shareCacheDir;
                if (null != bitmap) {
                    // A null snapshot skips saving and leaves imagePath null, which onPostExecute
                    // reports as a failure.
                    imagePath = ImageUtils.saveBitmapWithTimestamp(cacheDir, false, bitmap);
                    if (!bitmap.isRecycled()) {
                        // The snapshot is not needed once it is saved, so its pixel memory is
                        // released straight away.
                        bitmap.recycle();
                    }
                    bitmap = null;
                }

            } catch (Exception e) {
                // An exception thrown while saving leaves imagePath null, so the failure toast in
                // onPostExecute follows this one.
                e.printStackTrace();
                ToastUtils.show(R.string.s_compress_image_error, Toast.LENGTH_SHORT);
            }
            return imagePath;
        }

        @Override
        protected final void onPostExecute(String imagePath) {
            super.onPostExecute(imagePath);
            // A null or empty path means nothing was saved, and no share dialog is opened.
            if (StringUtils.isEmpty(imagePath)) {
                ToastUtils.show(R.string.s_compress_image_fail, Toast.LENGTH_SHORT);
                return;
            }
            // The same local file serves as both the full and the small image, and the share link
            // comes from shareMoney.url, so shareMoney must be set by this point.
            Post post = new Post();
            post.canShare = 1;
            post.isShareLocal = true;
            post.type = "image";
            post.image = imagePath;
            post.imageSmall = imagePath;
            post.shareUrl = shareMoney.url;
            ShareManager.getInstance().showShareDialog(attachActivity, post, false);
        }

    }

    /**
     * Handles the loaded background: makes a drawable copy, sizes the views, draws the amount and
     * starts the QR code load. As a static nested class it holds the fragment through an explicit
     * reference.
     */
    static final class BackgroundLoadedListener implements ImageUtils.OnBitmapLoadedListener {
        final IncomeShareFragment fragment;

        BackgroundLoadedListener(IncomeShareFragment incomeShareFragment) {
            fragment = incomeShareFragment;
        }

        @Override
        public final void onBitmapLoaded(Bitmap loadedBitmap) {
            // A result that arrives before the view exists is dropped, and so is a failed load
            // that returns null.
            if (!fragment.viewCreated) {
                return;
            }
            if (loadedBitmap == null) {
                return;
            }
            try {
                // A Canvas can draw only into a mutable bitmap, so the loaded image is copied as
                // mutable ARGB_8888 and all later drawing goes into the copy.
                fragment.bitmap = loadedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                // Sizing needs resources and is skipped when the fragment is detached, but the
                // drawing below still runs.
                if (fragment.isAdded()) {
                    fragment.ratio = fragment.bitmap.getWidth() * 1.0F / fragment.bitmap.getHeight();
                    fragment.imageHeight = (ScreenUtil.getScreenHeight() - DisplayUtils.getStatusBarHeight((Context) fragment.attachActivity)) - fragment.getResources().getDimensionPixelSize(com.drarario.xiaozu.R.dimen.dimen_title_bar_height) - fragment.getResources().getDimensionPixelSize(com.drarario.xiaozu.R.dimen.user_home_header_height1) / 2 - fragment.getResources().getDimensionPixelSize(com.drarario.xiaozu.R.dimen.user_income_text_height);
                    ViewGroup.LayoutParams layoutParams = fragment.bgImageView.getLayoutParams();
                    layoutParams.height = fragment.imageHeight;
                    // The width follows the image ratio, so the view keeps the picture's
                    // proportions at the computed height.
                    layoutParams.width = (int) ((float) fragment.imageHeight * fragment.ratio);
                    fragment.bgImageView.setLayoutParams(layoutParams);
                    ViewGroup.LayoutParams boxLayoutParams = fragment.bgViewBox.getLayoutParams();
                    boxLayoutParams.width = (int) ((float) fragment.imageHeight * fragment.ratio);
                    fragment.bgViewBox.setLayoutParams(boxLayoutParams);
                }
                fragment.canvas = new Canvas(fragment.bitmap);
                // The amount text is shareMoney.money followed by a fixed suffix character.
                String moneyText = (new StringBuilder()).append(fragment.shareMoney.money).append("\u5143").toString();
                Paint paint = new Paint();
                // Text size is given in bitmap pixels and is not scaled by screen density.
                paint.setTextSize(70F);
                paint.setAntiAlias(true);
                paint.setFakeBoldText(true);
                int moneyTextColor;
                // With no colour given, a resource colour is used. Otherwise parseColor reads the
                // string, and a malformed value throws into the catch below, leaving the amount
                // undrawn and skipping the QR step.
                if (TextUtils.isEmpty(fragment.shareMoney.color)) {
                    moneyTextColor = fragment.getResources().getColor(com.yy.huanju.R.color.color_red_no_3_all_textcolor);
                } else {
                    moneyTextColor = Color.parseColor(fragment.shareMoney.color);
                }
                paint.setColor(moneyTextColor);
                Rect rect = new Rect();
                paint.getTextBounds(moneyText, 0, moneyText.length(), rect);
                Canvas moneyCanvas = fragment.canvas;
                // Centred horizontally, with integer division done before widening to float: a
                // bitmap width of 900 and a text width of 301 give 599 / 2 = 299.
                float textX = (fragment.bitmap.getWidth() - rect.width()) / 2;
                // The baseline is a fixed 530 pixels from the top, minus one and a half text
                // heights: a text height of 50 gives 530 - 75 = 455.
                int textY = 530 - (rect.height() * 3) / 2;
                moneyCanvas.drawText(moneyText, textX, textY, paint);
                // The QR listener receives the same bitmap the canvas wraps, and bgImageView is
                // given the drawn bitmap only from that listener.
                if (!TextUtils.isEmpty(fragment.shareMoney.qrCode)) {
                    ImageUtils.loadOriginalImageAsync(Uri.parse(fragment.shareMoney.qrCode), new QrCodeLoadedListener(fragment, fragment.bitmap));
                }
            } catch (Exception exception) {
                // The error is printed and swallowed, and the view keeps whatever it showed
                // before.
                exception.printStackTrace();
                return;
            }
        }
    }

    /**
     * Draws the loaded QR code through fragment.canvas, which wraps baseBitmap, then shows
     * baseBitmap in the background view.
     */
    static final class QrCodeLoadedListener implements ImageUtils.OnBitmapLoadedListener {
        final IncomeShareFragment fragment;
        final Bitmap baseBitmap;

        QrCodeLoadedListener(IncomeShareFragment incomeShareFragment, Bitmap bitmap) {
            fragment = incomeShareFragment;
            baseBitmap = bitmap;
        }

        @Override
        public final void onBitmapLoaded(Bitmap qrBitmap) {
            if (qrBitmap == null) {
                // A failed QR load only shows a fixed toast message and does not set the image.
                ToastUtils.show("\u751f\u6210\u4E8C\u7EF4\u7801\u5931\u8D25", Toast.LENGTH_SHORT);
            } else {
                Paint paint = new Paint();
                // Scaled to 310 by 310 pixels, then centred horizontally with its bottom edge 70
                // pixels above the bottom of the bitmap: a 900 by 1600 base gives x 295 and y 1600
                // - 310 - 70 = 1220.
                Bitmap scaledBitmap = ImageUtils.scaleBitmap(qrBitmap, 310, 310);
                fragment.canvas.drawBitmap(scaledBitmap, (baseBitmap.getWidth() - scaledBitmap.getWidth()) / 2, (baseBitmap.getHeight() - scaledBitmap.getHeight()) - 70, paint);
                fragment.bgImageView.setImageBitmap(baseBitmap);
            }
        }
    }
}
