/*
 * Watches an EditText and turns each text change into an edit record for the registered observer.
 * beforeTextChanged captures the replaced text, onTextChanged captures the position and inserted
 * length, and afterTextChanged reads the inserted text and pushes a record. Undo and redo apply a
 * record with this watcher detached, so the restoring setText is not itself recorded as a new
 * edit.
 */
package com.valvirel.watasiha.timeinterval.ui.UndoRedo;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class UndoRedoSubject implements TextWatcher {

    public UndoRedoSubject(EditText ed) {
        setEditText(ed);
    }

    private EditText editText;

    private void setEditText(EditText ed) {
        this.editText = ed;
        editText.addTextChangedListener(this);
    }
    private UndoRedoObserver observer;
    void registerObserver(UndoRedoObserver observer){
        this.observer = observer;
    }
    private void removeListener(){
        editText.removeTextChangedListener(this);
    }
    void undo(UndoRedoCommand c){
        removeListener();
        replace(c.index, c.afterReplacement, c.beforeReplacement);
        editText.addTextChangedListener(this);
    }
    void redo(UndoRedoCommand c){
        removeListener();
        replace(c.index, c.beforeReplacement, c.afterReplacement);
        editText.addTextChangedListener(this);
    }

    /**
     * Cuts before.length() characters at index, splices in after and puts the cursor just past the
     * insertion. For example, text "abcdef", index 2, before "cd" and after "X" give "abXef" with
     * the cursor at 3.
     */
    private void replace(int index, String before, String after) {
        String text = editText.getText().toString();
        String front = text.substring(0, index);
        String back = text.substring(index + before.length());
        editText.setText(front + after + back);
        editText.requestFocus();
        editText.setSelection(front.length()+after.length());
    }

    private String beforeReplacement = "";

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
        beforeReplacement = charSequence.toString().substring(start, start + before);
    }

    private int index = 0;
    private int count = 0;

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        index = start;
        this.count = count;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String afterReplacement = editable.toString().substring(index, index + count);
        // A change whose inserted text equals the replaced text produces no record.
        if(!afterReplacement.equals(beforeReplacement)) {
            UndoRedoCommand c = UndoRedoCommand.getInstance(index, beforeReplacement, afterReplacement);
            observer.push(c);
        }
    }
}
