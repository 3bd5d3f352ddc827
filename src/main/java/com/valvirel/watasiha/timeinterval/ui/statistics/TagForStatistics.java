/*
 * A Tag with an added durationSum, 0 until set, that the colored sum graphs read as row values.
 */
package com.valvirel.watasiha.timeinterval.ui.statistics;

import com.valvirel.watasiha.timeinterval.Tag;

public class TagForStatistics extends Tag {
    long durationSum;

    public TagForStatistics(int parentId, int id, String label, int sequence, int textColor, int bgColor) {
        // Note the order: parentId comes first here but id comes first in the super call.
        super(id, parentId, label, textColor, bgColor, sequence);
    }

    public void setDurationSum(long durationSum) {
        this.durationSum = durationSum;
    }

    public long getDurationSum() {
        return durationSum;
    }
}
