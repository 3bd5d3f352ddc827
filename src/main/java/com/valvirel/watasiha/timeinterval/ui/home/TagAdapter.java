/*
 * Binds a list of Tag objects to grid cells and forwards every tap on a cell to HomeFragment
 * together with the bound tag. Each view holder is registered with a shared myTimer when it is
 * created, and each tick makes the holder redraw the elapsed time of its current tag. Drag
 * reordering arrives through moveData, which reorders the backing list and reports the move to the
 * fragment; setTagsPosition later writes each tag's list index back into the tag. Views and child
 * lookups are made once per holder, while tag, texts, colors, icon and listeners are rebound on
 * every onBindViewHolder.
 */
package com.valvirel.watasiha.timeinterval.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Tag;
import com.valvirel.watasiha.timeinterval.Time;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

    /**
     * Holds the caller's own list object rather than a copy, so moveData reorders that list in
     * place; setDataList swaps in a different list reference.
     */
    private List<Tag> mDataList;
    private HomeFragment homeFragment;
    private ItemTouchHelper itemTouchHelper;
    private myTimer timer;

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for correct layout params, but with attachToRoot false because
        // RecyclerView adds the view itself; the params are then replaced to fill the cell width.
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_view, parent, false);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The clock-icon setting is read only when a holder is created, so holders that already
        // exist keep their old setting until they are recreated.
        TagViewHolder viewHolder = new TagViewHolder(v, homeFragment.isShowClockIcon());
        // Every created holder joins the timer's observer list, so its onTick refreshes the time
        // text once per tick for whatever tag it is bound to at that moment.
        timer.addObserver(viewHolder);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        Tag tag = mDataList.get(position);
        // The holder keeps the tag so that later onTick calls can recompute the elapsed time
        // without a rebind.
        holder.setTag(tag);
        holder.setName(tag.getName());
        holder.setTextColor(tag.getTextColor());
        holder.setBgColor(tag.getBgColor());
        // Draws the time immediately so the text is already correct before the next timer tick
        // arrives.
        holder.showTime(tag);
        holder.setIcon(tag.isMeasuring());
        // Listeners are reassigned on every bind and each one captures this position's tag, so a
        // recycled holder never reports the tag it showed before.
        holder.menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeFragment.showTagMenu(view, tag);
            }
        });
        holder.moveToSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeFragment.onMoveToSubButtonClick(tag.getId());
            }
        });
        holder.centerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeFragment.showTimeMenu(view, tag);
            }
        });

        holder.recordingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeFragment.onRecordingButtonClick(tag);
            }
        });

        // Returning true consumes the long press, so the ordinary click listener does not also run
        // after it.
        holder.recordingButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                homeFragment.showTimeMenu(view, tag);
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Removes the tag before inserting it, so the indices after the removal shift; for example,
     * moving from 0 to 2 in [A,B,C,D] yields [B,C,D] and then [B,C,A,D]. The RecyclerView is
     * notified first, and then the fragment learns the tag and both positions.
     */
    public void moveData(int fromPosition, int toPosition) {
        Tag tag = mDataList.remove(fromPosition);
        mDataList.add(toPosition, tag);
        notifyItemMoved(fromPosition, toPosition);
        homeFragment.onRecordingButtonPositionChange(tag, fromPosition, toPosition);
    }

    /**
     * Stores each tag's current index in the list, which is the order left by a drag; it is called
     * once a drag has finished.
     */
    public void setTagsPosition() {
        for (Tag t : mDataList) {
            t.setPosition(mDataList.indexOf(t));
        }
    }

    public Tag getItem(int position) {
        return mDataList.get(position);
    }

    public TagAdapter(HomeFragment fragment, ItemTouchHelper itemTouchHelper, List<Tag> mDataList, myTimer timer) {
        this.homeFragment = fragment;
        this.itemTouchHelper = itemTouchHelper;
        this.mDataList = mDataList;
        this.timer = timer;
    }

    /**
     * Replacing the list rebinds every cell through notifyDataSetChanged.
     */
    void setDataList(List<Tag> tags) {
        mDataList = tags;
        notifyDataSetChanged();
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder implements myTimer.TimerObserver {

        private Tag tag;
        private ImageView menuView;
        private LinearLayout centerView;
        private TextView nameView;
        private ImageView recordingButton;
        private ImageView moveToSub;
        private TextView startTimeView;
        private boolean showClockIcon;

        public TagViewHolder(View view, boolean showClockIcon) {
            super(view);
            menuView = view.findViewById(R.id.menuView);
            centerView = view.findViewById(R.id.centerView);
            nameView = view.findViewById(R.id.name);
            recordingButton = view.findViewById(R.id.recordButton);
            moveToSub = view.findViewById(R.id.moveToSub);
            startTimeView = view.findViewById(R.id.start_time);

            this.showClockIcon = showClockIcon;
            // With the clock icon off, the button keeps the link image and the time text is
            // removed from the layout entirely (GONE), so showTime updates only a hidden view.
            if (!showClockIcon) {
                recordingButton.setImageResource(R.drawable.ic_baseline_insert_link_44);
                startTimeView.setVisibility(View.GONE);
            }
        }

        public void setTag(Tag tag) {
            this.tag = tag;
        }

        public void setName(String name) {
            nameView.setText(name);
        }

        public void setTextColor(int textColor) {
            nameView.setTextColor(textColor);
            menuView.setColorFilter(textColor);
            moveToSub.setColorFilter(textColor);
            startTimeView.setTextColor(textColor);
        }

        public void setBgColor(int bgColor) {
            menuView.setBackgroundColor(bgColor);
            centerView.setBackgroundColor(bgColor);
            moveToSub.setBackgroundColor(bgColor);
        }

        /**
         * Example: a tag started 90,500 ms ago gives 90 seconds after integer division, and that
         * value goes to Time.convertSec; a tag that is not measuring gets empty text.
         */
        public void showTime(Tag tag) {
            if (tag.isMeasuring()) {
                long millis = System.currentTimeMillis() - tag.getStartTime();
                millis = millis / 1000;
                startTimeView.setText(Time.convertSec(millis));
            } else {
                startTimeView.setText(null);
            }
        }

        public void setIcon(boolean isMeasuring) {
            // Without the clock icon the link icon set on creation stays.
            if (!showClockIcon) return;
            if (isMeasuring) {
                recordingButton.setImageResource(R.drawable.ic_baseline_stop_circle_24);
            } else {
                recordingButton.setImageResource(R.drawable.ic_baseline_play_circle_filled_24);
            }
        }

        @Override
        public void onTick() {
            // tag stays null from the holder's creation until its first bind, so any tick in
            // between is skipped.
            if (tag != null) {
                showTime(tag);
            }
        }
    }
}
