package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import com.drarario.daily.AppStart;
import com.drarario.daily.FSMain;
import com.drarario.xiaozu.R;
import com.yy.huanju.mainpage.MainPageRoomListFragment;
import com.yy.huanju.mainpage.RoomItemAdapter;
import com.yy.huanju.outlets.LinkdLet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import standin.linkd.LinkdServer;
import standin.linkd.Wire;

/** J2: signed in, tab 2's room list (its sub-tab 1) shows a room another user made on the stand-in server, once. */
public class RoomListTest extends VoiceTest {
    @Test
    public void tabTwoListsAnotherUsersRoom() throws Exception {
        RawClient host = new RawClient(LinkdServer.start(), "list-host");
        host.send(393, new Wire.Out().i32(host.uid).i32(1).str("listed room"));
        long roomId = host.receive(649).getLong(8);
        host.send(2953, new Wire.Out().i32(host.uid).i32(2).i64(roomId).str("").i32(0).str("dev").i32(0).i16(0));
        host.receive(3209);
        Host.feedSignIn("room-lister");

        FSMain home = (FSMain) AppStart.launch();
        Host.waitFor(LinkdLet::isConnected, 30);
        ((ViewPager) home.findViewById(R.id.jazzy_pager)).setCurrentItem(2);
        Host.waitFor(() -> home.findViewById(R.id.mainpage_pager) != null, 10);
        ((ViewPager) home.findViewById(R.id.mainpage_pager)).setCurrentItem(1);
        Host.waitFor(() -> listed(home.getSupportFragmentManager()).contains("listed room"), 20);
        assertEquals(listed(home.getSupportFragmentManager()).toString(), 1,
                Collections.frequency(listed(home.getSupportFragmentManager()), "listed room"));
        host.close();
    }

    /** The names of the rooms in the room list fragments' lists under a fragment manager. */
    private static List<String> listed(FragmentManager manager) {
        List<String> names = new ArrayList<>();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof MainPageRoomListFragment && fragment.getView() != null) {
                collect(fragment.getView(), names);
            }
            names.addAll(listed(fragment.getChildFragmentManager()));
        }
        return names;
    }

    private static void collect(View view, List<String> names) {
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            // getItem indexes the rooms alone; getCount may add the "my room" entrance row
            for (int i = 0; adapter instanceof RoomItemAdapter && i < adapter.getCount(); i++) {
                try {
                    names.add(((RoomItemAdapter) adapter).getItem(i).roomName);
                } catch (IndexOutOfBoundsException e) {
                    break;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }
}
