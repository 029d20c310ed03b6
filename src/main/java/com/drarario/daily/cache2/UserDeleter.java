/*
 * Deletes the cached user file, the one loadUser reads and UserWriter writes, when run. The path
 * is built from the static cacheDir at run time.
 */
package com.drarario.daily.cache2;

import com.drarario.daily.util.FileUtil;

import java.io.File;

final class UserDeleter implements Runnable {
        final ConfigCache2 cache;
        UserDeleter(ConfigCache2 cache) {
			this.cache = cache;
		}
        @Override
        public final void run() {
            FileUtil.deleteFile(ConfigCache2.cacheDir + File.separator + "config_using_user.ser");
        }
    }
