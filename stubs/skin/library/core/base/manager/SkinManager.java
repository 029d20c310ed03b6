// Stand-in for skin.library (theme skin engine) SkinManager: the current skin (resources and package) and the listeners told of skin changes.
package skin.library.core.base.manager;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import skin.library.core.base.listener.ISkinChangeListener;

public final class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();

    private final List<ISkinChangeListener> mListeners = new ArrayList<>();
    private Resources mSkinResources;
    private String mSkinPackageName;

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(ISkinChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void removeListener(ISkinChangeListener listener) {
        mListeners.remove(listener);
    }

    /** Switches to a skin (null resources = the app's own) and tells every listener. */
    public void setSkin(Resources skinResources, String skinPackageName) {
        List<ISkinChangeListener> copy;
        synchronized (this) {
            mSkinResources = skinResources;
            mSkinPackageName = skinPackageName;
            copy = new ArrayList<>(mListeners);
        }
        for (ISkinChangeListener l : copy) {
            l.onSkinChanged();
        }
    }

    public synchronized Resources getSkinResources() {
        return mSkinResources;
    }

    public synchronized String getSkinPackageName() {
        return mSkinPackageName;
    }
}
