/*
 * A constants-only holder: FeedRes.StringRes.app_name matches the value in BaseRes.
 */
package sg.bigo.a.res.feed;

public final class FeedRes {

    private FeedRes() {
    }

    public static final class StringRes {
        public static final int app_name = 2131755323;

        private StringRes() {
        }
    }
}
