package com.yy.sdk.bigostat;

import sg.bigo.log.Logger;
import sg.bigo.sdk.blivestat.d.b_2;

/**
 * Log bridge for the stat SDK. Verbose and debug messages are dropped, and info, warning and error
 * messages go to Logger.
 */
public class StatisLogImpl implements b_2 {
    @Override
    public void v(String tag, String msg) {
    }

    @Override
    public void i(String tag, String msg) {
        Logger.info(tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
    }

    @Override
    public void w(String tag, String msg) {
        Logger.warn(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Logger.error(tag, msg);
    }
}
