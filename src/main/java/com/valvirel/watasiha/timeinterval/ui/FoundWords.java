/*
 * Feeds saved search words from the database into an AutoCompleteTextView as suggestions. Either a
 * suggestion tap or the Enter key is reported through the one Listener callback. toTop reorders
 * the same adapter so the latest search word comes first.
 */
package com.valvirel.watasiha.timeinterval.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.valvirel.watasiha.timeinterval.database.myDatabase;

import java.util.List;

public class FoundWords {

    private final ArrayAdapter<String> adapter;

    public FoundWords(final AutoCompleteTextView text, myDatabase db, final Listener listener) {
        List<String> dataList = db.selectAllFoundWord();
        if(dataList.size() == 0){
            // With no saved words, a single underscore entry is added so the suggestion list is
            // never empty.
            dataList.add("_");
        }

        adapter = new ArrayAdapter<>(text.getContext()
                , android.R.layout.simple_list_item_1
                , dataList);

        text.setAdapter(adapter);
        text.setThreshold(1);
        text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onWordClick();
            }
        });
        text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down Enter is consumed; its key-up and all other keys fall through
                // with false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        listener.onWordClick();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public interface Listener{
        void onWordClick();
    }

    public void toTop(String newData){
        if(adapter != null) {
            // Removing the word first and then inserting it at 0 moves an existing word to the
            // top, or adds a new one there.
            adapter.remove(newData);
            adapter.insert(newData, 0);
            adapter.notifyDataSetChanged();
        }
    }
}
