/*
 * Builds a framed circular avatar from two bitmaps: a frame with a transparent hole near its
 * centre, and an avatar clipped to a disk that fills that hole. Each setter keeps its own clone of
 * the given reference and queues a rebuild on a cached thread pool. Holding the view's lock, the
 * rebuild measures the hole, draws the scaled avatar through a circle mask, lays the frame over
 * it, and then signals the main-thread handler to show the result. Detaching from the window
 * closes both held references.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.samples.drawable.SafeImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CircleInsideImageView extends SafeImageView {

    private Bitmap mCompositeBitmap = null;

    private ExecutorService mExecutorService = Executors.newCachedThreadPool();

    private CloseableReference<CloseableBitmap> mAvatarReference;

    private CloseableReference<CloseableBitmap> mAvatarBoundsReference;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            setImageBitmap(mCompositeBitmap);
        }
    };

    public CircleInsideImageView(Context context) {
        super(context);
    }

    public CircleInsideImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleInsideImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        releaseResource();
    }

    public synchronized void setAvatar(CloseableReference<CloseableBitmap> avatarResource) {
        if (avatarResource == null) {
            return;
        }

        // The previous clone is closed before it is replaced; only a clone is kept, so the caller
        // still owns and closes its own reference.
        closeReference(mAvatarReference);

        mAvatarReference = avatarResource.clone();

        mExecutorService.execute(mSetBitmapTask);
    }

    public synchronized void setAvatarBounds(CloseableReference<CloseableBitmap> avatarBoundsResource) {
        if (avatarBoundsResource == null) {
            return;
        }

        closeReference(mAvatarBoundsReference);

        mAvatarBoundsReference = avatarBoundsResource.clone();

        mExecutorService.execute(mSetBitmapTask);
    }

    private Runnable mSetBitmapTask = new Runnable() {
        @Override
        public void run() {
            // This uses the same lock as the setters and releaseResource, so the references cannot
            // be swapped or closed mid-draw; a failure is only printed.
            synchronized (CircleInsideImageView.this) {
                try {
                    generateCompositeBitmap();

                    setCompositeBitmap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void generateCompositeBitmap() {


        // Without a frame nothing is built; with a frame but no avatar, the composite is the frame
        // alone, drawn last so it covers the disk's edge.
        if (mAvatarBoundsReference == null) {
            return;
        }

        Bitmap avatarBounds = mAvatarBoundsReference.get().getUnderlyingBitmap();

        mCompositeBitmap = Bitmap.createBitmap(avatarBounds.getWidth(), avatarBounds.getHeight(), Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(mCompositeBitmap);

        drawAvatar(canvas, avatarBounds);

        canvas.drawBitmap(avatarBounds, 0, 0, null);
    }

    private void setCompositeBitmap() {


        if (mCompositeBitmap == null) {
            return;
        }

        mCompositeBitmap.setDensity(DisplayMetrics.DENSITY_XHIGH);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), mCompositeBitmap);
        // The bitmap is tagged 320 dpi, while the target follows the screen: a density of 3.0
        // gives 480.
        int targetDensity = (int) (getResources().getDisplayMetrics().density * 160);
        drawable.setTargetDensity(targetDensity);

        mHandler.sendEmptyMessage(0);
    }

    /**
     * 绘制 头像
     * @param canvas
     *      画布
     * @param mAvatarBounds
     *      头像边框
     */
    private void drawAvatar(Canvas canvas, Bitmap mAvatarBounds) {
        if (mAvatarReference == null) {
            return;
        }

        Bitmap avatar = mAvatarReference.get().getUnderlyingBitmap();

        // 头像边框数组
        int circleParams[] = getCircleInfo(mAvatarBounds);

        float size = circleParams[2] * 2f;

        Bitmap bitmap = getAvatar(avatar, size);

        int leftMargin = circleParams[0] - circleParams[2];

        int topMargin = circleParams[1] - circleParams[2];

        Paint paint = new Paint();

        paint.setAntiAlias(true);

        canvas.drawCircle(circleParams[0], circleParams[1], circleParams[2], paint);

        // The opaque circle acts as the mask, so with SRC_IN the avatar keeps only the pixels that
        // land on it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, leftMargin, topMargin, paint);

        // createScaledBitmap can return the source bitmap itself, which belongs to the held
        // reference and must not be recycled.
        if (bitmap != avatar) {
            recycleBitmap(bitmap);
        }
    }

    private Bitmap getAvatar(Bitmap originAvatar, float width) {
        int intWidth = originAvatar.getWidth();
        int intHeight = originAvatar.getHeight();

        // Taking the larger ratio makes the shorter side match the diameter: a 200x100 avatar with
        // size 64 gives scale 0.64, so 128x64, anchored at the square's top-left.
        float scale = Math.max(width / (float) intWidth, width / (float) intHeight);

        return Bitmap.createScaledBitmap(originAvatar, (int) (intWidth * scale), (int) (intHeight * scale), false);
    }

    /**
     *
     * @param bitmap
     *      边框图片
     */
    private int[] getCircleInfo(Bitmap bitmap) {
        int width = bitmap.getWidth();

        int height = bitmap.getHeight();

        int[] pixels = new int[width * height];

        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int xCenter = width / 2;
        int yCenter = height / 2;

        int linePointRange = 10;

        // x, y, r
        int maxParams[] = {0, 0, 0};

        int max = 0;
        // This scans the 20 rows from yCenter-10 to yCenter+9, walking right from xCenter-1 and
        // left from xCenter while pixels are 0, that is, fully transparent.
        for (int y = yCenter - linePointRange; y < yCenter + linePointRange; y++) {

            int rightCount = xCenter - 1;

            while (true) {


                if (isPixelValid(rightCount, y, width, height) == false) {
                    break;
                }

                if (pixels[(y * width) + rightCount] != 0) {
                    break;
                }

                rightCount++;
            }

            int leftCount = xCenter;

            while (true) {
                if (isPixelValid(leftCount, y, width, height) == false) {
                    break;
                }

                if (pixels[(y * width) + leftCount] != 0) {
                    break;
                }

                leftCount--;
            }

            // Example: on a row clear from x=20 to x=79, the walks stop at 80 and 19, so radius is
            // 30, centre x is 49 and the stored radius is 32. A row outside the bitmap gives
            // (-1)/2, which is 0.
            int radius = (rightCount - leftCount) / 2;

            if (max < radius) {
                max = radius;

                maxParams[0] = leftCount + radius;
                // The centre y is always the middle row, not the widest row; if no row gives a
                // positive radius, {0,0,0} is returned.
                maxParams[1] = yCenter;
                maxParams[2] = radius + 2;
            }
        }

        return maxParams;
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private boolean isPixelValid(int x, int y, int width, int height) {
        // Column 0 and row 0 count as outside, so the walks stop one pixel short of the left edge.
        return (x > 0 && x < width) && (y > 0 && y < height);
    }

    private void closeReference(CloseableReference<?> reference) {
        CloseableReference.closeSafely(reference);
    }

    private synchronized void releaseResource() {
        closeReference(mAvatarReference);
        closeReference(mAvatarBoundsReference);
        // Nulling the fields makes a later rebuild skip drawing rather than use closed references.
        mAvatarReference = null;
        mAvatarBoundsReference = null;
    }
}
