/*
 * Logs the serialization version UID that the JVM reports for a class named by string.
 */
package com.drarario.daily.util;

import java.io.ObjectStreamClass;

public final class ClassUtil {

    private static final String TAG = "ClassUtil";

    private static void logSerialVersionUid(String clazzName) {
        try {
            // Class.forName loads and initializes the class; an unknown name is printed and
            // nothing is logged.
            ObjectStreamClass clazz = ObjectStreamClass.lookup(Class.forName(clazzName));
            String SUID = "" + clazz.getSerialVersionUID();
            Logger.debug(TAG, "clazzName: " + clazzName + ", SUID: " + SUID);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

}
