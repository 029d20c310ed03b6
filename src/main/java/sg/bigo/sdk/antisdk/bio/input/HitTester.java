package sg.bigo.sdk.antisdk.bio.input;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Finds the view under a touch given in screen coordinates.
 */
public final class HitTester {

    private static final HitTester INSTANCE = new HitTester();

    private final int[] location = new int[2];

    private HitTester() {
    }

    public static HitTester getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the deepest visible view of root that contains the screen point (rawX, rawY); the
     * topmost child wins where children overlap. A point on no child gives root itself.
     */
    public synchronized View hitTest(ViewGroup root, float rawX, float rawY) {
        View hit = root;
        ViewGroup group = root;
        while (group != null) {
            View found = null;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child != null && child.getVisibility() == View.VISIBLE && contains(child, rawX, rawY)) {
                    found = child;
                    break;
                }
            }
            if (found == null) {
                break;
            }
            hit = found;
            group = (found instanceof ViewGroup) ? (ViewGroup) found : null;
        }
        return hit;
    }

    private boolean contains(View view, float rawX, float rawY) {
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1],
                location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) rawX, (int) rawY);
    }
}
