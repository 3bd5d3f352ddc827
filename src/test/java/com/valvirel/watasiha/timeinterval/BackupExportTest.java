package com.valvirel.watasiha.timeinterval;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.valvirel.watasiha.timeinterval.database.ExportCsv;
import com.valvirel.watasiha.timeinterval.database.myDatabase;
import com.valvirel.watasiha.timeinterval.ui.FragmentMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackupExportTest {
    /**
     * A fixed base time in milliseconds gives every interval known bounds, and HOUR spaces them.
     */
    private static final long T = 1700000000000L;
    private static final long HOUR = 3600000L;

    private MainActivity activity;
    private int work;
    private int study;

    /** Two tags with intervals, made through the app's model as the Home screen makes them. */
    @Before
    public void setUp() {
        activity = Documents.start();
        MainModel model = activity.getMainModel();
        model.createTag("work");
        model.createTag("study");
        // Children of 0 are the root's tags; get(0) and get(1) expect selectChildren to return
        // them in creation order.
        work = model.selectChildren(0).get(0).getId();
        study = model.selectChildren(0).get(1).getId();
        // Work gets four intervals: meeting, coding, an empty memo, and a second meeting at T + 30
        // hours, outside the ten-hour range of the found-records test. Study gets one meeting.
        model.insertTimeInterval(T, T + HOUR, work, "meeting");
        model.insertTimeInterval(T + 2 * HOUR, T + 3 * HOUR, work, "coding");
        model.insertTimeInterval(T + 4 * HOUR, T + 5 * HOUR, work, "");
        model.insertTimeInterval(T + 30 * HOUR, T + 31 * HOUR, work, "meeting");
        model.insertTimeInterval(T, T + HOUR, study, "meeting");
    }

    @Test
    public void backupWritesTheDatabaseFile() throws Exception {
        Documents.pick(activity, R.id.create_backup, "backup.db");
        // Checks that the started intent resolves to a declared service, so the manifest entry is
        // covered and not just the intent.
        assertNotNull(activity.getPackageManager().resolveService(
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService(), 0));
        Documents.runService();

        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // The live database file is compared byte for byte with the written backup.
        byte[] database = Files.readAllBytes(new File(activity.getDatabase().getReadableDatabase().getPath()).toPath());
        assertArrayEquals(database, Files.readAllBytes(Documents.file("backup.db").toPath()));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) expects the backup's notification to be the first one posted.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Backup", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Success", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void restoreBringsBackADeletedTag() {
        Documents.pick(activity, R.id.create_backup, "backup.db");
        Documents.runService();
        MainModel model = activity.getMainModel();
        // Removes study, the second root tag, after the backup has been written.
        model.deleteTag(model.selectChildren(0).get(1));
        assertEquals(1, model.selectChildren(0).size());

        Documents.pick(activity, R.id.restore_backup, "backup.db");

        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // A successful restore finishes the activity, so the data are read from a freshly started
        // one.
        assertTrue(activity.isFinishing());
        MainModel restarted = Documents.start().getMainModel();
        assertEquals("study", restarted.selectChildren(0).get(1).getName());
        // Looks up study by its old id over the whole time range and expects its one interval
        // back.
        assertEquals(1, restarted.select(study, 0, Long.MAX_VALUE, null, 30, 0).size());
    }

    @Test
    public void restoreOfAFileThatIsNotABackupFailsAndKeepsTheData() throws Exception {
        Files.write(Documents.file("notes.txt").toPath(), "not a database".getBytes(StandardCharsets.UTF_8));
        // Deletes study first, so a count of 1 afterwards shows that nothing was restored.
        activity.getMainModel().deleteTag(activity.getMainModel().selectChildren(0).get(1));

        Documents.pick(activity, R.id.restore_backup, "notes.txt");

        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        // The failed restore leaves the activity running.
        assertFalse(activity.isFinishing());
        assertEquals(1, Documents.start().getMainModel().selectChildren(0).size());
    }

    @Test
    public void csvOfAllRecordsHasOneLinePerInterval() throws Exception {
        Documents.pick(activity, R.id.export_csv_all, "all.csv");
        Documents.runService();

        List<String[]> rows = rows("all.csv");
        // Five intervals give five lines with no header; each has eight columns, the seventh being
        // the tag path and the eighth the memo.
        assertEquals(5, rows.size());
        for (String[] row : rows) {
            assertEquals(8, row.length);
        }
        // Row 2 is the third insert, coding, and row 3 the fourth, with an empty memo, so the rows
        // follow insertion order here.
        assertEquals("/work", rows.get(2)[6]);
        assertEquals("coding", rows.get(2)[7]);
        assertEquals("", rows.get(3)[7]);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoExportsStartedTogetherEachWriteTheirOwnDocument() throws Exception {
        // Both picks happen before either service runs, so each started intent must carry its own
        // document Uri.
        Documents.pick(activity, R.id.create_backup, "first.db");
        Documents.pick(activity, R.id.export_csv_all, "second.csv");
        Documents.runService();
        Documents.runService();

        byte[] database = Files.readAllBytes(new File(activity.getDatabase().getReadableDatabase().getPath()).toPath());
        assertArrayEquals(database, Files.readAllBytes(Documents.file("first.db").toPath()));
        assertEquals(5, rows("second.csv").size());
    }

    @Test
    public void csvOnAFullDiskFails() throws Exception {
        // Every write to /dev/full fails with no space left, so the export meets a write error.
        Files.createSymbolicLink(Documents.file("full.csv").toPath(), Paths.get("/dev/full"));
        Documents.pick(activity, R.id.export_csv_all, "full.csv");
        Documents.runService();

        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void csvOfFoundRecordsHoldsOnlyTheMatches() throws Exception {
        // The test gives the condition a screen would give; TimelineTest covers the screen's own.
        activity.getFragmentMenu().setFindingAllCallBack(new FragmentMenu.CallBack() {
            @Override
            public void setFindingConditionOfCsv(ExportCsv exportCsv) {
                exportCsv.setTagId(work);
                exportCsv.setFrom(T);
                // From T to T + 10 hours with filter ing: work's meeting and coding match, the
                // empty memo does not, and the meeting at T + 30 hours lies outside, which leaves
                // two rows.
                exportCsv.setTo(T + 10 * HOUR);
                exportCsv.setMemoFilter("ing");
            }

            @Override
            public void copyAllOfFound() {
            }

            @Override
            public void shareAllOfFound() {
            }
        });
        Documents.pick(activity, R.id.export_csv_found_records, "found.csv");
        Documents.runService();

        List<String[]> rows = rows("found.csv");
        assertEquals(2, rows.size());
        assertEquals("meeting", rows.get(0)[7]);
        assertEquals("coding", rows.get(1)[7]);
    }

    @Test
    public void csvMemoFilterMatchesPartOfTheMemoWithCaseAndQuotes() throws Exception {
        // Adds a memo with an apostrophe to check that quotes in the filter are matched as text.
        activity.getMainModel().insertTimeInterval(T + 6 * HOUR, T + 7 * HOUR, study, "it's done");
        // eeting matches the three meeting memos across both tags, while Meeting matches none, so
        // the match is case-sensitive.
        assertEquals(3, csvWithMemo("eeting").size());
        assertEquals(0, csvWithMemo("Meeting").size());
        assertEquals("it's done", csvWithMemo("it's").get(0)[7]);
    }

    private List<String[]> csvWithMemo(String memo) throws Exception {
        // Writes directly, without the menu or the service, over all records with only the memo
        // filter set.
        ExportCsv csv = new ExportCsv();
        csv.setAll();
        csv.setMemoFilter(memo);
        assertTrue(csv.write(activity, new myDatabase(activity), Documents.uri(memo + ".csv")));
        return rows(memo + ".csv");
    }

    private static List<String[]> rows(String document) throws Exception {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Documents.file(document).toPath(), StandardCharsets.UTF_8)) {
            // Limit -1 keeps trailing empty fields, so an empty memo still yields eight columns.
            rows.add(line.split(",", -1));
        }
        return rows;
    }
}
