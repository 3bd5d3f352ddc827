/*
 * Activity that shows the test layout and looks up its SearchView without using it; insert is
 * empty.
 */
package com.valvirel.watasiha.timeinterval;

import android.os.Bundle;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;

public class TestActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        SearchView searchView = findViewById(R.id.searchView);
    }

    private void insert() {
    }
}
