/*
 * Deletes the cached extra-options file when run. deleteExtraOptions(true) queues it on the IO
 * pool; the path is built from the static cacheDir at run time.
 */
package com.drarario.daily.cache2;

import com.drarario.daily.util.FileUtil;

import java.io.File;

public final class ExtraOptionResetter implements Runnable {
    final ConfigCache2 cache;
    public ExtraOptionResetter(ConfigCache2 cache) {this.cache = cache;}

    @Override
    public final void run() {
        FileUtil.deleteFile(ConfigCache2.cacheDir + File.separator + "config_using_extra_options.ser");
    }
}
