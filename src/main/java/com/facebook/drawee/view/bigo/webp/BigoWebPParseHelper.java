/*
 * Maps the webpIncrease XML flag to progressive rendering on the Fresco request. applyAttributes
 * creates and flags the WebP sub-builder only when the attribute is true. A false or absent flag
 * therefore leaves any existing sub-builder, including a flag set earlier, untouched.
 * applyToRequest then turns progressive rendering on when the built setting has the flag set.
 */
package com.facebook.drawee.view.bigo.webp;

import android.content.res.TypedArray;

import com.facebook.drawee.R;
import com.facebook.drawee.view.bigo.config.BigoImageConfig;
import com.facebook.drawee.view.bigo.helper.BigoImageHelper;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class BigoWebPParseHelper implements BigoImageHelper {

    @Override
    public final void applyAttributes(BigoImageConfig.BigoImageConfigBuilder config, TypedArray ta) {
        if (config != null && ta != null) {
            // An absent attribute reads as false.
            if (ta.getBoolean(R.styleable.BigoImageView_webpIncrease, false)) {
                BigoWebPParseSetting.Builder builder = config.getWebPParseSettingBuilder();
                if (builder == null) {
                    builder = BigoWebPParseSetting.newBuilder();
                    config.setWebPParseSettingBuilder(builder);
                }

                builder.setIncreaseEnabled(true);
            }

        }
    }

    @Override
    public final boolean needsPreDraw(BigoImageConfig.BigoImageConfigBuilder builder) {
        // This option does not depend on view size, so it never delays the request for layout.
        return false;
    }

    @Override
    public final void applyToRequest(ImageRequestBuilder builder, BigoImageConfig config) {
        if (builder != null && config != null) {
            BigoWebPParseSetting webPParseSetting = config.getWebPParseSetting();
            if (webPParseSetting != null && webPParseSetting.getIncreaseEnabled()) {
                // Served Fresco's request has no WebP cover option, so only progressive
                // rendering is turned on.
                builder.setProgressiveRenderingEnabled(true);
            }

        }
    }
}
