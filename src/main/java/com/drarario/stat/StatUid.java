/*
 * Lazily created singleton holding a transformed user id; getInstance uses double-checked locking
 * on the volatile instance field, so only one object is created across threads.
 */
package com.drarario.stat;

import sg.bigo.log.Logger;

public final class StatUid {
    private static final String TAG = StatUid.class.getSimpleName();
    public long uid;

    private static volatile StatUid instance = null;
    private StatUid() {
        uid = 0L;
    }

    public final void setUid(long puid) {
        // Zero and negative ids are stored as 0; any other id is stored as a fixed constant minus
        // that id.
        if (puid <= 0L) {
            uid = 0L;
        } else {
            uid = 276112427895075086L - puid;
        }
        Logger.info(TAG, "setUpStatUid() : " + uid);
    }

    public final long getUid() {
        return uid;
    }

    public static StatUid getInstance() {
        if (instance == null) {
            synchronized (StatUid.class) {
                if (instance == null) {
                    instance = new StatUid();
                }
            }
        }
        return instance;
    }
}
