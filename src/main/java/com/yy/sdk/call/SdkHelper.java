/*
 * Builds two SdkLog.Log adapters and hands both to MediaSdkManager, together with a lazily created
 * report listener. The plain adapter forwards every level straight to Logger. The xlog adapter
 * sends verbose and debug to RemoteLog and, when Log2 allows that level, to Log2's delegate, split
 * into pieces above 512 chars. Its info, warn and error calls go to Log2. init must run once the
 * app context exists, since it registers the loggers and then preloads the media SDK with that
 * context.
 */
package com.yy.sdk.call;

import android.content.Context;
import android.text.TextUtils;

import sg.bigo.common.AppContext;
import sg.bigo.log.Log2;
import sg.bigo.log.Logger;
import sg.bigo.log.RemoteLog;

public class SdkHelper {
    private static SdkReport gSdkReport;

    /**
     * The captured xlog flag picks the backend on every call. False forwards to Logger. True
     * routes through RemoteLog and Log2.
     */
    private static SdkLog.Log initLogger(final boolean xlog) {
        SdkLog.Log log = new SdkLog.Log() {
            @Override
            public int v(String tag, String msg) {
                if (xlog) {
                    // An empty or null message returns 0 before anything, including the remote
                    // log, is written.
                    if (TextUtils.isEmpty(msg)) {
                        return 0;
                    }

                    // 2 is paired with verbose, in line with android.util.Log.VERBOSE.
                    RemoteLog.log(2, tag, msg);

                    // RemoteLog has already received the message at this point; the local write
                    // only happens if Log2's delegate accepts level 2.
                    if (Log2.delegate.isLoggable(2)) {
                        // A message up to 512 chars goes out in one call and returns the
                        // delegate's result. A longer one is split by Logger.splitLog and each
                        // piece is written. The summed results then collapse to 1 if any piece
                        // counted, otherwise 0.
                        if (msg.length() <= 512) {
                            return Log2.delegate.verbose(tag, msg);
                        } else {
                            String[] split = Logger.splitLog(msg).toArray(new String[0]);
                            int count = 0;
                            for (String item : split) {
                                count += Log2.delegate.verbose(tag, item);
                            }
                            if (count > 0) {
                                return 1;
                            }
                        }
                    }
                    return 0;
                } else {
                    return Logger.v(tag, msg);
                }
            }

            @Override
            public int v(String tag, String msg, Throwable tr) {
                if (xlog) {
                    // Unlike the two-argument form, the remote log is sent before any empty check.
                    // The check applies to the text combined from message and throwable, and only
                    // once level 2 is loggable.
                    RemoteLog.log(2, tag, msg, tr);

                    // save to xlog
                    if (Log2.delegate.isLoggable(2)) {
                        String text = Logger.combine(msg, tr);
                        if (TextUtils.isEmpty(text)) {
                            return 0;
                        }
                        if (text.length() <= 512) {
                            return Log2.delegate.verbose(tag, text);
                        } else {
                            String[] split = Logger.splitLog(text).toArray(new String[0]);
                            int count = 0;
                            for (String item : split) {
                                count += Log2.delegate.verbose(tag, item);
                            }
                            if (count > 0) {
                                return 1;
                            }
                        }
                    }
                    return 0;
                } else {
                    return Logger.v(tag, msg, tr);
                }
            }

            @Override
            public int i(String tag, String msg) {
                if (xlog) {
                    // Info, warn and error need no splitting or remote step here and are passed
                    // whole to Log2 or Logger.
                    return Log2.info(tag, msg);
                } else {
                    return Logger.info(tag, msg);
                }
            }

            @Override
            public int i(String tag, String msg, Throwable tr) {
                if (xlog) {
                    return Log2.info(tag, msg, tr);
                } else {
                    return Logger.info(tag, msg, tr);
                }
            }

            @Override
            public int d(String tag, String msg) {
                if (xlog) {
                    if (TextUtils.isEmpty(msg)) {
                        return 0;
                    }

                    // 3 is paired with debug, in line with android.util.Log.DEBUG.
                    RemoteLog.log(3, tag, msg);

                    // The same flow as verbose, at level 3: a local write only if loggable, and at
                    // most 512 chars per delegate call.
                    if (Log2.delegate.isLoggable(3)) {
                        if (msg.length() <= 512) {
                            return Log2.delegate.debug(tag, msg);
                        } else {
                            String[] split = Logger.splitLog(msg).toArray(new String[0]);
                            int count = 0;
                            for (String item : split) {
                                count += Log2.delegate.debug(tag, item);
                            }
                            if (count > 0) {
                                return 1;
                            }
                        }
                    }
                    return 0;
                } else {
                    return Logger.d(tag, msg);
                }
            }

            @Override
            public int d(String tag, String msg, Throwable tr) {
                if (xlog) {
                    RemoteLog.log(3, tag, msg, tr);

                    // save to xlog
                    if (Log2.delegate.isLoggable(3)) {
                        // The throwable is folded into the text before the length check, so a long
                        // stack trace can push the message into the split path.
                        String text = Logger.combine(msg, tr);
                        if (TextUtils.isEmpty(text)) {
                            return 0;
                        }
                        if (text.length() <= 512) {
                            return Log2.delegate.debug(tag, text);
                        } else {
                            String[] split = Logger.splitLog(text).toArray(new String[0]);
                            int count = 0;
                            for (String item : split) {
                                count += Log2.delegate.debug(tag, item);
                            }
                            if (count > 0) {
                                return 1;
                            }
                        }
                    }
                    return 0;
                } else {
                    return Logger.d(tag, msg, tr);
                }
            }

            @Override
            public int w(String tag, String msg) {
                if (xlog) {
                    return Log2.warn(tag, msg);
                } else {
                    return Logger.warn(tag, msg);
                }
            }

            @Override
            public int w(String tag, String msg, Throwable tr) {
                if (xlog) {
                    return Log2.warn(tag, msg, tr);
                } else {
                    return Logger.warn(tag, msg, tr);
                }
            }

            @Override
            public int e(String tag, String msg) {
                if (xlog) {
                    return Log2.error(tag, msg);
                } else {
                    return Logger.error(tag, msg);
                }
            }

            @Override
            public int e(String tag, String msg, Throwable tr) {
                if (xlog) {
                    return Log2.error(tag, msg, tr);
                } else {
                    return Logger.error(tag, msg, tr);
                }
            }
        };
        return log;
    }

    /**
     * Registers the plain logger first and the xlog logger second with MediaSdkManager, then
     * preloads with the app context.
     */
    public static void init() {
        Context context = AppContext.getContext();
        MediaSdkManager.initLogger(initLogger(false), initLogger(true));
        MediaSdkManager.preLoad(context);

    }

    /**
     * Creates the SdkReport listener on the first call and returns that same object on every later
     * call.
     */
    public static MediaSdkManager.OnSdkReportListener getSdkReport() {
        if (gSdkReport == null) {
            gSdkReport = new SdkReport();
        }
        return gSdkReport;
    }

}
