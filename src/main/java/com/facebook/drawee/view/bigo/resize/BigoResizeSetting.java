package com.facebook.drawee.view.bigo.resize;

/**
 * Immutable resize options of a BigoImageView request: whether to resize and the target size.
 * The builder also says whether the size comes from the view itself (auto) once it is laid out.
 */
public class BigoResizeSetting {
    public final boolean enabled;
    public final int width;
    public final int height;

    private BigoResizeSetting(Builder builder) {
        this.enabled = builder.enabled;
        this.width = builder.width;
        this.height = builder.height;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Mutable options; width and height are in pixels.
     */
    public static class Builder {
        public boolean enabled;
        public boolean auto;
        public boolean reset;
        public int width;
        public int height;

        public BigoResizeSetting build() {
            return new BigoResizeSetting(this);
        }
    }
}
