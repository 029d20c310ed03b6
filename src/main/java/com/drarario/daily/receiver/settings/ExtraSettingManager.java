/*
 * Process-wide singleton that holds the activation setting and gives access to the extra option,
 * both stored through ConfigCache2. The setting is loaded once at construction, falling back to a
 * fresh ExtraSetting, and saveSetting replaces it in memory and in the cache. Option reads go to
 * the cache on each call. Option writes and resets are handed to runOnIoThread rather than done in
 * place. createdMillis marks construction time for isIntervalExpired.
 */
package com.drarario.daily.receiver.settings;

import com.drarario.daily.OptionManager;
import com.drarario.daily.api.model.ExtraOption;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.cache2.ExtraOptionResetter;
import com.drarario.daily.cache2.ExtraOptionWriter;
import com.drarario.daily.util.Logger;

public class ExtraSettingManager {

    private static final String TAG = ExtraSettingManager.class.getSimpleName();
    private static volatile ExtraSettingManager instance;

    public ExtraSetting setting;
    /**
     * With the 8 h default, isIntervalExpired turns true 8 h after the singleton was built, not
     * after any save.
     */
    public long createdMillis;

    private void loadSetting() {
        // The result is unused; the call is made only for its effect of obtaining the cache
        // singleton before the static load.
        ConfigCache2.getInstance();
        setting = ConfigCache2.loadExtraSetting();
        if (setting == null) {
            setting = new ExtraSetting();
        }
    }

    public final void saveSetting(ExtraSetting setting) {
        if (setting != null) {
            Logger.debug(TAG, "write extra setting:" + setting.toString());
        }

        // A null argument is stored as well: it replaces the in-memory setting and is passed on to
        // the cache.
        this.setting = setting;
        ConfigCache2.getInstance().saveExtraSetting(this.setting);
    }

    public static void resetExtraOption(boolean cacheLocalData) {
        ConfigCache2 cache = ConfigCache2.getInstance();
        ConfigCache2.runOnIoThread(new ExtraOptionResetter(cache));
    }

    public static void saveExtraOption(ExtraOption extraOption) {
        if (extraOption != null) {
            Logger.debug(TAG, "write extra option:" + extraOption.toString());
        }

        ConfigCache2 cache = ConfigCache2.getInstance();
        // Null options are neither logged nor written.
        if (extraOption != null) {
            ConfigCache2.runOnIoThread(new ExtraOptionWriter(cache, extraOption));
        }
    }

    public final boolean hasExtraOption() {
        ConfigCache2.getInstance();
        return ConfigCache2.loadExtraOptions() != null;
    }

    public static ExtraOption getExtraOption() {
        ConfigCache2.getInstance();
        return ConfigCache2.loadExtraOptions();
    }

    public final ExtraSetting getSetting() {
        return setting;
    }

    public final boolean isIntervalExpired() {
        long now = System.currentTimeMillis();
        return now - createdMillis > ExtraSettingLimits.intervalInited();
    }

    public final void refreshExtraOption() {
        // Fetches only when no option is cached, so an option that is already cached is not
        // refreshed here.
        if (hasExtraOption()) {
            return;
        }

        OptionManager.getInstance().fetchOption(new OptionManager.OptionCallback() {
            @Override
            public final void onResult(boolean changed) {
                // Whatever the changed flag says, the callback saves the fetched option only when
                // OptionManager holds one.
                if (OptionManager.getInstance().hasExtraOption()) {
                    OptionManager optionManager = OptionManager.getInstance();
                    saveExtraOption(optionManager.hasExtraOption() ? optionManager.option.extraOption : null);
                }
            }
        });
    }

    public static ExtraSettingManager getInstance() {
        if (instance == null) {
            // Double-checked locking; volatile makes the fully built instance visible to threads
            // that skip the lock.
            synchronized (ExtraSettingManager.class) {
                if (instance == null) {
                    instance = new ExtraSettingManager();
                }
            }
        }
        return instance;
    }

    private ExtraSettingManager() {
        loadSetting();
        createdMillis = System.currentTimeMillis();
    }
}
