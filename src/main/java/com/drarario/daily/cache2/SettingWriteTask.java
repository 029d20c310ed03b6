/*
 * Serializes one Setting to config_using_setting.ser when run. saveSetting queues it on the IO
 * pool, and loadSetting and deleteSetting use the same file name.
 */
package com.drarario.daily.cache2;

import com.drarario.daily.logic.setting.Setting;
import com.drarario.daily.util.FileUtil;

import java.io.File;

public final class SettingWriteTask implements Runnable {
        final ConfigCache2 cache;
        final Setting setting;
        public SettingWriteTask(ConfigCache2 cache, Setting setting) {
			this.cache = cache;
			this.setting = setting;
		}
        @Override
        public final void run() {
            FileUtil.writeObject(ConfigCache2.cacheDir + File.separator + "config_using_setting.ser", setting, false);
        }
    }
