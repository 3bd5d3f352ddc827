/*
 * Sets up a RecyclerView of tags as a grid: it builds an ItemTouchHelper for drag reordering,
 * applies the column count saved in preferences, and installs a TagAdapter. During a drag each
 * step goes to TagAdapter.moveData; when the drag ends, the whole grid rebinds and each tag's
 * position field is rewritten. The remaining methods pass list replacement and refresh requests on
 * to the adapter.
 */
package com.valvirel.watasiha.timeinterval.ui.home;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timeinterval.Tag;
import com.valvirel.watasiha.timeinterval.database.myPreferences;

import java.util.List;

public class TagRecyclerView {
    private RecyclerView recyclerView;
    private TagAdapter adapter;

    public TagRecyclerView(HomeFragment fragment, RecyclerView recyclerView, List<Tag> tags, myTimer timer) {
        this.recyclerView = recyclerView;

        // ItemTouchHelper関係の初期化.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                , ItemTouchHelper.LEFT) {
            // Called repeatedly while the dragged cell crosses other cells, one step per call;
            // returning true tells ItemTouchHelper the move was applied. The drag flags include
            // left and right because the cells sit in a grid.
            @Override
            public boolean onMove(RecyclerView recyclerView,
                                  RecyclerView.ViewHolder source,
                                  RecyclerView.ViewHolder target) {
                int fromPos = source.getAdapterPosition();
                int toPos = target.getAdapterPosition();
                // move item in `fromPos` to `toPos` in adapter.
                adapter.moveData(fromPos, toPos);
                return true;
            }

            // Returning 0 turns off swiping for every holder, even though LEFT was given as a
            // swipe direction, so onSwiped is never reached with work to do.
            @Override
            public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                return 0;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }

            // Runs once when the dragged cell is released, so the full rebind and position rewrite
            // happen once per drag rather than on every step.
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                notifyDataSetChanged();
                adapter.setTagsPosition();
            }
        });

        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Reads the stored column count through the fragment's context before the adapter is
        // attached.
        setColNum(myPreferences.getInstance().readTagColumnNumber(fragment.getContext()));

        // The adapter is created after the helper, which works because the drag callbacks read it
        // only when a drag happens, after this constructor has returned.
        adapter = new TagAdapter(fragment, itemTouchHelper, tags, timer);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a new GridLayoutManager on each call, which makes the grid lay itself out again with
     * colNum columns.
     */
    public void setColNum(int colNum) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), colNum);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    public void setTagList(List<Tag> tags) {
        adapter.setDataList(tags);
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public void notifyItemChange(int position) {
        adapter.notifyItemChanged(position);
    }
}
