/*
 * A search field with suggestions, a find button and an underscore toggle. Every path that
 * searches ends in a click on the find button, which runs the callback, moves the search word to
 * the top of the suggestions and hides the keyboard. init must be called before getText, because
 * the text field is looked up there.
 */
package com.valvirel.watasiha.timeinterval.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.database.myDatabase;

public class MemoFilterView extends LinearLayout {

    private AutoCompleteTextView editText;

    public interface Callback{
        void onSearch();
    }

    public MemoFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.memo_filter, this);
    }

    public void init(final myDatabase myDatabase, final Callback callback){

        editText = findViewById(R.id.editText);

        final FoundWords foundWords = new FoundWords(editText, myDatabase
                , new FoundWords.Listener() {
            public void onWordClick() {
                // Picking a suggestion or pressing Enter runs the same steps as tapping find.
                findViewById(R.id.find).performClick();
            }
        });

        findViewById(R.id.find).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                callback.onSearch();
                foundWords.toTop(MemoFilterView.this.getText());
                mView.hideSoftKeyBoard(editText);
            }
        });

        findViewById(R.id.under_bar).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Toggles the field between "_" and empty, then searches with the new value.
                if ("_".equals(editText.getText().toString())) {
                    editText.setText("");
                } else {
                    editText.setText("_");
                }
                findViewById(R.id.find).performClick();
            }
        });
    }

    public String getText(){
        return editText.getText().toString();
    }
}
