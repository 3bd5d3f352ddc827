/*
 * Checks the statistics screen reached from MainActivity's navigation, with StatisticsTestHelper
 * seeding the records and opening the screen. The info table is read right after each change,
 * while the graph is polled with waitFor until its text matches. Tests cover the summary numbers,
 * narrowing by tag through the address separator and by time range, the by-tag count and sum
 * views, the histogram, the per-day series that grows on scroll, and the graph font size kept in
 * myPreferences. texts joins a view's text lines with newlines, as the expected strings show.
 */
package com.valvirel.watasiha.timeinterval.ui.statistics;

import static com.valvirel.watasiha.timeinterval.ui.statistics.StatisticsTestHelper.texts;
import static com.valvirel.watasiha.timeinterval.ui.statistics.StatisticsTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.database.myPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The statistics screen as reached from MainActivity's bottom navigation, with the helper's
 * records: work 1 h (10 June) and 2 h (11 June), play 30 min (10 June).
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsFragmentTest {
    /**
     * A new helper for each test instance; it holds the activity it starts.
     */
    private final StatisticsTestHelper h = new StatisticsTestHelper();

    @Test
    public void infoTableShowsTheRecordsAndFollowsTagAndRange() throws Exception {
        h.startWithRecords();
        View screen = h.openStatistics();
        View graph = h.activity.findViewById(R.id.graph_container);
        View info = h.activity.findViewById(R.id.infoContainer);
        // Durations 30, 60 and 120 min have a mean of 70 min; the squared deviations 1600, 100 and
        // 2500 sum to 4200, which divided by 3 gives 1400, whose root is about 37.4166 min, shown
        // as 37m 24s 994ms.
        assertEquals("Count\n3\nMin\n30m 00s 000ms\nMax\n02h 00m 00s 000ms\nSum\n03h 30m 00s 000ms\n"
                + "Average\n01h 10m 00s 000ms\nStandard deviation\n37m 24s 994ms\n", texts(info));
        waitFor(() -> texts(graph).contains("/play"));

        // The root's separator lists its children; the user picks "work".
        h.activity.findViewById(R.id.separator).performClick();
        ListView children = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        // Picking work leaves its two records, 1 h and 2 h, and drops play's record from both the
        // table and the graph.
        shadowOf(children).performItemClick(0);
        assertTrue(texts(info).startsWith("Count\n2\nMin\n01h 00m 00s 000ms\nMax\n02h 00m 00s 000ms\nSum\n03h 00m 00s 000ms\n"));
        waitFor(() -> !texts(graph).contains("/play"));

        // No record lies in today.
        Spinner range = (Spinner) ((ViewGroup) h.activity.findViewById(R.id.time_range_picker)).getChildAt(0);
        range.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertTrue(texts(info).startsWith("Count\n0\n"));
        waitFor(() -> texts(graph).contains("Σ\n0\n"));
    }

    @Test
    public void statisticsByTagShowsCountThenSumOfEachTag() throws Exception {
        h.startWithRecords();
        h.openStatistics();
        View graph = h.activity.findViewById(R.id.graph_container);
        // Counts of 2 and 1 out of 3 give 66.7 and 33.3 percent.
        waitFor(() -> texts(graph).contains("Tag\nCount\n%\n\n/work\n2\n  66.7\n\n/play\n1\n  33.3\n\nΣ\n3\n"));

        ((Spinner) graph.findViewById(R.id.groupby)).setSelection(3);
        // After selection 3 the graph shows sums per tag: 3 h and 30 min out of 3 h 30 min give
        // 85.7 and 14.3 percent.
        ShadowLooper.idleMainLooper();
        waitFor(() -> texts(graph).contains("/work\n03h 00m 00s 000ms\n  85.7\n\n/play\n30m 00s 000ms\n  14.3\n\n"
                + "Σ\n03h 30m 00s 000ms\n"));
    }

    @Test
    public void histogramCountsRecordsPerDurationClass() throws Exception {
        h.startWithRecords();
        h.openStatistics();
        View graph = h.activity.findViewById(R.id.graph_container);
        waitFor(() -> texts(graph).contains("/play"));

        // The 30 and 60 min records fall in the class starting at 30 min, the 120 min one in the
        // class starting at 1 h 15 min, and a last row starting 1 ms past the longest stays at 0.
        h.activity.findViewById(R.id.histogram).performClick();
        // Three records give two classes 45 min wide from the shortest, 30 min, to the longest.
        waitFor(() -> texts(graph).contains("30m 00s 000ms - \n2\n  66.7\n\n01h 15m 00s 000ms - \n1\n  33.3\n\n"
                + "02h 00m 00s 001ms - \n0\n  0.0\n\nΣ\n3\n"));
    }

    @Test
    public void timeSeriesShowsEachDayAndLoadsMoreOnScroll() throws Exception {
        h.startWithRecords();
        NestedScrollView screen = (NestedScrollView) h.openStatistics();
        View graph = h.activity.findViewById(R.id.graph_container);
        waitFor(() -> texts(graph).contains("/play"));

        h.activity.findViewById(R.id.timeSeries).performClick();
        ShadowLooper.idleMainLooper();
        ((Spinner) graph.findViewById(R.id.groupby)).setSelection(1);
        ShadowLooper.idleMainLooper();
        // Selection 1 gives one row per day, 11 June first with work's 2 h, then 10 June with
        // work's 1 h plus play's 30 min.
        assertTrue(texts(graph).startsWith("Per day\n"
                + Time.getFormatDate(h.activity, StatisticsTestHelper.at(11, 0, 0)) + " - \n02h 00m 00s 000ms\n"
                + Time.getFormatDate(h.activity, StatisticsTestHelper.at(10, 0, 0)) + " - \n01h 30m 00s 000ms\n"));

        // Back from another graph, scrolling to the bottom still loads the next 30 days.
        h.activity.findViewById(R.id.histogram).performClick();
        waitFor(() -> texts(graph).contains("Class"));
        h.activity.findViewById(R.id.timeSeries).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView.Adapter<?> days = ((RecyclerView) graph.findViewById(R.id.timeSeriesRv)).getAdapter();
        assertEquals(30, days.getItemCount());
        // 100000 is far past the content, so the scroll lands at the bottom of the
        // NestedScrollView.
        screen.scrollTo(0, 100000);
        ShadowLooper.idleMainLooper();
        assertEquals(60, days.getItemCount());
    }

    @Test
    public void textSizeButtonsResizeTheGraphAndTheSizeIsKeptForANewScreen() throws Exception {
        h.startWithRecords();
        h.openStatistics();
        View graph = h.activity.findViewById(R.id.graph_container);
        waitFor(() -> texts(graph).contains("/play"));
        // The stored font size before any change is the base for the expected sizes.
        int size = myPreferences.getInstance().readGraphFontSize(h.activity);

        graph.findViewById(R.id.graph_text_size_plus).performClick();
        // One press of plus makes the first cell one sp larger, turned into pixels by sp for the
        // comparison.
        assertEquals(sp(size + 1), firstCell(graph).getTextSize(), 0.01);

        // Home and back: a new StatisticsFragment draws its own graph at the kept size.
        ((BottomNavigationView) h.activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_home);
        ShadowLooper.idleMainLooper();
        // The new size is written to myPreferences, and the next screen draws with it.
        assertEquals(size + 1, myPreferences.getInstance().readGraphFontSize(h.activity));
        h.openStatistics();
        View newGraph = h.activity.findViewById(R.id.graph_container);
        waitFor(() -> texts(newGraph).contains("/play"));
        assertEquals(sp(size + 1), firstCell(newGraph).getTextSize(), 0.01);
    }

    /**
     * Returns the first cell of the first row of the table inside the graph's first child view.
     */
    private TextView firstCell(View graph) {
        // The screen's graph_container holds the graph's view, which has its own graph_container.
        View byTag = ((ViewGroup) graph).getChildAt(0);
        TableLayout table = (TableLayout) ((ViewGroup) byTag.findViewById(R.id.graph_container)).getChildAt(0);
        return (TextView) ((TableRow) table.getChildAt(0)).getChildAt(0);
    }

    /**
     * Converts a size in sp to pixels with the test display's metrics, the unit getTextSize
     * reports.
     */
    private float sp(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, h.activity.getResources().getDisplayMetrics());
    }
}
