/*
 * An auto-complete field that opens its suggestion list whenever it is touched; each of its three
 * constructors sets the threshold to 0.
 */
package com.valvirel.watasiha.timeinterval.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class MyAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public MyAutoCompleteTextView(Context context,  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setThreshold(0); //入力した文字数からサジェストを有効にする
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(0);
    }

    public MyAutoCompleteTextView(Context context) {
        super(context);
        setThreshold(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The list is shown on every touch event before normal handling runs, so it appears
        // without typing and the cursor still moves as usual.
        showDropDown();
        return super.onTouchEvent(event);
    }
}
