/*
 * A text view that first paints a filled bar over the set fraction of its width and a black line
 * at its left edge, then draws its own text on top. setRatio only stores the value, which is used
 * on the next draw.
 */
package com.valvirel.watasiha.timeinterval.ui.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RatioBarView extends AppCompatTextView {
    private static final int barColor = Color.parseColor("#03DAC5");
    private Paint paint = new Paint();
    private double ratio;

    public RatioBarView(Context context) {
        super(context);
    }

    public RatioBarView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public RatioBarView(Context context, double ratio) {
        this(context);
        this.ratio = ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        paint.setColor(barColor);
        // With width 200 and ratio 0.5, the bar covers x from 0 to 100, leaving 1 px free at the
        // top and bottom.
        canvas.drawRect(0, 1, (int) (w * ratio), h - 1, paint);

        paint.setColor(Color.BLACK);
        canvas.drawLine(0, 0, 0, h, paint);

        // Called last, so the text is drawn over the bar.
        super.onDraw(canvas);
    }
}
