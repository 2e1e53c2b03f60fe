/*
 * Records a start and end index with a count, plus a list of values that starts with the
 * constructor's value and grows through addValue, tied to an owning SummaryPanel.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class IndexGroup {

    public int startIndex;
    public int endIndex;
    public int count;
    public ArrayList<Integer> values;
    final SummaryPanel owner;

    public IndexGroup(SummaryPanel owner, int startIndex, int endIndex, int count, int value) {
        this.owner = owner;
        values = new ArrayList<Integer>();
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.count = count;
        values.add(value);
    }

    public void addValue(int value) {
        values.add(value);
    }
}
