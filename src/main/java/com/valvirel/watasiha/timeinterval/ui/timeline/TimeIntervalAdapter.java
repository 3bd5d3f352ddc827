/*
 * Lists time intervals in a RecyclerView and reports taps, long presses and reaching the end of
 * the list to a TimeIntervalListener. The listener also chooses the row layout and formats each
 * row's timestamp text. The memo line mode and font size are static fields on
 * TimeIntervalViewHolder, so every row shares them; the constructor loads both from myPreferences
 * before any row is bound. bottomPosition is set in onBindViewHolder whenever the last row is
 * bound. The plain scroll listener compares it with the last fully visible row to decide when the
 * bottom has been reached.
 */
package com.valvirel.watasiha.timeinterval.ui.timeline;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.TimeInterval;
import com.valvirel.watasiha.timeinterval.database.myPreferences;
import com.valvirel.watasiha.timeinterval.ui.intervalgraph.Bars;

import java.util.List;

/**
 * Keeps the list it is given rather than a copy, so addData's addAll changes the caller's list
 * too.
 */
public class TimeIntervalAdapter extends RecyclerView.Adapter<TimeIntervalAdapter.TimeIntervalViewHolder> {


    private List<TimeInterval> mDataList;
    private TimeIntervalListener timeIntervalListener;
    /**
     * Index of the last row that has been bound, or 0 after a new list is set; the scroll listener
     * fires onReachBottom only when it matches the last fully visible row.
     */
    private int bottomPosition = 0;
    
    public TimeIntervalAdapter(Context context,
                               RecyclerView recyclerView,
                               TimeIntervalListener listener,
                               List<TimeInterval> dataList){
        timeIntervalListener = listener;
        TimeIntervalViewHolder.isMemoSingleLine = myPreferences.getInstance().readIsMemoSingleLine(context);
        TimeIntervalViewHolder.setFontSize(myPreferences.getInstance().readTimestampFontSize(context));
        mDataList = dataList;
        notifyDataSetChanged();

        // Which scroll signal is used depends on the view tree: if the grandparent is a
        // NestedScrollView, the end of the list is detected from that view's scroll position
        // instead of from the RecyclerView.
        if(!(recyclerView.getParent().getParent() instanceof NestedScrollView)){
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // The cast needs a LinearLayoutManager; TimeIntervalRecyclerView installs one
                    // before it builds this adapter.
                    int pos = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();

                    // All three must hold: nothing more below, scrolling has stopped, and the last
                    // row is fully visible. For example, with 30 rows bound, bottomPosition is 29
                    // and the listener is called once the list settles with row 29 fully on
                    // screen.
                    if (!recyclerView.canScrollVertically(1)
                            && newState == RecyclerView.SCROLL_STATE_IDLE
                            && pos == bottomPosition) {
                        Log.e("test", "end " + recyclerView.computeVerticalScrollRange());
                        listener.onReachBottom(recyclerView);
                    }

                }

            });
            
        } else {
            if(recyclerView != null) {
                NestedScrollView scrollView = (NestedScrollView)recyclerView.getParent().getParent();
                // This replaces any scroll listener already set on that NestedScrollView, and it
                // can fire on every scroll step while the bottom stays in view.
                scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // the last child's bottom edge is within the visible area
                        if (v.getChildAt(v.getChildCount() - 1).getBottom() - (v.getHeight() + v.getScrollY()) <= 0) {
                            listener.onReachBottom(recyclerView);
                        }
                    }
                });

            }
        }
    }


    @Override
    public TimeIntervalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of the listener's layout must be a LinearLayout for this cast. The layout is
        // inflated without a parent, so its own root layout params are not applied and are
        // replaced below.
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(timeIntervalListener.getViewHolderLayoutResId(), null, false);
                                
        // Fills the row width and sizes the height to its content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);
        return new TimeIntervalViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final TimeIntervalViewHolder holder, final int position) {



        // holder and position are captured by the click listeners below, so a click reports the
        // position the row had when it was last bound.
        final TimeInterval timeInterval = mDataList.get(position);
        holder.setText(timeIntervalListener.getText(timeInterval));
        holder.setMemo(timeInterval.getMemo());

        holder.setTextColor(timeInterval.getTextColor());
        holder.setBgColor(timeInterval.getBgColor());
        holder.paintBar(timeInterval);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeIntervalListener.onTimestampClick(view, timeInterval, holder, position);
            }
        });
        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                timeIntervalListener.onTimestampLongClick(timeInterval, position);
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });

        // Remembers the index of the last row once it is bound, for the bottom check in the scroll
        // listener.
        if(position == mDataList.size() - 1){
            bottomPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public TimeInterval getItem(int position){
        return mDataList.get(position);
    }


    /**
     * Replaces the whole list, redraws every row, and resets bottomPosition until the new last row
     * is bound.
     */
    void setDataList(List<TimeInterval> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
        bottomPosition = 0;
    }

    /**
     * Appends rows and announces only the inserted range. With 20 rows and 5 new ones, rows 20 to
     * 24 are inserted and row 19, the previous last row, is redrawn.
     */
    void addData(List<TimeInterval> diffList) {
        int currentCount = mDataList.size();
        mDataList.addAll(diffList);
        notifyItemRangeInserted(currentCount, diffList.size());
        notifyItemChanged(currentCount -1);
    }


    /**
     * Flips the shared single-line setting, saves it, and rebinds every row so setMemo applies the
     * new mode.
     */
    void switchMemoAppearance(Context context){
        TimeIntervalViewHolder.isMemoSingleLine = ! TimeIntervalViewHolder.isMemoSingleLine;
        myPreferences.getInstance().writeIsMemoSingleLine(context, TimeIntervalViewHolder.isMemoSingleLine);
        notifyItemRangeChanged(0, getItemCount());
    }

    public static class TimeIntervalViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView timestampView;
        private TextView memoView;
        /**
         * Shared by all holders; set by the adapter's constructor and by switchMemoAppearance.
         */
        private static boolean isMemoSingleLine;

        private Bars bars;


        /**
         * Shared text size for the timestamp and memo of every row; 12 until setFontSize is
         * called.
         */
        private static int fontSize = 12;

        public TimeIntervalViewHolder(View view) {
            super(view);

            this.view = view;

            timestampView = view.findViewById(R.id.timestamp);
            memoView = view.findViewById(R.id.memo);
            // With ellipsizing at the end, a memo shown on one line is cut off with an ellipsis.
            memoView.setEllipsize(TextUtils.TruncateAt.END);
            bars = view.findViewById(R.id.bar);



        }



        private void setText(String text){

            timestampView.setText(text);
            // The shared size is applied to both views only when the timestamp's current size
            // differs from it.
            if(timestampView.getTextSize() != fontSize){
                timestampView.setTextSize(fontSize);
                memoView.setTextSize(fontSize);
            }
        }

        private void setMemo(String text){

            // A null or empty memo hides the memo view, so the row takes up no space for it.
            if(text == null || text.isEmpty()){
                memoView.setVisibility(View.GONE);
            } else {
                memoView.setVisibility(View.VISIBLE);

            }

            memoView.setSingleLine(isMemoSingleLine);
            memoView.setText(text);
        }
        
        private void setTextColor(final int color){
            timestampView.setTextColor(color);
            memoView.setTextColor(color);
        }

        private void setBgColor(final int color){
            timestampView.setBackgroundColor(color);
            memoView.setBackgroundColor(color);
        }

        public float getFontSize() {
            return fontSize;
        }

        public static void setFontSize(int size) {
            fontSize = size;
        }

        /**
         * Does nothing when the row layout has no view with the id bar. Otherwise it maps the
         * filtered start and end into positions within the day and draws them in the row's colors.
         */
        private void paintBar(TimeInterval timeInterval){

            if(bars != null) {
                Pair<Double, Double> range = Pair.create(
                        Time.positionOfInThe24H(timeInterval.getFilteredStart()),
                        Time.positionOfInThe24H(timeInterval.getFilteredEnd()));

                bars.set(range);
                bars.setBarColor(timeInterval.getTextColor());
                bars.setBgColor(timeInterval.getBgColor());

            }
        }
    }






    public interface TimeIntervalListener {
        void onTimestampClick(View itemView, final TimeInterval timeInterval, TimeIntervalViewHolder holder, int position);
        void onTimestampLongClick(final TimeInterval timeInterval, int position);
        /**
         * Layout resource used for every row; onCreateViewHolder needs it to contain the timestamp
         * and memo views.
         */
        int getViewHolderLayoutResId();
        String getText(TimeInterval ti);
        /**
         * Called when the list has been scrolled to its end, either by the RecyclerView's own
         * scroll listener or by the enclosing NestedScrollView's listener.
         */
        void onReachBottom(RecyclerView recyclerView);

    }


}
