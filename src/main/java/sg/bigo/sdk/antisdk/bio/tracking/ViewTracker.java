/*
 * Builds a list of names for a view and its ancestors from stored tags or view ids. getViewPath
 * starts at the given view and climbs the parent chain to the root, adding one resolved name for
 * each View whose tag-or-id string is not the no-id value. A stored tag takes precedence over the
 * view's id.
 */
package sg.bigo.sdk.antisdk.bio.tracking;

import android.view.View;
import android.view.ViewParent;

import java.util.LinkedList;
import java.util.WeakHashMap;

import sg.bigo.sdk.antisdk.bio.util.IdFormatter;

public final class ViewTracker {
    private static ViewTracker instance;
    /**
     * Weak keys let a view that is otherwise unreachable be collected together with its tag.
     */
    private WeakHashMap<View, String> tags = new WeakHashMap<>();

    protected ViewTracker() {
    }

    private static ViewTracker getInstance() {
        if (instance == null) {
            instance = new ViewTracker();
        }
        return instance;
    }

    private boolean isTagged(View view) {
        return this.tags.containsKey(view);
    }

    private void setTag(View view, String str) {
        this.tags.put(view, str);
    }

    private String removeTag(View view) {
        return this.tags.remove(view);
    }

    private String resolveName(View view) {
        if (getTagOrId(view) == null) {
            return null;
        }
        return IdFormatter.shouldFormat(view) ? IdFormatter.format(getTagOrId(view) + IdFormatter.getSuffix()) : getTagOrId(view);
    }

    /**
     * Example: an untagged view with id 42 yields "42". Once it is tagged "login", it yields
     * "login" even if its id is -1, so a tag also lets a view without an id appear in the path.
     */
    private String getTagOrId(View view) {
        if (view == null) {
            return "";
        }
        return this.tags.containsKey(view) ? this.tags.get(view) : Integer.toString(view.getId());
    }

    // Collects the names of the view and its ancestors, skipping views without an id (View.NO_ID) or tag
    private LinkedList<String> getViewPath(View view) {
        LinkedList<String> linkedList = new LinkedList<>();
        if (view == null) {
            return linkedList;
        }
        if (!getTagOrId(view).equals(Integer.toString(-1))) {
            linkedList.addLast(resolveName(view));
        }
        ViewParent parent = view.getParent();
        while (parent != null) {
            // Parents that are a ViewParent but not a View, such as the top of the hierarchy, fail
            // the instanceof check and are skipped while the climb continues.
            if ((parent instanceof View) && !getTagOrId((View) parent).equals(Integer.toString(-1))) {
                linkedList.addLast(resolveName((View) parent));
            }
            parent = parent.getParent();
        }
        return linkedList;
    }
}
