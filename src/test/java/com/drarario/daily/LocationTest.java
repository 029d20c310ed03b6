package com.drarario.daily;

import static com.drarario.daily.FeedScreensTest.pump;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.host.Touch;
import com.drarario.daily.match.MatchLoadingActivity;
import com.drarario.daily.ui.post.ReleaseImagesActivity;
import com.drarario.daily.ui.post.ReleaseRichTextActivity;
import com.drarario.daily.ui.search.location.SearchLocationFragmentActivity;
import com.drarario.xiaozu.R;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Location jobs with the host's GPS fix, which AMap's client hands on with the address of the nearest place of the
 * stand-in place service: a post's place from the publish screen's nearby list or found in the search screen, a post
 * without a fix, the home's position upload and its 250 m rule, and the match link that waits for the position.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    /**
     * Helper instance whose home and me fields carry the signed-in screen and user from signIn to
     * the checks below.
     */
    private final FeedPostsTest feed = new FeedPostsTest();

    @After
    public void signOut() throws InterruptedException {
        // Each test signs in anew through signIn, so each one ends signed out here.
        FeedScreensTest.signOutAndWait();
    }

    @Test
    public void anArticleAndAPhotoPostGoOutWithAPlaceFromTheNearbyListWhichTheirCardsShow() throws Exception {
        signIn("location-nearby", 22.5160, 113.9360);                        // at 海月公园
        Activity article = feed.openPublishing(R.id.more_post, ReleaseRichTextActivity.class);
        ((EditText) article.findViewById(R.id.release_title_et)).setText("书店");
        FeedPostsTest.editor(article).setText("在书店读了一下午");
        pickNearby(article, "白石书店");
        FeedPostsTest.pickGroup(article);
        FeedPostsTest.published(article);

        Activity photos = feed.openPublishing(R.id.more_images_post, ReleaseImagesActivity.class);
        FeedPostsTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.image_alert));
        ((EditText) photos.findViewById(R.id.release_title_et)).setText("公园");
        GridView grid = photos.findViewById(R.id.release_post_gridview);
        FeedPostsTest.tap(grid.getChildAt(grid.getChildCount() - 1));
        FeedPostsTest.pickPictures(photos, "park");
        pickNearby(photos, "海月公园");
        FeedPostsTest.pickGroup(photos);
        FeedPostsTest.published(photos);

        // The asserts take the list newest first: the photo post, published second, is at index 0
        // and the article at index 1.
        List<Post> mine = feed.myPosts(p -> !TextUtils.isEmpty(p.location), 2);
        assertPlace(mine.get(0), "深圳市-海月公园", 22.5160, 113.9360);
        assertPlace(mine.get(1), "深圳市-白石书店", 22.5190, 113.9400);
        FeedPostsTest.tapText(feed.home, "广场");                             // the article's card: place and distance
        TextView[] place = new TextView[1];
        // Waits up to 15 for the card to scroll into view and bind, keeping the matching TextView
        // in the array because a lambda cannot assign a local.
        pump(() -> (place[0] = placeOnCard(feed.home.getWindow().getDecorView(), "深圳市-白石书店")) != null, 15);
        assertNotNull("no card shows 深圳市-白石书店", place[0]);
        // The distance runs from the user's fix (22.5160, 113.9360) to the bookstore (22.5190,
        // 113.9400): about 333 m north and 410 m east, so roughly 0.53 km, which the pattern
        // "0.5\d km" accepts.
        assertTrue(place[0].getText().toString(), place[0].getText().toString().matches("深圳市-白石书店  0\\.5\\d km"));
    }

    @Test
    public void aPlaceFoundInTheSearchScreenGoesWithThePostAndWithoutAFixAPostHasNone() throws Exception {
        signIn("location-search", 22.5160, 113.9360);
        Activity article = feed.openPublishing(R.id.more_post, ReleaseRichTextActivity.class);
        ((EditText) article.findViewById(R.id.release_title_et)).setText("步道");
        FeedPostsTest.editor(article).setText("沿着海边走");
        TextView row = article.findViewById(R.id.select_address_tv);
        FeedPostsTest.scrolledTo(row);
        FeedPostsTest.tap(row);                                               // with the nearby list up: the search screen
        // The tap only records a start-for-result, so the search screen is built by hand from that
        // intent.
        Intent open = shadowOf(article).getNextStartedActivityForResult().intent;
        Activity search = Robolectric.buildActivity(SearchLocationFragmentActivity.class, open).setup().get();
        View screen = search.getWindow().getDecorView();
        pump(() -> Touch.showing(screen, "海月公园") != null);                // nearby, nearest first
        EditText box = search.findViewById(R.id.search_edittext);
        box.setText("火星");                                                  // no such place
        // A query with no match must bring the empty-result view on screen before the next query
        // is typed.
        pump(() -> Touch.visiblePart(search.findViewById(R.id.search_location_empty_result_view)) != null);
        box.setText("红树");
        pump(() -> Touch.showing(screen, "红树林步道") != null);
        FeedPostsTest.tap(Touch.showing(screen, "红树林步道"));
        assertTrue(search.isFinishing());
        // Hands the search screen's result back to the publish screen by hand, standing in for the
        // system's result delivery.
        shadowOf(article).receiveResult(open, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("红树林步道", row.getText().toString());
        FeedPostsTest.pickGroup(article);
        FeedPostsTest.published(article);

        fix(0, 0);                                                           // no fix
        Activity bare = feed.openPublishing(R.id.more_post, ReleaseRichTextActivity.class);
        ((EditText) bare.findViewById(R.id.release_title_et)).setText("室内");
        FeedPostsTest.editor(bare).setText("没有定位");
        TextView none = bare.findViewById(R.id.select_address_tv);
        FeedPostsTest.scrolledTo(none);
        FeedPostsTest.tap(none);
        // With no fix, tapping the place row shows the location-permission toast instead of a
        // list.
        pump(() -> bare.getString(R.string.s_release_post_ban_location_permissions_text).equals(ShadowToast.getTextOfLatestToast()));
        FeedPostsTest.pickGroup(bare);
        FeedPostsTest.published(bare);
        List<Post> mine = feed.myPosts(p -> "步道".equals(p.title) || "室内".equals(p.title), 2);
        // The post published without a fix carries an empty location, and the message shows
        // whatever value came back.
        assertTrue(mine.get(0).location, TextUtils.isEmpty(mine.get(0).location));
        assertPlace(mine.get(1), "深圳市-红树林步道", 22.5230, 113.9500);
    }

    @Test
    public void theHomeUploadsTheFixAgainOnlyAfterAMoveOf250mAndAMatchLinkOpensAfterThePosition() throws Exception {
        signIn("location-home", 22.5160, 113.9360);
        pump(() -> positionOnStandIn()[0] != 0);
        assertArrayEquals(new double[] {22.5160, 113.9360}, positionOnStandIn(), 1e-9);
        // About 111 m north and 51 m east of the upload, roughly 120 m.
        fix(22.5170, 113.9365);                                              // 120 m on: kept as it was
        feed.home = (FSMain) AppStart.launch();
        // The condition is never true, so pump runs to its full limit of 3, giving the relaunched
        // home time for an upload that must not happen.
        pump(() -> false, 3);
        assertArrayEquals(new double[] {22.5160, 113.9360}, positionOnStandIn(), 1e-9);
        // About 333 m north and 410 m east, roughly 530 m: past the 250 m rule, so the relaunch
        // must upload.
        fix(22.5190, 113.9400);                                              // 530 m from the upload
        feed.home = (FSMain) AppStart.launch();
        // Polls until the stored latitude leaves the old value, showing the new upload has
        // arrived.
        pump(() -> positionOnStandIn()[0] != 22.5160);
        assertArrayEquals(new double[] {22.5190, 113.9400}, positionOnStandIn(), 1e-9);

        FeedPostsTest.tapText(feed.home, "广场");                             // the feed's banner, turning every 3 s
        View[] match = new View[1];
        pump(() -> (match[0] = FeedPostsTest.bannerPage(feed.home.getWindow().getDecorView(), "语音匹配")) != null);
        assertEquals(Touch.visiblePart(match[0]), Touch.visiblePart(match[0].findViewById(R.id.slider_banner_item_image)));
        fix(22.5230, 113.9500);
        org.robolectric.shadows.ShadowApplication started = shadowOf(RuntimeEnvironment.getApplication());
        // Drains the queue of started activities, so the next check sees only what the banner tap
        // opens.
        while (started.getNextStartedActivity() != null) {                     // the screens opened so far
        }
        synchronized (standInStore()) {                                       // the stand-in answers no call meanwhile
            Touch.tap(match[0]);
            assertNull(started.getNextStartedActivity());                     // not before the position's answer
        }
        Intent[] opened = new Intent[1];
        // The first clause stops polling once an intent is caught, so a later evaluation cannot
        // replace it with null.
        pump(() -> opened[0] != null || (opened[0] = started.getNextStartedActivity()) != null);
        assertEquals(MatchLoadingActivity.class.getName(), opened[0].getComponent().getClassName());
        assertArrayEquals(new double[] {22.5230, 113.9500}, positionOnStandIn(), 1e-9);
    }

    /** Location allowed (as a user allowing it), pictures too, the host's fix there, then signed in on the home screen. */
    private void signIn(String account, double lat, double lng) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fix(lat, lng);
        feed.signIn(account);
    }

    /** The host's GPS fix, as the phone's location service has it; none for 0, 0. */
    private static void fix(double lat, double lng) {
        // A null last-known location stands for no fix at all, which is what (0, 0) selects.
        Location fix = null;
        if (lat != 0 || lng != 0) {
            fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            // Gives the fix a current time.
            fix.setTime(System.currentTimeMillis());
        }
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The place row of the publish screen lists the nearby places; a tap on one picks it. */
    private static void pickNearby(Activity publish, String name) throws Exception {
        View list = publish.findViewById(R.id.location_view);
        // The nearby list fills asynchronously from the place service, so the wait comes before
        // the lookup.
        pump(() -> Touch.showing(list, name) != null);
        View place = Touch.showing(list, name);
        FeedPostsTest.scrolledTo(place);
        FeedPostsTest.tap(place);
        // Picking a place writes its name into the publish screen's place row.
        assertEquals(name, ((TextView) publish.findViewById(R.id.select_address_tv)).getText().toString());
    }

    /**
     * Checks the place text that is stored and shown on the card, and the exact coordinates to
     * within 1e-9.
     */
    private static void assertPlace(Post post, String place, double lat, double lng) {
        assertEquals(place, post.location);
        assertEquals(lat, post.latitude, 1e-9);
        assertEquals(lng, post.longitude, 1e-9);
    }

    /** A card's shown place line that starts with the place, or null. */
    private static TextView placeOnCard(View v, String place) {
        // Depth-first search that returns the first shown createLocation view whose text begins
        // with the place. Hidden or recycled cards are skipped through isShown.
        if (v.getId() == R.id.createLocation && v.isShown() && ((TextView) v).getText().toString().startsWith(place)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = placeOnCard(((ViewGroup) v).getChildAt(i), place);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The feed stand-in's store, whose lock each of its answers takes. */
    private static Object standInStore() throws Exception {
        // start() starts the server only once but points the app's preferences at it again on
        // every call.
        Object server = FeedStandIn.start();
        java.lang.reflect.Field store = server.getClass().getDeclaredField("store");
        store.setAccessible(true);
        return store.get(server);
    }

    /** The signed-in user's latitude and longitude on the feed stand-in (upload/position). */
    private double[] positionOnStandIn() {
        try {
            Object store = standInStore();
            java.lang.reflect.Field users = store.getClass().getDeclaredField("users");
            users.setAccessible(true);
            // Users are keyed by the signed-in user's id. If the map has no record, the later
            // field read fails and ends up as the AssertionError below.
            Object user = ((Map<?, ?>) users.get(store)).get(feed.me.id);
            java.lang.reflect.Field lat = user.getClass().getDeclaredField("latitude");
            java.lang.reflect.Field lng = user.getClass().getDeclaredField("longitude");
            lat.setAccessible(true);
            lng.setAccessible(true);
            return new double[] {lat.getDouble(user), lng.getDouble(user)};
        } catch (Exception e) {
            // Any reflection or lookup failure turns into a failed test instead of a checked
            // exception in the lambdas that call this method.
            throw new AssertionError(e);
        }
    }
}
