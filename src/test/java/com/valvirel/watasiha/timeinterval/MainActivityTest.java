/*
 * Starts MainActivity and checks the Home screen: the address bar at the root tag, the tag list,
 * the create-tag and shortcut views, the overflow menu, the four bottom-navigation items and one
 * ad banner view.
 */
package com.valvirel.watasiha.timeinterval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.Menu;
import android.view.ViewGroup;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsHomeScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs work posted during setup before anything is checked.
        ShadowLooper.idleMainLooper();

        assertEquals("/root", activity.getTagAddressBar().getFullName());
        assertNotNull(activity.findViewById(R.id.tags));
        assertNotNull(activity.findViewById(R.id.create_tag));
        assertNotNull(activity.findViewById(R.id.shortcuts_rv));
        assertNotNull(activity.getFragmentMenu());
        Menu nav = ((BottomNavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Exactly four items are expected, so adding a screen to the navigation changes this
        // count.
        assertEquals(4, nav.size());
        assertNotNull(nav.findItem(R.id.navigation_home));
        assertNotNull(nav.findItem(R.id.navigation_calender));
        assertNotNull(nav.findItem(R.id.navigation_timeline));
        assertNotNull(nav.findItem(R.id.navigation_statistics));
        // The ad banner is added to its container once its hide time has passed.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ad_view_container)).getChildCount());
    }
}
