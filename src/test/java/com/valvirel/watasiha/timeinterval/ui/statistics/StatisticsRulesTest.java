/*
 * Checks the statistics sums, standard deviations, time series and memo filter against
 * StatisticsTestHelper's three records. Each test starts a fresh MainActivity through the helper.
 * Some tests call myDatabase's queries directly. Others open the statistics screen and compare the
 * joined texts under a container, one text per line. Screen results reach the paused main looper,
 * so after each spinner change or click a test idles the looper or polls with waitFor. The
 * group-by spinner is driven by position: 1 gives "Per day", 3 gives "Per month" and 5 gives the
 * standard deviation by tag.
 */
package com.valvirel.watasiha.timeinterval.ui.statistics;

import static com.valvirel.watasiha.timeinterval.ui.statistics.StatisticsTestHelper.HOUR;
import static com.valvirel.watasiha.timeinterval.ui.statistics.StatisticsTestHelper.at;
import static com.valvirel.watasiha.timeinterval.ui.statistics.StatisticsTestHelper.texts;
import static com.valvirel.watasiha.timeinterval.ui.statistics.StatisticsTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.database.myDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The rules under the statistics screen, on the helper's records: work 1 h (10 June 9:00) and
 * 2 h (11 June 9:00), play 30 min (10 June 20:00), memos meeting, coding and tennis.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsRulesTest {
    private final StatisticsTestHelper h = new StatisticsTestHelper();

    @Test
    public void sumsCountOnlyThePartInsideTheRange() {
        h.startWithRecords();
        myDatabase db = h.activity.getDatabase();
        // From 10 June 9:30 to 11 June 10:00, the 9:00–10:00 work record adds 30 min, the
        // 9:00–11:00 one adds 1 h, and play at 20:00–20:30 lies wholly inside, making 2 h in all.
        long from = at(10, 9, 30), to = at(11, 10, 0);

        // Tag id 0 takes the records of both tags, and the empty memo string keeps them all.
        assertEquals(2 * HOUR, db.selectDurationSum(0, from, to, ""));
        assertEquals(HOUR + HOUR / 2, db.selectDurationSum(h.work, from, to, ""));
        List<TagForStatistics> byTag = db.selectDurationSumGroupByTag(0, from, to, "");
        assertEquals(2, byTag.size());
        assertEquals(h.work, byTag.get(0).getId());
        assertEquals(HOUR + HOUR / 2, byTag.get(0).getDurationSum());
        assertEquals(h.play, byTag.get(1).getId());
        assertEquals(HOUR / 2, byTag.get(1).getDurationSum());
    }

    @Test
    public void standardDeviationIsThatOfTheDurations() {
        h.startWithRecords();
        myDatabase db = h.activity.getDatabase();

        // 60, 120 and 30 min: mean 70, variance 1400 min².
        assertEquals((long) Math.sqrt(1400 * 60000.0 * 60000.0), db.selectDurationStandardDeviation(0, 0, Long.MAX_VALUE, ""));
        // Per tag the standard deviation comes back in getDurationSum. Work's 60 and 120 min have
        // mean 90 and variance 900 min², so 30 min; play's single record gives 0. The 1400 above
        // is likewise the mean of the squared deviations, 4200 / 3.
        List<TagForStatistics> byTag = db.selectDurationStandardDeviationGroupByTag(0, 0, Long.MAX_VALUE, "");
        assertEquals(h.work, byTag.get(0).getId());
        assertEquals(HOUR / 2, byTag.get(0).getDurationSum());
        assertEquals(0, byTag.get(1).getDurationSum());
    }

    @Test
    public void standardDeviationByTagIsTheSpinnersLastChoice() throws Exception {
        h.startWithRecords();
        h.openStatistics();
        View graph = h.activity.findViewById(R.id.graph_container);
        // The default view lists /play once its first query is shown; only then is the spinner
        // changed, so the later check sees the new query's output.
        waitFor(() -> texts(graph).contains("/play"));

        ((Spinner) graph.findViewById(R.id.groupby)).setSelection(5);
        ShadowLooper.idleMainLooper();
        // A zero deviation is printed as just "000ms".
        waitFor(() -> texts(graph).contains("Tag\nStandard deviation\n\n/work\n30m 00s 000ms\n\n/play\n000ms\n"));
    }

    @Test
    public void timeSeriesGroupsByDayAndByMonthSplittingAtMidnight() throws Exception {
        h.startWithRecords();
        // A play record from 11 June 23:00 to 12 June 1:00 is split at midnight, 1 h to each day.
        h.activity.getDatabase().insertTimeInterval(at(11, 23, 0), at(12, 1, 0), h.play, "");
        h.openStatistics();
        View graph = h.activity.findViewById(R.id.graph_container);
        waitFor(() -> texts(graph).contains("/play"));
        h.activity.findViewById(R.id.timeSeries).performClick();
        ShadowLooper.idleMainLooper();
        Spinner groupBy = graph.findViewById(R.id.groupby);

        groupBy.setSelection(1);
        ShadowLooper.idleMainLooper();
        // Newest day first: 12 June has 1 h; 11 June has 2 h work plus 1 h play, 3 h; 10 June has
        // 1 h plus 30 min; 9 June, empty, shows 000ms.
        assertTrue(texts(graph).startsWith("Per day\n"
                + label(12) + "01h 00m 00s 000ms\n"
                + label(11) + "03h 00m 00s 000ms\n"
                + label(10) + "01h 30m 00s 000ms\n"
                + label(9) + "000ms\n"));

        groupBy.setSelection(3);
        ShadowLooper.idleMainLooper();
        // June holds 1 h + 2 h + 30 min + 2 h = 5 h 30 min under the label of its first day, and
        // the month before follows with 000ms.
        assertTrue(texts(graph).startsWith("Per month\n"
                + label(1) + "05h 30m 00s 000ms\n"
                + Time.getFormatDate(h.activity, Time.toLongOfBeginningOfTheDate(2024, 4, 1)) + " - \n000ms\n"));
    }

    @Test
    public void timeSeriesOfThisYearShowsItsFirstMonth() throws Exception {
        h.startWithRecords();
        int[] newYear = Time.getFirstDateOfThisYear();
        long first = Time.toLongOfBeginningOfTheDate(newYear[0], newYear[1], newYear[2]);
        long today = Time.getTheBeginningOfDay(System.currentTimeMillis());
        // A 30 min record sits on the year's first day and a 1 s one today, so records lie at both
        // ends of the year so far.
        h.activity.getDatabase().insertTimeInterval(first, first + HOUR / 2, h.play, "");
        h.activity.getDatabase().insertTimeInterval(today + HOUR, today + HOUR + 1000, h.play, "");
        h.openStatistics();
        View graph = h.activity.findViewById(R.id.graph_container);
        waitFor(() -> texts(graph).contains("/play"));
        h.activity.findViewById(R.id.timeSeries).performClick();
        ((Spinner) ((ViewGroup) h.activity.findViewById(R.id.time_range_picker)).getChildAt(0)).setSelection(4);
        ((Spinner) graph.findViewById(R.id.groupby)).setSelection(3);
        // Range spinner position 4 with per-month grouping; the oldest row must be labelled from
        // the year's first day and carry its 30 min.
        ShadowLooper.idleMainLooper();

        // The oldest month is cut at the range's start and still shown.
        assertTrue(texts(graph).contains(Time.getFormatDate(h.activity, first) + " - \n30m"));
    }

    @Test
    public void labelsDropAnAddressWhoseNameHasPatternCharacters() throws Exception {
        h.startWithRecords();
        // "C++" is made the current tag, so createTag places "dev" under it, and the dev record is
        // the only one there.
        int cpp = h.createTag("C++");
        h.activity.getTagAddressBar().setCurrentId(cpp);
        int dev = h.createTag("dev");
        h.activity.getDatabase().insertTimeInterval(at(12, 9, 0), at(12, 10, 0), dev, "");
        h.openStatistics();
        // The screen is shown with C++ as the current tag; the label line must read just /dev,
        // with count 1.
        h.activity.getTagAddressBar().setCurrentId(cpp);
        View graph = h.activity.findViewById(R.id.graph_container);
        waitFor(() -> texts(graph).contains("\n/dev\n1\n"));

        ((Spinner) graph.findViewById(R.id.groupby)).setSelection(5);
        ShadowLooper.idleMainLooper();
        waitFor(() -> texts(graph).contains("Standard deviation\n\n/dev\n"));
    }

    @Test
    public void aCancelledQueryLeavesTheGraphAsItWas() throws Exception {
        h.startWithRecords();
        h.openStatistics();
        View graph = h.activity.findViewById(R.id.graph_container);
        waitFor(() -> texts(graph).contains("Σ\n3\n"));

        View memoFilter = h.activity.findViewById(R.id.memoFilter);
        ((EditText) memoFilter.findViewById(R.id.editText)).setText("e");
        memoFilter.findViewById(R.id.find).performClick();
        // The find click opens a dialog; cancelling it must keep the filtered result off the
        // graph.
        ShadowDialog.getLatestDialog().cancel();
        // About half a second of idling gives a late result the chance to arrive; the count must
        // still be 3.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(texts(graph).contains("Σ\n3\n"));
    }

    @Test
    public void memoFilterKeepsTheRecordsWhoseMemoHoldsTheWord() throws Exception {
        h.startWithRecords();
        h.openStatistics();
        View graph = h.activity.findViewById(R.id.graph_container);
        waitFor(() -> texts(graph).contains("/play"));

        View memoFilter = h.activity.findViewById(R.id.memoFilter);
        ((EditText) memoFilter.findViewById(R.id.editText)).setText("e");
        memoFilter.findViewById(R.id.find).performClick();
        ShadowLooper.idleMainLooper();

        // "meeting" (work, 1 h) and "tennis" (play, 30 min); not "coding".
        assertTrue(texts(h.activity.findViewById(R.id.infoContainer)).startsWith(
                "Count\n2\nMin\n30m 00s 000ms\nMax\n01h 00m 00s 000ms\nSum\n01h 30m 00s 000ms\n"));
        waitFor(() -> texts(graph).contains("Σ\n2\n"));
        // Each tag has one of the two kept records, so 50.0 each. By duration it would be 1 h
        // against 30 min, 66.7 and 33.3, so the share is by count.
        assertTrue(texts(graph).contains("/work\n1\n  50.0\n"));
        assertTrue(texts(graph).contains("/play\n1\n  50.0\n"));
    }

    /**
     * Gives the first line of a time-series row label: a day's date at 0:00 followed by " - ".
     */
    private String label(int date) {
        return Time.getFormatDate(h.activity, at(date, 0, 0)) + " - \n";
    }
}
