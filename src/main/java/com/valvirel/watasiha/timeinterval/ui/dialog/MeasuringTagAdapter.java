/*
 * Binds a list of tags to rows inflated from tag_view, each showing the tag's name and colours,
 * the time since it began measuring, and a record button. Each view holder is registered on the
 * shared timer when created. On every tick it redraws the elapsed time of the tag last bound to
 * it, so rebinding a recycled holder only swaps its tag. Clicks on the menu icon or name area, and
 * a long press on the record button, open the fragment's time menu. A plain click on the record
 * button goes to the fragment's recording handler. remove and notifyItemChanged find rows by tag
 * in the same list the adapter displays.
 */
package com.valvirel.watasiha.timeinterval.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Tag;
import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.ui.home.HomeFragment;
import com.valvirel.watasiha.timeinterval.ui.home.myTimer;

import java.util.List;

public class MeasuringTagAdapter extends RecyclerView.Adapter<MeasuringTagAdapter.MeasuringTagViewHolder> {

    public static class MeasuringTagViewHolder extends RecyclerView.ViewHolder implements myTimer.TimerObserver {

        private ImageView menuView;
        private TextView nameView;
        private LinearLayout centerView;
        private ImageView recordingButton;
        private TextView startTimeView;
        /**
         * Fixed at creation from the fragment's setting. When false, the record button gets a link
         * icon and the elapsed-time view stays hidden for the holder's lifetime.
         */
        private boolean showClockIcon;
        private Tag tag;

        public MeasuringTagViewHolder(View itemView, boolean isShowClockIcon) {
            super(itemView);

            menuView = itemView.findViewById(R.id.menuView);
            centerView = itemView.findViewById(R.id.centerView);
            nameView = itemView.findViewById(R.id.name);

            recordingButton = itemView.findViewById(R.id.recordButton);
            // The shared row layout's moveToSub control is hidden in this list.
            itemView.findViewById(R.id.moveToSub).setVisibility(View.GONE);
            startTimeView = itemView.findViewById(R.id.start_time);

            this.showClockIcon = isShowClockIcon;
            if (!isShowClockIcon) {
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

        public void setTextColor(int color) {
            nameView.setTextColor(color);
            menuView.setColorFilter(color);
            startTimeView.setTextColor(color);
        }

        public void setBgColor(int color) {
            menuView.setBackgroundColor(color);
            centerView.setBackgroundColor(color);
        }

        /**
         * Elapsed time is the current wall-clock time minus the tag's start time, divided by 1000
         * to get seconds, then formatted by Time.convertSec. A tag that is not measuring clears
         * the text.
         */
        public void showTime(Tag tag) {
            if (tag.isMeasuring()) {
                startTimeView.setText(Time.convertSec((System.currentTimeMillis() - tag.getStartTime()) / 1000));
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
                recordingButton.setImageResource(R.drawable.ic_baseline_play_circle_outline_24);
            }
        }

        /**
         * Called by the timer. tag stays null until the first bind, so a holder created but not
         * yet bound skips the redraw.
         */
        @Override
        public void onTick() {
            if (tag != null) {
                showTime(tag);
            }
        }
    }

    private List<Tag> mDataList;
    private HomeFragment homeFragment;
    private myTimer timer;

    public MeasuringTagAdapter(HomeFragment fragment, List<Tag> countUpTagList, myTimer timer) {
        this.homeFragment = fragment;
        this.mDataList = countUpTagList;
        this.timer = timer;
    }

    @NonNull
    @Override
    public MeasuringTagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches rows itself. The cast requires the
        // layout's root to be a LinearLayout.
        LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_view, parent, false);

        // Rows fill the full width and wrap their height, whatever params the layout file sets.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);

        MeasuringTagViewHolder holder = new MeasuringTagViewHolder(view, homeFragment.isShowClockIcon());
        // Each holder is added to the timer once, at creation, and this class never removes it.
        // MeasuringListDialog clears all of the timer's observers when it is dismissed.
        timer.addObserver(holder);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MeasuringTagViewHolder holder, int position) {
        // Every listener below captures this position's tag and is replaced on each bind, so a
        // recycled holder acts on its newest tag.
        final Tag tag = mDataList.get(position);
        holder.setTag(tag);
        holder.setName(tag.getName());

        holder.setTextColor(tag.getTextColor());
        holder.setBgColor(tag.getBgColor());
        holder.showTime(tag);
        holder.setIcon(tag.isMeasuring());

        holder.menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                homeFragment.showTimeMenu(v, tag);
            }
        });

        holder.centerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                homeFragment.showTimeMenu(v, tag);
            }
        });

        holder.recordingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeFragment.onRecordingButtonClick(tag);
            }
        });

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
     * The position is looked up before removal, because after remove the tag is no longer in the
     * list. The lookup uses Tag equality.
     */
    void remove(Tag tag) {
        int position = mDataList.indexOf(tag);
        mDataList.remove(tag);
        notifyItemRemoved(position);
    }

    /**
     * Overload that takes a tag, finds its row by equality and calls RecyclerView's
     * notifyItemChanged(int).
     */
    void notifyItemChanged(Tag tag) {
        notifyItemChanged(mDataList.indexOf(tag));
    }
}
