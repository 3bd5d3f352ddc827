/*
 * Draws a full-height 24-column grid on a text view: one vertical line and one hour number for
 * each hour from 0 to 23. Colors depend on whether the hour is a multiple of six, another even
 * hour, or odd. super.onDraw runs first, so the text view's own content lies under the grid lines.
 * All sizes come from the view width on each draw.
 */
package com.valvirel.watasiha.timeinterval.ui.intervalgraph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class DayGraphBackground extends AppCompatTextView {
    /**
     * No code in this class changes the flag, so the lines are always drawn with the aa alpha.
     */
    private boolean isLineTransparent = true;
    private Paint paint = new Paint();

    public DayGraphBackground(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Log.e("test", "dgb c");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        int colorOfGrid;

        // Example: width 720 gives 30 px per hour, with the last line at 690.
        int lineWidth = width / 24;
        paint.setAntiAlias(true);
        paint.setTextSize(getmTextSize());
        paint.setStrokeWidth(2);


        int grid_6 = Color.parseColor(isLineTransparent ? "#aaff9999" : "#ff9999");

        int grid_2 = Color.parseColor(isLineTransparent ? "#aacceecc" : "#cceecc");

        int grid_1 = Color.parseColor(isLineTransparent ? "#aadddddd" : "#dddddd");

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
            // Unlike Bars, each line runs the full height of the view.
            canvas.drawLine(x, 0, x, height, paint);

            drawHourText(canvas, paint, i, lineWidth * i);
        }

        Log.e("test", "ondraw");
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

        // Baseline at the bottom edge; hours below 10 use half the offset, so at width 720 hour 3
        // at x 90 ends at 97.5 and hour 15 at x 450 ends at 465.
        drawText(canvas, hrs + "", x + offset_hr, getHeight(), paint);
    }

    /**
     * Right-aligns the text so that it ends at x.
     */
    private void drawText(Canvas canvas, String text, float x, float y, Paint paint) {
        canvas.drawText(text, x - paint.measureText(text), y, paint);
    }

    /**
     * Example: width 720 gives 720 / 24 / 2 = 15.
     */
    private int getmTextSize() {
        int num_of_hours = 24;
        return getWidth() / num_of_hours / 2;
    }
}
