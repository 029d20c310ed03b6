/*
 * Holds the per-image options (blur, resize, WebP parsing and a priority) that the view's helpers
 * fill in and apply to a Fresco request. Callers get a builder from newBuilder, helpers store
 * sub-builders on it from XML attributes, and build turns each sub-builder into a finished
 * setting. A setting whose sub-builder was never set is left null, which the helpers read as "not
 * configured".
 */
package com.facebook.drawee.view.bigo.config;

import com.facebook.drawee.view.bigo.blur.BigoBlurSetting;
import com.facebook.drawee.view.bigo.resize.BigoResizeSetting;
import com.facebook.drawee.view.bigo.webp.BigoWebPParseSetting;

public class BigoImageConfig {
    public final BigoBlurSetting blurSetting;
    public final BigoResizeSetting resizeSetting;
    /**
     * Stays -1 when setPriority was never called on the builder.
     */
    public final int priority;
    public final BigoWebPParseSetting webPParseSetting;

    /**
     * Private, so instances only come from BigoImageConfigBuilder.build.
     */
    private BigoImageConfig(BigoBlurSetting blurSetting, BigoResizeSetting resizeSetting, int priority, BigoWebPParseSetting webPParseSetting) {
        this.blurSetting = blurSetting;
        this.resizeSetting = resizeSetting;
        this.priority = priority;
        this.webPParseSetting = webPParseSetting;
    }

    public final BigoBlurSetting getBlurSetting() {
        return this.blurSetting;
    }

    public final BigoResizeSetting getResizeSetting() {
        return this.resizeSetting;
    }

    public final BigoWebPParseSetting getWebPParseSetting() {
        return this.webPParseSetting;
    }


    public final int getPriority() {
        return this.priority;
    }

    public static BigoImageConfigBuilder newBuilder() {
        return new BigoImageConfigBuilder();
    }

    /**
     * Returns the one shared static builder, or null while none has been stored. Every caller gets
     * the same mutable object, so a change made through it is seen by all callers.
     */
    public static BigoImageConfigBuilder getDefaultBuilder() {
        return defaultBuilder;
    }

    private static void setDefaultBuilder(BigoImageConfigBuilder builder) {
        defaultBuilder = builder;
    }

    private static BigoImageConfigBuilder defaultBuilder;


    /**
     * Mutable builder with public fields. Setters return this so calls can be chained, and helpers
     * read and replace the sub-builders through the getters before build.
     */
    public static class BigoImageConfigBuilder {
        private static final int DEFAULT_PRIORITY = -1;

        public BigoBlurSetting.Builder blurSettingBuilder;
        public BigoResizeSetting.Builder resizeSettingBuilder;
        public BigoWebPParseSetting.Builder webPParseSettingBuilder;
        /**
         * Starts at the same value as DEFAULT_PRIORITY.
         */
        public int priority = -1;

        public final BigoImageConfigBuilder setBlurSettingBuilder(BigoBlurSetting.Builder blurSetting) {
            this.blurSettingBuilder = blurSetting;
            return this;
        }

        public final BigoImageConfigBuilder setResizeSettingBuilder(BigoResizeSetting.Builder resizeSetting) {
            this.resizeSettingBuilder = resizeSetting;
            return this;
        }

        public final BigoImageConfigBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public final BigoImageConfigBuilder setWebPParseSettingBuilder(BigoWebPParseSetting.Builder webPParseSettingBuilder) {
            this.webPParseSettingBuilder = webPParseSettingBuilder;
            return this;
        }

        public final BigoBlurSetting.Builder getBlurSettingBuilder() {
            return this.blurSettingBuilder;
        }

        public final BigoResizeSetting.Builder getResizeSettingBuilder() {
            return this.resizeSettingBuilder;
        }

        public final BigoWebPParseSetting.Builder getWebPParseSettingBuilder() {
            return this.webPParseSettingBuilder;
        }


        public final int getPriority() {
            return this.priority;
        }

        /**
         * Each sub-builder is built at this moment and a null one yields a null setting. Priority
         * is copied as a plain int.
         */
        public final BigoImageConfig build() {
            return new BigoImageConfig(this.blurSettingBuilder == null ? null : this.blurSettingBuilder.build(), this.resizeSettingBuilder == null ? null : this.resizeSettingBuilder.build(), this.priority, this.webPParseSettingBuilder == null ? null : this.webPParseSettingBuilder.build());
        }
    }
}
