package sg.bigo.core.fresco;

import android.content.Context;

/**
 * Factory for creating {@link FrescoImageBuilder}s.
 */
public final class FrescoBuilderFactory {
    public static final boolean DEBUG = false;
    public static final String TAG = "fresco-utils";

    /**
     * Creates a new {@link FrescoImageBuilder} for the given context.
     *
     * @return a new {@link FrescoImageBuilder}
     */
    public static FrescoImageBuilder newBuilder(final Context context) {
        return new FrescoImageBuilder(context);
    }
}
