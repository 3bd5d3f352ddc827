/*
 * Starts TestActivity under Robolectric through its full setup and passes only if the view with id
 * searchView exists and is a SearchView.
 */
package com.valvirel.watasiha.timeinterval;

import static org.junit.Assert.assertTrue;

import android.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void opensWithSearchView() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();

        assertTrue(activity.findViewById(R.id.searchView) instanceof SearchView);
    }
}
