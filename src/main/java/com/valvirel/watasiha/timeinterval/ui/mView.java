/*
 * Static helpers with no shared state: hiding the action bar, sizing a dialog to a share of the
 * screen width, building a LinearLayout, building a one-column list dialog, and showing or hiding
 * the soft keyboard for an EditText.
 */
package com.valvirel.watasiha.timeinterval.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * View helpers shared by the activities and dialogs.
 */
public class mView {

    /**
     * Callback of makeListViewDialog, given the dialog's context along with the standard ListView
     * click arguments.
     */
    public interface ListViewDialog {
        void onItemClick(Context context, AdapterView<?> adapterView, View view, int pos, long id);
    }

    public static void hideActionBar(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        // An activity themed without an action bar gives null, and then nothing happens.
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Sets the dialog's width to the given share of the screen width.
     */
    public static void setDialogWidth(Dialog dialog, double ratio) {
        Window window = dialog.getWindow();
        if (window != null) {
            // Width in pixels, cut to int: a 1080-pixel-wide screen with ratio 0.9 gives 972. The
            // height wraps the content.
            int width = (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * ratio);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static LinearLayout makeLinearLayout(Context context, int orientation) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(orientation);
        return linearLayout;
    }

    /**
     * A dialog listing the items in the given order; a tap hands the position on and closes it.
     */
    public static <T> Dialog makeListViewDialog(Context context, List<T> items, ListViewDialog listViewDialog) {
        Dialog dialog = new Dialog(context);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        // The callback runs before dismiss, while the dialog and its list are still showing.
        listView.setOnItemClickListener((adapterView, view, pos, id) -> {
            listViewDialog.onItemClick(context, adapterView, view, pos, id);
            dialog.dismiss();
        });
        dialog.setContentView(listView);
        return dialog;
    }

    public static void showSoftKeyBoard(EditText editText) {
        // Focus comes first, since showSoftInput with SHOW_IMPLICIT acts only on the view that has
        // input focus.
        editText.requestFocus();
        getInputMethodManager(editText).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftKeyBoard(EditText editText) {
        // Uses the view's window token, so the view must be attached to a window for the keyboard
        // to close.
        getInputMethodManager(editText).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private static InputMethodManager getInputMethodManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
