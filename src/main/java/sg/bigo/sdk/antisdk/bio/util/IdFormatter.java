package sg.bigo.sdk.antisdk.bio.util;

import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;

/**
 * Names of views that are items of a list. Such items share their id, so their name carries a
 * list marker; spaces in names are replaced so a name never breaks the event format.
 */
public final class IdFormatter {
    private static final String LIST_SUFFIX = "[]";

    private IdFormatter() {
    }

    /** True when the view is a direct item of a list view (AdapterView or RecyclerView). */
    public static boolean shouldFormat(View view) {
        if (view == null) {
            return false;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof AdapterView) {
            return true;
        }
        return parent != null && parent.getClass().getName().endsWith("RecyclerView");
    }

    /** The marker appended to the names of list items. */
    public static String getSuffix() {
        return LIST_SUFFIX;
    }

    /** The name with whitespace and the event delimiters (',' and ';') replaced by '_'. */
    public static String format(String name) {
        if (name == null) {
            return null;
        }
        return name.trim().replaceAll("[\\s,;]", "_");
    }
}
