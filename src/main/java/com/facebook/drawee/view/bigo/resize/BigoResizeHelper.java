/*
 * Turns resize options into a Fresco ResizeOptions on the request. applyAttributes writes XML
 * values into the config's resize sub-builder. needsPreDraw, when auto sizing is on, asks the view
 * source to wait for a pre-draw pass and then notify that the controller can proceed.
 * applyToRequest uses the explicit width and height, falling back to the view's size for any value
 * that is not positive.
 */
package com.facebook.drawee.view.bigo.resize;

import android.content.res.TypedArray;

import com.facebook.drawee.R;
import com.facebook.drawee.view.bigo.BigoImageUtils;
import com.facebook.drawee.view.bigo.BigoImageView;
import com.facebook.drawee.view.bigo.config.BigoImageConfig;
import com.facebook.drawee.view.bigo.helper.BigoAbstractWithSourceView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class BigoResizeHelper extends BigoAbstractWithSourceView {

    @Override
    public final void applyAttributes(BigoImageConfig.BigoImageConfigBuilder config, TypedArray ta) {
        if (config != null && ta != null) {
            BigoResizeSetting.Builder builder = config.getResizeSettingBuilder();
            // The new sub-builder is stored back on the config so that build sees the values
            // written below.
            if (builder == null) {
                builder = BigoResizeSetting.newBuilder();
                config.setResizeSettingBuilder(builder);
            }

            boolean enable = BigoImageUtils.hasAttributeValue(ta, R.styleable.BigoImageView_resizeEnable) ? ta.getBoolean(R.styleable.BigoImageView_resizeEnable, false) : builder.enabled;
            // -1 marks an absent attribute.
            int width = BigoImageUtils.hasAttributeValue(ta, R.styleable.BigoImageView_resizeWidth) ? ta.getDimensionPixelSize(R.styleable.BigoImageView_resizeWidth, -1) : -1;
            int height = BigoImageUtils.hasAttributeValue(ta, R.styleable.BigoImageView_resizeHeight) ? ta.getDimensionPixelSize(R.styleable.BigoImageView_resizeHeight, -1) : -1;
            // Width and height count only as a pair: a width of 100px with no height leaves
            // builder.width and builder.height unchanged and does not turn enable on.
            if (width != -1 && height != -1) {
                builder.width = width;
                builder.height = height;
                enable = true;
            }

            // When the attribute is absent, the builder's earlier auto value is kept.
            boolean auto = BigoImageUtils.hasAttributeValue(ta, R.styleable.BigoImageView_resizeAuto) ? ta.getBoolean(R.styleable.BigoImageView_resizeAuto, false) : builder.auto;
            if (auto) {
                enable = true;
            }

            // Auto always forces enabled. builder.auto is only ever set to true here, never
            // cleared.
            if (auto) {
                builder.enabled = true;
                builder.auto = true;
            } else {
                builder.enabled = enable;
            }

        }
    }

    public BigoResizeHelper(BigoImageView view) {
        super(view);
    }

    @Override
    public final boolean needsPreDraw(BigoImageConfig.BigoImageConfigBuilder builder) {
        BigoResizeSetting.Builder resizeBuilder;
        // Only auto sizing depends on the view's measured size, so only that case needs to wait
        // for a pre-draw pass.
        boolean shouldPreDraw = builder != null && (resizeBuilder = builder.getResizeSettingBuilder()) != null && resizeBuilder.auto;
        if (shouldPreDraw) {
            this.viewSource.registerPreDraw(new Runnable() {
                @Override
                public void run() {
                    // Runs after layout, when the view has a size for applyToRequest to read.
                    BigoResizeHelper.this.viewSource.notifyControllerOk();
                }
            });
        }

        return shouldPreDraw;
    }

    @Override
    public final void applyToRequest(ImageRequestBuilder builder, BigoImageConfig config) {
        if (builder != null && config != null) {
            BigoResizeSetting resize = config.getResizeSetting();
            if (resize != null && resize.enabled) {
                int width = resize.width;
                int height = resize.height;
                // Example: a width of 0, a height of 200 and a view 300 wide give
                // ResizeOptions(300, 200).
                if (width <= 0) {
                    width = this.viewSource.getViewWidth();
                }

                if (height <= 0) {
                    height = this.viewSource.getViewHeight();
                }

                // If the view has not been laid out, its size is 0 and no resize option is set, so
                // the image loads at full size.
                if (width > 0 && height > 0) {
                    ResizeOptions res = new ResizeOptions(width, height);
                    builder.setResizeOptions(res);
                }
            }

        }
    }
}
