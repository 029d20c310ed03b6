/*
 * Serializes one User to config_using_user.ser when run. saveUser queues it on the IO pool after
 * rejecting null, and loadUser reads the file back.
 */
package com.drarario.daily.cache2;

import com.drarario.daily.api.model.User;
import com.drarario.daily.util.FileUtil;

import java.io.File;

public final class UserWriter implements Runnable {
        final ConfigCache2 cache;
        final User user;
        public UserWriter(ConfigCache2 cache, User user) {
			this.cache = cache;
			this.user = user;
		}
        @Override
        public final void run() {
            FileUtil.writeObject(ConfigCache2.cacheDir + File.separator + "config_using_user.ser", user, false);
        }
    }
