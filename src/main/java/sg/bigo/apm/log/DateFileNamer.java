/*
 * Names log files from a base name. The first call returns the base plus an underscore and a
 * yyyyMMddHHmmss timestamp. Each later call appends a rising counter to that same name, such as .1
 * and then .2.
 */
package sg.bigo.apm.log;

import android.text.TextUtils;

import java.text.SimpleDateFormat;

public final class DateFileNamer implements NameGenerator {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

    private String cachedName;

    private int counter = 0;

    @Override
    public String generateName(String baseName) {
        if (TextUtils.isEmpty(cachedName)) {
            cachedName = new StringBuilder(baseName)
                    .append("_")
                    .append(DATE_FORMAT.format(System.currentTimeMillis()))
                    .toString();
            return cachedName;
        } else {
            return new StringBuilder(cachedName)
                    .append(".")
                    .append(++counter)
                    .toString();
        }
    }
}
