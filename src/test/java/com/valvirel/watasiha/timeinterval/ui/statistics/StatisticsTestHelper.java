package com.valvirel.watasiha.timeinterval.ui.statistics;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valvirel.watasiha.timeinterval.MainActivity;
import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Tag;
import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.database.myDatabase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * A new user's records: tag "work" 1 h on 10 June 2024 and 2 h on 11 June, tag "play" 30 min on
 * 10 June, all under root (days clear of clock changes); and the steps to reach the statistics
 * screen.
 */
class StatisticsTestHelper {
    static final long HOUR = 3600000L;
    int work, play;
    MainActivity activity;

    /**
     * Month 5 is June, because months count from 0. For example, at(10, 9, 30) is the start of 10
     * June plus 34,200,000 ms. Since hour * HOUR is a long product, it cannot overflow.
     */
    static long at(int date, int hour, int minute) {
        return Time.toLongOfBeginningOfTheDate(2024, 5, date) + hour * HOUR + minute * 60000L;
    }

    MainActivity startWithRecords() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work that setup posted before any tag or record is added.
        ShadowLooper.idleMainLooper();
        work = createTag("work");
        play = createTag("play");
        myDatabase db = activity.getDatabase();
        db.insertTimeInterval(at(10, 9, 0), at(10, 10, 0), work, "meeting");
        db.insertTimeInterval(at(11, 9, 0), at(11, 11, 0), work, "coding");
        db.insertTimeInterval(at(10, 20, 0), at(10, 20, 30), play, "tennis");
        return activity;
    }

    int createTag(String name) {
        activity.getMainModel().createTag(name);
        // The tag is looked up among the children of the bar's current tag. The first child with
        // that name wins, so names there should be unique.
        for (Tag tag : activity.getDatabase().selectChildren(activity.getTagAddressBar().getCurrentId())) {
            if (tag.getName().equals(name)) return tag.getId();
        }
        throw new AssertionError("no tag " + name);
    }

    View openStatistics() {
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_statistics);
        ShadowLooper.idleMainLooper();
        return activity.findViewById(R.id.nestedsv);
    }

    /**
     * MyAsyncTask queries on a plain thread and posts its result to the paused main looper: the
     * looper is run until the screen shows what is awaited.
     */
    static void waitFor(BooleanSupplier shown) throws InterruptedException {
        // Gives up after 1000 rounds of 10 ms, about 10 s.
        for (int i = 0; i < 1000 && !shown.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("not shown in time", shown.getAsBoolean());
    }

    /** Every text below the view, one per line. */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // Walks depth first in child order, which is the order the expected strings are written
        // in.
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
