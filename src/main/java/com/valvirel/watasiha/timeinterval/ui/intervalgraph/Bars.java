/*
 * Draws a 24-hour timeline on a text view. Bars for each (start, end) pair, given as fractions of
 * the width, fill the top half down to 5 px above the middle. Hour ticks run from a quarter of the
 * height down to the middle, and the hour numbers sit on a white band in the bottom half. onDraw
 * paints the scale, then the bars, then lets the text view draw its own content. Subclasses
 * override drawBar and drawHourAndLine to change the look, while reusing the shared paint, colors
 * and text helpers.
 */
package com.valvirel.watasiha.timeinterval.ui.intervalgraph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Pair;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.LinkedList;
import java.util.List;

public class Bars extends AppCompatTextView {
    protected boolean isLineTransparent = false;
    protected int bgColor = Color.WHITE;
    protected int barColor = Color.parseColor("#A250FE");

    protected Paint paint = new Paint();
    protected List<Pair<Double, Double>> bars;

    public Bars(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TextView.setHeight sets an exact height in pixels, so the view is always 40 px tall.
        setHeight(40);
    }

    public void setBgColor(int color) {
        this.bgColor = color;
    }

    public void setBarColor(int color) {
        this.barColor = color;
    }

    Bars(Context context) {
        super(context);
        setHeight(40);
    }

    /**
     * Clears the current list and adds one pair to it; because setBars keeps the caller's list
     * reference, this also clears the caller's list.
     */
    public void set(Pair<Double, Double> data) {
        getBars().clear();
        getBars().add(data);
    }

    /**
     * Stores the reference as given; a null list draws no bars.
     */
    public void setBars(List<Pair<Double, Double>> data) {
        bars = data;
    }

    private List<Pair<Double, Double>> getBars() {
        if (bars == null) {
            bars = new LinkedList<>();
        }

        return bars;
    }

    public int getCount() {
        return bars.size();
    }

    /**
     * The order matters: bars are painted over the hour scale, and the text view's own content is
     * drawn last, on top of both.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawHourAndLine(canvas);
        drawBar(canvas);
        super.onDraw(canvas);
    }

    protected void drawBar(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int halfHeight = height / 2;

        // The background is applied at draw time, so a setBgColor call shows on the next draw.
        setBackgroundColor(bgColor);
        paint.setColor(barColor);

        if (bars != null) {
            for (Pair<Double, Double> p : bars) {
                // Example: width 480 and pair (0.25, 0.5) give left 120 and right 240; a pair like
                // (0.3, 0.3) still gets a 1 px wide bar.
                int left = (int) (p.first * width);
                int right = (int) (p.second * width);
                if (left == right) {
                    right++;
                }
                canvas.drawRect(left, 0, right, halfHeight - 5, paint);
            }
        }
    }

    protected void drawHourAndLine(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int halfHeight = height / 2;
        paint.setColor(Color.WHITE);
        // This band covers the bottom half; halfHeight * 2 is one pixel less than the height when
        // the height is odd.
        canvas.drawRect(0, halfHeight, width, halfHeight * 2, paint);
        int colorOfGrid;

        // Example: width 480 gives 20 px per hour; with width 500 integer division also gives 20,
        // so the last tick at 460 stops short of the right edge.
        int lineWidth = width / 24;
        paint.setAntiAlias(true);
        paint.setTextSize(getmTextSize());
        paint.setStrokeWidth(2);


        // Line colors: hours that are multiples of six, other even hours, and odd hours; the
        // transparent variants add the aa alpha, which stays off here because the flag defaults to
        // false.
        int grid_6 = Color.parseColor(isLineTransparent ? "#aaff9999" : "#ff9999");

        int grid_2 = Color.parseColor(isLineTransparent ? "#aabbddbb" : "#bbddbb");

        int grid_1 = Color.parseColor(isLineTransparent ? "#aacccccc" : "#cccccc");

        for (int i = 0; i < 24; i++) {
            if (i % 6 == 0) {
                colorOfGrid = grid_6;
            } else if (i % 2 == 0) {
                colorOfGrid = grid_2;
            } else {
                colorOfGrid = grid_1;
            }
            paint.setColor(colorOfGrid);

            int x = lineWidth * i;
            canvas.drawLine(x, height / 4, x, height / 2, paint);

            drawHourText(canvas, paint, i, lineWidth * i);
        }
    }

    /**
     * ハワードーを書くメソッド。縦軸と、その延長上に表示される。
     *
     * @param canvas 表示キャンバス
     * @param paint  書込みに使用するペイント
     * @param hrs    描画する時間（０－２３）
     * @param x      描画するx座標
     */
    private void drawHourText(Canvas canvas, Paint paint, int hrs, int x) {
        int non_hour_color = Color.parseColor("#55aa55");

        if (hrs % 6 == 0) {
            paint.setColor(Color.RED);
        } else if (hrs % 2 == 0) {
            paint.setColor(non_hour_color);
        } else {
            paint.setColor(Color.BLACK);
        }

        // 10未満は少し左側にずらす
        int offset_hr = hrs < 10 ? getmTextSize() / 2 : getmTextSize();

        // The label's baseline is the bottom edge. Example: at width 480 the text size is 10, so
        // hour 5 at x 100 ends at 105, and hour 12 at x 240 ends at 250.
        drawText(canvas, hrs + "", x + offset_hr, getHeight(), paint);
    }

    /**
     * Subtracts the measured text width, so the text ends at x, which right-aligns it there.
     */
    protected void drawText(Canvas canvas, String text, float x, float y, Paint paint) {
        canvas.drawText(text, x - paint.measureText(text), y, paint);
    }

    /**
     * Half of one hour's slot width; for example, width 480 gives 480 / 24 / 2 = 10.
     */
    protected int getmTextSize() {
        int num_of_hours = 24;
        return getWidth() / num_of_hours / 2;
    }
}
