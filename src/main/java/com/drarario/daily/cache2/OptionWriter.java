/*
 * Serializes one Option to config_using_online_option.ser when run. saveOnlineOption queues it on
 * the IO pool, and loadOnlineOption reads that same file back synchronously.
 */
package com.drarario.daily.cache2;

import com.drarario.daily.api.model.Option;
import com.drarario.daily.util.FileUtil;

import java.io.File;

public final class OptionWriter implements Runnable {
        final ConfigCache2 cache;
        final Option option;
        public OptionWriter(ConfigCache2 cache, Option option) {
			this.cache = cache;
			this.option = option;
		}
        @Override
        public final void run() {
            FileUtil.writeObject(ConfigCache2.cacheDir + File.separator + "config_using_online_option.ser", option, false);
        }
    }
