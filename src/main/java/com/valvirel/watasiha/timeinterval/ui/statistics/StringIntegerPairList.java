/*
 * Keeps an ordered, fixed set of string labels, each with an integer counter that starts at 0, and
 * exports them as Android Pair objects. Labels are set only by a constructor; set and increment
 * change counters of existing entries and never add new ones.
 */
package com.valvirel.watasiha.timeinterval.ui.statistics;

import android.util.Pair;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StringIntegerPairList {

    private static class StringIntegerPair {
        private String str;
        private Integer integer;

        private StringIntegerPair(String str, Integer integer) {
            this.str = str;
            this.integer = integer;
        }

        private String getStr() {
            return str;
        }

        private void setStr(String str) {
            this.str = str;
        }

        private Integer getInteger() {
            return integer;
        }

        private void increment() {
            integer++;
        }

        private void setInteger(Integer integer) {
            this.integer = integer;
        }
    }

    /**
     * Order is construction order and never changes, which index-based increment and getString
     * rely on.
     */
    private List<StringIntegerPair> list = new ArrayList<StringIntegerPair>();

    // Labels are consecutive numbers beginning at start.
    public StringIntegerPairList(int count, int start) {
        for(int i=0;i<count;i++){
            // For example, count 3 and start 5 give labels "5", "6" and "7", each at 0.
            list.add(new StringIntegerPair(""+(start+i), 0));
        }
    }

    public StringIntegerPairList(String[] labels) {
        for(int i=0;i<labels.length;i++) {
            list.add(new StringIntegerPair(labels[i], 0));
        }
    }

    /**
     * Linear search: only the first entry with an equal label is updated, and an unknown key is
     * ignored without error.
     */
    public void set(String key, Integer integer) {
        for (StringIntegerPair pair : list) {
            if (pair.getStr().equals(key)) {
                pair.setInteger(integer);
                return;
            }
        }
    }

    public void increment(int index){
        // An index outside 0 to size minus one makes ArrayList throw IndexOutOfBoundsException.
        list.get(index).increment();
    }

    public String getString(int index) {
        return list.get(index).getStr();
    }

    public List<Pair<String, Integer>> toPair() {
        // Returns a new list of new Pairs; since Integer values are immutable, later increments do
        // not change an already returned list.
        List<Pair<String, Integer>> newList = new LinkedList<Pair<String, Integer>>();
        for (StringIntegerPair pair : list) {
            newList.add(Pair.create(pair.getStr(), pair.getInteger()));
        }
        return newList;
    }


}
