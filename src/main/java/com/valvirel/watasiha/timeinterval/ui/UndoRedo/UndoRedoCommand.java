/*
 * Records one text edit as a position plus the text it removed and the text it inserted, and
 * recycles these records through one static pool shared by all callers. getInstance reuses a
 * pooled object before it allocates a new one.
 */
package com.valvirel.watasiha.timeinterval.ui.UndoRedo;

import com.valvirel.watasiha.timeinterval.mUtil;

import java.util.Stack;

class UndoRedoCommand {
    String beforeReplacement;
    String afterReplacement;
    int index;

    private UndoRedoCommand(int index, String beforeReplacement, String afterReplacement) {
        this.index = index;
        this.beforeReplacement = beforeReplacement;
        this.afterReplacement = afterReplacement;
    }

    public String toString(){
        return index + "," + mUtil.convertToUnicode(beforeReplacement) + "," + mUtil.convertToUnicode(afterReplacement);
    }
    private static final Stack<UndoRedoCommand> pool = new Stack<>();
    public static UndoRedoCommand getInstance(int index, String before, String after){
        if(pool.size() == 0){
            return new UndoRedoCommand(index,before,after);
        }else{
            UndoRedoCommand c = pool.pop();
            c.index = index;
            c.beforeReplacement = before;
            c.afterReplacement = after;
            return c;
        }
    }
    /**
     * Clears both strings and makes the object available to the next getInstance, which overwrites
     * all three fields, so whoever held it before must not keep using it.
     */
    static void pushToPool(UndoRedoCommand c){
        c.beforeReplacement = null;
        c.afterReplacement = null;
        pool.push(c);
    }

}
