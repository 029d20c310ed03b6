/*
 * Keeps a fixed set of view ids given at construction and answers whether a view's id is among
 * them.
 */
package sg.bigo.sdk.antisdk.bio.views;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Views left out of the motion data, by view id.
 */
public class ViewFilter {

    private final Set<Integer> viewIds = new HashSet<>();

    public ViewFilter(int... ids) {
        if (ids != null) {
            for (int id : ids) {
                viewIds.add(id);
            }
        }
    }

    public boolean matches(View view) {
        // A view without an id never matches, even if NO_ID was passed in.
        return view != null && view.getId() != View.NO_ID && viewIds.contains(view.getId());
    }
}
