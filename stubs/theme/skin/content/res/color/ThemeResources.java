// Stand-in for theme.skin ThemeResources: resolves an app resource through the current skin (by name), falling back to the app's own.
package theme.skin.content.res.color;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import skin.library.core.base.manager.SkinManager;

public final class ThemeResources {
    private static final ThemeResources INSTANCE = new ThemeResources();

    private ThemeResources() {
    }

    public static ThemeResources getInstance() {
        return INSTANCE;
    }

    private static Resources sAppResources;

    /** The application's resources (found through the running ActivityThread). */
    private static synchronized Resources appResources() {
        if (sAppResources == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                sAppResources = ((android.content.Context) app).getResources();
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new IllegalStateException("application resources not available", e);
            }
        }
        return sAppResources;
    }

    private int skinId(int resId) {
        Resources skin = SkinManager.getInstance().getSkinResources();
        Resources app = appResources();
        if (skin == null || app == null) {
            return 0;
        }
        try {
            return skin.getIdentifier(app.getResourceEntryName(resId), app.getResourceTypeName(resId),
                    SkinManager.getInstance().getSkinPackageName());
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    public int getColor(int resId) {
        int id = skinId(resId);
        if (id != 0) {
            return SkinManager.getInstance().getSkinResources().getColor(id);
        }
        return appResources().getColor(resId);
    }

    public ColorStateList getColorStateList(int resId) {
        int id = skinId(resId);
        if (id != 0) {
            return SkinManager.getInstance().getSkinResources().getColorStateList(id);
        }
        return appResources().getColorStateList(resId);
    }

    public Drawable getDrawable(int resId) {
        int id = skinId(resId);
        if (id != 0) {
            return SkinManager.getInstance().getSkinResources().getDrawable(id);
        }
        return appResources().getDrawable(resId);
    }
}
