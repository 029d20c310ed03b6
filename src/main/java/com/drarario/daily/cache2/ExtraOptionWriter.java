/*
 * Serializes one ExtraOption to config_using_extra_options.ser when run. saveExtraOptions queues
 * it on the IO pool so the write happens off the caller's thread, and loadExtraOptions reads the
 * same file.
 */
package com.drarario.daily.cache2;

import com.drarario.daily.api.model.ExtraOption;
import com.drarario.daily.util.FileUtil;

import java.io.File;

public final class ExtraOptionWriter implements Runnable {
        final ConfigCache2 cache;
        final ExtraOption option;
        public ExtraOptionWriter(ConfigCache2 cache, ExtraOption option) {
			this.cache = cache;
			this.option = option;
		}
        @Override
        public final void run() {
            // cacheDir is read when the task runs, not when it is built.
            FileUtil.writeObject(ConfigCache2.cacheDir + File.separator + "config_using_extra_options.ser", option, false);
        }
    }
