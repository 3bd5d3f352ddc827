/*
 * Keeps bounded undo and redo histories of edit records and supplies lazily created buttons that
 * walk them. The subject hands each new edit to push(UndoRedoCommand), which empties the redo
 * history. A click pops a record from one stack, has the subject apply it backward or forward, and
 * moves it onto the other stack. The stack helpers tint a button black when its stack gains its
 * first record and light grey when it empties; discarded records go back to the shared pool.
 */
package com.valvirel.watasiha.timeinterval.ui.UndoRedo;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.mUtil;

import java.util.Stack;

public class UndoRedoObserver {
    private  UndoRedoSubject subject;
    private ImageView undo_button;
    private ImageView redo_button;

    /**
     * Registering here means every edit the subject records from now on arrives through
     * push(UndoRedoCommand).
     */
    public UndoRedoObserver(UndoRedoSubject subject) {
        setSubject(subject);
    }


    private void setSubject(UndoRedoSubject subject) {
        this.subject = subject;
        subject.registerObserver(this);
    }
    public ImageView getUndoButton(Context context)
    {
        if(undo_button == null) {
            undo_button = new ImageView(context);
            undo_button.setImageResource(R.drawable.ic_undo);
            setEmptyColor(undo_button);
            undo_button.setPadding(30,0,30,0);
            undo_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    undo();
                }
            });
        }
        return undo_button;
    }
    public ImageView getRedoButton(Context context) {
        if (redo_button == null) {
            redo_button = new ImageView(context);
            redo_button.setImageResource(R.drawable.ic_redo);
            setEmptyColor(redo_button);
            redo_button.setPadding(30,0,30,0);
            redo_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redo();
                }
            });
        }
        return redo_button;
    }
    private final int limit = 30;
    private Stack<UndoRedoCommand> toBeRedo = new Stack<>();
    private Stack<UndoRedoCommand> toBeUndo = new Stack<>();
    private void undo(){
        if(toBeUndo.size() > 0){
            UndoRedoCommand c = pop(toBeUndo);
            subject.undo(c);
            push(toBeRedo,c);
        }
    }


    private void redo(){
        if(toBeRedo.size() > 0){
            UndoRedoCommand c = pop(toBeRedo);
            subject.redo(c);
            push(toBeUndo,c);
        }
    }

    /**
     * A new edit makes anything redoable stale, so the redo stack is drained into the pool first.
     * While the undo stack then holds more than the limit, its oldest entry at index 0, the bottom
     * of the Stack, is removed and recycled. For example, with 30 stored, a 31st push drops the
     * oldest and leaves 30. remove(0) skips the pop helper, but the stack stays non-empty, so the
     * undo button keeps its colour.
     */
    void push(UndoRedoCommand c) {
        pushAllToPool(toBeRedo);
        push(toBeUndo,c);
        while(toBeUndo.size() >limit){
            UndoRedoCommand.pushToPool(toBeUndo.remove(0));
        }
    }
    private void pushAllToPool(Stack<UndoRedoCommand> stack){
        while(!stack.isEmpty()){
            UndoRedoCommand.pushToPool(pop(stack));
        }

    }
    /**
     * Drains both histories into the pool so undo cannot reach edits from before the session. Each
     * history that held records turns its button grey, because draining goes through the pop
     * helper.
     */
    public void startSession() {
        pushAllToPool();
    }
    private void pushAllToPool(){
        pushAllToPool(toBeRedo);
        pushAllToPool(toBeUndo);
    }
    /**
     * Parses a serialized history. Only the segment between the first and second '=' is read and
     * split on ';' into records. Each record is split on ',': field 1 is the index, and fields 2
     * and 3, when present, are decoded into the before and after texts, otherwise "". Records are
     * pushed from last to first, so the first one listed ends up on top of the stack.
     */
    private void push(Stack<UndoRedoCommand> stack,String str) {
        if (str.split("=").length > 1) {
            String[] arr = str.split("=")[1].split(";");
            for (int i = arr.length - 1; i > -1; i--) {
                String part = arr[i];
                String[] s = part.split(",");
                String before;
                String after;
                before = s.length >= 3 ? mUtil.convertToOiginal(s[2]) : "";
                after = s.length >= 4 ? mUtil.convertToOiginal(s[3]) : "";
                push(stack,UndoRedoCommand.getInstance(Integer.parseInt(s[1]), before, after));
            }
        }
    }
    private void push(Stack<UndoRedoCommand> stack,UndoRedoCommand u) {
        stack.push(u);
        if(stack.size()==1){
            if(stack == toBeUndo){
                if(undo_button!=null) {
                    setNotEmptyColor(undo_button);
                }
            }else{
                if(redo_button!=null) {
                    setNotEmptyColor(redo_button);
                }
            }
        }
    }
    private UndoRedoCommand pop(Stack<UndoRedoCommand> stack){
        UndoRedoCommand u = stack.pop();
        if (stack.isEmpty()){
            if(stack == toBeUndo){
                setEmptyColor(undo_button);
            }else{
                setEmptyColor(redo_button);
            }
        }
        return u;
    }
    private void setNotEmptyColor(ImageView button){
        if(button!=null) {
            button.setColorFilter(Color.BLACK);
        }
    }
    private void setEmptyColor(ImageView button){
        if(button!=null) {
            button.setColorFilter(Color.LTGRAY);
        }
    }
}
