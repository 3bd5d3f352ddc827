/*
 * Wraps a RecyclerView of measuring tags and handles MainModel events for it. Of the tag-edit
 * callbacks, only onUpdate acts. It removes a tag that has stopped measuring from the list and
 * redraws the row of a tag that is still measuring. A successful tag click is handled like an
 * update, and a failed one shows a short toast. The other callbacks do nothing.
 */
package com.valvirel.watasiha.timeinterval.ui.dialog;

import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timeinterval.MainModel;
import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Tag;
import com.valvirel.watasiha.timeinterval.ui.home.HomeFragment;
import com.valvirel.watasiha.timeinterval.ui.home.myTimer;

import java.util.List;

public class MeasuringTagRecyclerView implements
        MainModel.TagEditObserver,
        MainModel.OnClickTagObserver {

    private MeasuringTagAdapter adapter;
    private RecyclerView recyclerView;

    public MeasuringTagRecyclerView(HomeFragment fragment, RecyclerView recyclerView,
                                    List<Tag> countUpTagList, myTimer timer) {
        this.recyclerView = recyclerView;
        adapter = new MeasuringTagAdapter(fragment, countUpTagList, timer);
        recyclerView.setAdapter(adapter);
        // A grid with one span places the rows one per line.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 1));
    }

    @Override
    public void onSetColumnNun(int column) { }

    @Override
    public void onCreate(boolean isMeasuring) { }

    @Override
    public void onUpdate(Tag tag, boolean isRecorded) {
        if (!tag.isMeasuring()) {
            adapter.remove(tag);
        } else {
            adapter.notifyItemChanged(tag);
        }
    }

    @Override
    public void onMoveTag(Tag tag, boolean isRecorded) { }

    @Override
    public void onDelete(Tag tag, boolean isRecorded) { }

    @Override
    public void onInvalidNameEntered() { }

    @Override
    public void onRegisterShortcut(int keyCode, boolean isCtrl) { }

    /**
     * isSuccess is passed on as isRecorded, a flag onUpdate does not read.
     */
    @Override
    public void onClick(Tag tag, long endTime, String tagName, boolean isSuccess) {
        if (isSuccess) {
            onUpdate(tag, isSuccess);
        } else {
            Toast.makeText(recyclerView.getContext(), R.string.fail, Toast.LENGTH_SHORT).show();
        }
    }
}
