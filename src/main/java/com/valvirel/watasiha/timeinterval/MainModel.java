/*
 * Sits between the screens and the tag database, preferences, address bar and vibrator: each tag
 * or time-interval edit goes to the database first. The in-memory Tag or list entry changes, and
 * the vibrator fires, only when the database call reports success. Registered observers are then
 * told the outcome. The address bar's current id is the shared state that decides where new tags
 * go, where tags move to, and which ids the home, calendar and timeline screens save. The sort
 * order read from preferences is pushed into the database when the model is built.
 */
package com.valvirel.watasiha.timeinterval;

import android.content.Context;
import android.graphics.Color;

import com.valvirel.watasiha.timeinterval.database.myDatabase;
import com.valvirel.watasiha.timeinterval.database.myPreferences;
import com.valvirel.watasiha.timeinterval.ui.TagAddressBarModel;
import com.valvirel.watasiha.timeinterval.ui.dialog.OrderByPicker;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class MainModel {
    /**
     * Static, so every MainModel and screen shares one list; updateTimeInterval and
     * deleteTimeInterval expect it to hold the rows the caller is showing, at the positions it
     * shows them.
     */
    public static List<TimeInterval> timeIntervalList = new LinkedList<>();
    private myDatabase myDatabase;
    private myPreferences preferences;
    /**
     * HashSets, so registering the same observer twice notifies it once, and the notification
     * order is not defined.
     */
    private Set<TagEditObserver> tagEditObservers;
    private TagAddressBarModel tagAddressBarModel;
    private Vib vib;
    private Set<OnClickTagObserver> onClickTagObservers;
    private DeleteTimeIntervalObserver deleteTimeIntervalObserver;


    /**
     * The database is created before the address bar model that takes it, and loadOrder runs last
     * because it calls into that database.
     */
    public MainModel(Context context) {
        myDatabase = new myDatabase(context);
        tagEditObservers = new HashSet<>();
        onClickTagObservers = new HashSet<>();
        tagAddressBarModel = new TagAddressBarModel(myDatabase);
        vib = new Vib(context);
        loadOrder(context);
    }

    public myDatabase getDatabase() {
        return myDatabase;
    }

    /**
     * Lazily fetches the shared preferences singleton and caches it for later calls.
     */
    private myPreferences getMyPreferences() {
        if (preferences == null) {
            preferences = myPreferences.getInstance();
        }
        return preferences;
    }

    public int getHomeAddressInitialTagId(Context context) {
        return getMyPreferences().readHomeTagAddressId(context);
    }

    /**
     * Saves whatever id the address bar currently shows, not a passed-in id; the calendar and
     * timeline variants below do the same under their own keys.
     */
    public void saveHomeAddressTagId(Context context) {
        getMyPreferences().writeHomeTagAddressId(context, getCurrentTagAddressId());
    }

    public int getCalenderAddressInitialTagId(Context context) {
        return getMyPreferences().readCalenderTagAddressId(context);
    }

    public void saveCalenderAddressTagId(Context context) {
        getMyPreferences().writeCalenderTagAddressId(context, getCurrentTagAddressId());
    }

    public int getTimelineAddressInitialTagId(Context context) {
        return getMyPreferences().readTimelineTagAddressId(context);
    }

    public void saveTimelineAddressTagId(Context context) {
        getMyPreferences().writeTimelineTagAddressId(context, getCurrentTagAddressId());
    }

    public void saveTimestampFontSize(Context context, int size) {
        getMyPreferences().writeTimestampFontSize(context, size);
    }

    public List<Tag> selectChildren(int id) {
        return getDatabase().selectChildren(id);
    }

    /**
     * Persists the column count before observers redraw, so a screen rebuilt during the callback
     * reads the new value.
     */
    public void setTagColumnNum(Context context, int num) {
        getMyPreferences().writeTagColumnNumber(context, num);
        for (TagEditObserver eachTagEditObserver : tagEditObservers) {
            eachTagEditObserver.onSetColumnNun(num);
        }
    }

    /**
     * Invalid names stop here: validateTagName has already told observers, and nothing reaches the
     * database. The new tag becomes a child of the address bar's current tag.
     */
    public boolean createTag(String name) {
        if (!validateTagName(name)) {
            return false;
        }
        // 初期色（黒・白）で作成
        boolean isSuccess = getDatabase().insertTag(getCurrentTagAddressId(), name, Color.BLACK, Color.WHITE);
        for (TagEditObserver eachTagEditObserver : tagEditObservers) {
            eachTagEditObserver.onCreate(isSuccess);
        }
        return isSuccess;
    }

    /**
     * The caller's Tag is renamed only after the database succeeds, but observers hear the result
     * either way so they can report a failure.
     */
    public boolean renameTag(Tag tag, String name) {
        if (!validateTagName(name)) {
            return false;
        }
        boolean isSuccess = getDatabase().renameTag(tag.getId(), name);
        if (isSuccess) {
            tag.setName(name);
        }
        for (TagEditObserver eachTagEditObserver : tagEditObservers) {
            eachTagEditObserver.onUpdate(tag, isSuccess);
        }
        return isSuccess;
    }

    public void updateTagTextColor(Tag tag, int color) {
        boolean isSuccess = getDatabase().updateTagTextColor(tag.getId(), color);
        if (isSuccess) {
            tag.setTextColor(color);
        }
        for (TagEditObserver eachTagEditObserver : tagEditObservers) {
            eachTagEditObserver.onUpdate(tag, isSuccess);
        }
    }

    public void updateTagBackgroundColor(Tag tag, int color) {
        boolean isSuccess = getDatabase().updateTagBgColor(tag.getId(), color);
        if (isSuccess) {
            tag.setBgColor(color);
        }
        for (TagEditObserver eachTagEditObserver : tagEditObservers) {
            eachTagEditObserver.onUpdate(tag, isSuccess);
        }
    }

    /**
     * The parent id and position are passed along with the id.
     */
    public void deleteTag(Tag tag) {
        boolean isSuccess = getDatabase().deleteTag(tag.getParentId(), tag.getId(), tag.getPosition());
        for (TagEditObserver eachTagEditObserver : tagEditObservers) {
            eachTagEditObserver.onDelete(tag, isSuccess);
        }
    }

    /**
     * Moves the tag from its own parent to the tag the address bar currently shows.
     */
    public void moveTagCurrentAddress(Tag tag) {
        boolean isSuccess = getDatabase()
                .moveTag(tag.getParentId(), getCurrentTagAddressId(), tag.getId(), tag.getName(), tag.getPosition());
        for (TagEditObserver eachTagEditObserver : tagEditObservers) {
            eachTagEditObserver.onMoveTag(tag, isSuccess);
        }
    }

    /**
     * Only the database is updated here; no observer is notified.
     */
    public void updateTagPosition(Tag tag, int fromPosition, int toPosition) {
        getDatabase().updateTagPosition(tag, fromPosition, toPosition);
    }

    public void registerShortcut(int tagId) {
        boolean isSuccessful = getDatabase().registerTagShortcut(tagId);
        for (TagEditObserver eachTagEditObserver : tagEditObservers) {
            eachTagEditObserver.onRegisterShortcut(tagId, isSuccessful);
        }
    }

    public String getMemo(int tagId) {
        return getDatabase().selectMemo(tagId);
    }

    public boolean updateMemo(int tagId, String memo) {
        return getDatabase().updateMemo(tagId, memo);
    }

    /**
     * The database toggles measuring for the tag, and isMeasuring afterwards tells which way it
     * went. For example, if the tag is measuring after the call, the click started it and
     * startOrEndTime becomes its start time; otherwise it ended and the tag is reset. Observers
     * are notified even when the click failed.
     */
    public boolean startOrEndMeasuring(Tag shortcut, long startOrEndTime, String memo) {
        boolean isSuccess = getDatabase().onClick(shortcut.getId(), startOrEndTime, memo);
        if (isSuccess) {
            vib.execute();
            if (getDatabase().isMeasuring(shortcut.getId())) {
                shortcut.setStartTime(startOrEndTime);
            } else {
                shortcut.setNotStarted();
            }
        }
        for (OnClickTagObserver eachObserver : onClickTagObservers) {
            eachObserver.onClick(shortcut, startOrEndTime, memo, isSuccess);
        }
        return isSuccess;
    }


    /**
     * Unlike the Tag overload, success moves the address bar to this tag and no observer is
     * notified.
     */
    public boolean startOrEndMeasuring(int tagId, long time, String memo) {
        boolean isSuccess = getDatabase().onClick(tagId, time, memo);
        if (isSuccess) {
            setTagAddress(tagId);
            vib.execute();
        }
        return isSuccess;
    }

    public boolean insertTimeInterval(long start, long end, int tagId, String memo) {
        boolean isSuccess = getDatabase().insertTimeInterval(start, end, tagId, memo);
        if (isSuccess) {
            setTagAddress(tagId);
            vib.execute();
        }
        return isSuccess;
    }

    /**
     * Only the shared list is updated, with the remaining count passed on, so a delete observer
     * has to be set before this runs.
     */
    public void deleteTimeInterval(TimeInterval timeInterval) {
        boolean isSuccess = getDatabase().deleteTimeInterval(timeInterval.getTimeIntervalId());
        if (isSuccess) {
            timeIntervalList.remove(timeInterval);
            deleteTimeIntervalObserver.onDeleteTimestamp(timeIntervalList.size());
        }
    }

    /**
     * Deletes every interval that matches the filter in the database; the shared list is left as
     * is, and the observer is only told to refresh.
     */
    public void deleteFounds(int tagId, long start, long end, String keyword) {
        boolean isSuccess = getDatabase().deleteTimeInterval(tagId, start, end, keyword);
        if (isSuccess) {
            deleteTimeIntervalObserver.onDeleteFounds();
        }
    }

    /**
     * position indexes the shared static list and has to point at the row with this id. On a
     * LinkedList, get walks the list, so the lookup is linear in position.
     */
    public boolean updateTimeInterval(int id, int tagId, long start, long end, String memo, int position) {
        boolean isSuccess = getDatabase().updateTimeInterval(id, tagId, start, end, memo);
        if (isSuccess) {
            TimeInterval existingElement = timeIntervalList.get(position);
            existingElement.setTagId(tagId);
            existingElement.setStart(start);
            existingElement.setEnd(end);
            existingElement.setMemo(memo);
        }
        return isSuccess;
    }

    /**
     * Unlike renameTag, observers hear nothing when the database call fails; updateStartTime and
     * endMeasuring behave the same way.
     */
    public void cancelMeasuring(Tag tag) {
        boolean isSuccess = getDatabase().cancelMeasuring(tag);
        if (isSuccess) {
            tag.setNotStarted();
            for (TagEditObserver eachTagEditObserver : tagEditObservers) {
                eachTagEditObserver.onUpdate(tag, isSuccess);
            }
        }
    }

    public boolean updateStartTime(Tag tag, long start) {
        boolean isSuccess = getDatabase().updateStartTime(tag.getId(), start);
        if (isSuccess) {
            tag.setStartTime(start);
            for (TagEditObserver eachTagEditObserver : tagEditObservers) {
                eachTagEditObserver.onUpdate(tag, isSuccess);
            }
            return true;
        } else {
            return false;
        }
    }

    public boolean endMeasuring(Tag tag, long end) {
        boolean isSuccess = getDatabase().endMeasuringTime(tag.getId(), end);
        if (isSuccess) {
            tag.setNotStarted();
            for (TagEditObserver eachTagEditObserver : tagEditObservers) {
                eachTagEditObserver.onUpdate(tag, isSuccess);
            }
        }
        return isSuccess;
    }


    public int getCurrentTagAddressId() {
        return tagAddressBarModel.getCurrentId();
    }

    public TagAddressBarModel getTagAddressBarModel() {
        return tagAddressBarModel;
    }

    public void setTagAddress(int tagId) {
        tagAddressBarModel.setCurrentId(tagId);
    }


    /**
     * Searching is always scoped to the address bar's current tag.
     */
    public String getFoundTimestampsString(Context context, long start, long end, String keyword) {
        return getDatabase().getTimestampsString(context, getCurrentTagAddressId(), start, end, keyword);
    }

    public void insertFoundWord(String word) {
        getDatabase().insertFoundWord(word);
    }



    /**
     * Each row is clipped to the search window without touching its stored start and end. For
     * example, an interval from 100 to 500 searched with start 300 and end 900 gets filtered start
     * 300 and filtered end 500.
     */
    public List<TimeInterval> select(int tagId, long start, long end, String keyword,
                                     int onePageNum, int offset) {
        List<TimeInterval> data = getDatabase().select(tagId, start, end, keyword, onePageNum, offset);

        for (TimeInterval timeInterval : data) {
            // 検索期間の範囲内に切り詰める
            timeInterval.setFilteredStart(Math.max(timeInterval.getStart(), start));
            timeInterval.setFilteredEnd(Math.min(timeInterval.getEnd(), end));
        }
        return data;
    }


    /**
     * Enums are stored by ordinal, so reordering the Column or Order constants changes what
     * existing saved values mean.
     */
    public void saveOrder(Context context, OrderByPicker.Column column, OrderByPicker.Order order) {
        getDatabase().setOrder(column, order);
        getMyPreferences().writeSortByColumn(context, column.ordinal());
        getMyPreferences().writeSortOrder(context, order.ordinal());

    }

    /**
     * The stored ordinals index straight into values(), so they have to fall inside each enum's
     * range.
     */
    private void loadOrder(Context context) {
        int columnNum = getMyPreferences().readSortByColumn(context);
        int orderNum = getMyPreferences().readSortOrder(context);
        getDatabase().setOrder(OrderByPicker.Column.values()[columnNum], OrderByPicker.Order.values()[orderNum]);
    }

    private boolean validateTagName(String name) {
        if (isValidLabel(name)) {
            return true;
        }
        for (TagEditObserver eachTagEditObserver : tagEditObservers) {
            eachTagEditObserver.onInvalidNameEntered();
        }
        return false;
    }

    /**
     * The name must be non-null. It is checked after trimming: "   " is empty and "a/b" contains a
     * slash, so both fail, while " work " passes.
     */
    private boolean isValidLabel(String name) {
        String trim = name.trim();
        if (!trim.equals("") && !trim.contains("/")) {
            return true;
        }
        return false;
    }

    public void setDeleteTimeIntervalObserver(DeleteTimeIntervalObserver observer) {
        this.deleteTimeIntervalObserver = observer;
    }

    public void removeDeleteTimeIntervalObserver() {
        this.deleteTimeIntervalObserver = null;
    }

    public void registerTagEditObserver(TagEditObserver observer) {
        tagEditObservers.add(observer);
    }

    public void removeTagEditObserver(TagEditObserver observer) {
        tagEditObservers.remove(observer);
    }

    public void registerTimeIntervalObserver(OnClickTagObserver observer) {
        onClickTagObservers.add(observer);
    }

    public void removeTimeIntervalObserver(OnClickTagObserver observer) {
        onClickTagObservers.remove(observer);
    }

    public interface TagEditObserver {
        void onInvalidNameEntered();

        void onCreate(boolean isSuccess);

        void onDelete(Tag tag, boolean isSuccess);

        void onUpdate(Tag tag, boolean isSuccess);

        void onMoveTag(Tag tag, boolean isSuccess);

        void onSetColumnNun(int num);

        void onRegisterShortcut(int tagId, boolean isSuccess);
    }

    public interface OnClickTagObserver {
        void onClick(Tag shortcut, long startOrEndTime, String memo, boolean isSuccess);
    }

    public interface DeleteTimeIntervalObserver {
        void onDeleteTimestamp(int remaining);
        void onDeleteFounds();
    }
}
