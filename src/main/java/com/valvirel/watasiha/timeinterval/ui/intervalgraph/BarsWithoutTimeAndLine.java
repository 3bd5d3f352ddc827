/*
 * A 25 px Bars variant with no hour scale. The bars fill the height except for 5 px at top and
 * bottom, a single black line runs along the bottom, and a short black label is drawn over the
 * bars. The bar color defaults to a translucent purple. The constructor sets a transparent
 * background, but drawBar applies bgColor (white unless setBgColor is called) on every draw.
 */
package com.valvirel.watasiha.timeinterval.ui.intervalgraph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Pair;

public class BarsWithoutTimeAndLine extends Bars {
    private String text = "a";

    public BarsWithoutTimeAndLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Replaces the 40 px height set by the Bars constructor.
        setHeight(25);
        setBarColor(Color.parseColor("#bb9230FE"));
        setBackgroundColor(Color.TRANSPARENT);
    }

    public BarsWithoutTimeAndLine(Context context) {
        super(context);
        setHeight(25);
        setBarColor(Color.parseColor("#bb9230FE"));
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void drawBar(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        paint.setAntiAlias(true);
        paint.setTextSize(getmTextSize());
        paint.setStrokeWidth(2);

        setBackgroundColor(bgColor);
        paint.setColor(barColor);

        if (bars != null) {
            for (Pair<Double, Double> p : bars) {
                int left = (int) (p.first * width);
                int right = (int) (p.second * width);
                if (left == right) {
                    right++;
                }
                // Example: at 25 px height each bar spans y 5 to 20.
                canvas.drawRect(left, 5, right, height - 5, paint);
            }
        }

        paint.setColor(Color.BLACK);
        // The label ends at x = height and sits on the bottom edge, e.g. ending at x 25 at 25 px
        // height; its size is width / 48 from getmTextSize.
        drawText(canvas, text, height, height, paint);
    }

    @Override
    protected void drawHourAndLine(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        paint.setColor(Color.BLACK);
        // Drawn at height - 1 because that is the last visible pixel row.
        canvas.drawLine(0, height - 1, width, height - 1, paint);
    }

    public void setmText(String str) {
        this.text = str;
    }
}
