/*
 * Holds an integer range (start, end, step) and a list of integer values for a SummaryTab owner,
 * appended in call order.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class IndexSeries
{
        public IndexSeries(SummaryTab owner, int start, int end, int step, int value)
        {
            this.owner = owner;
            values = new ArrayList<Integer>();
            this.start = start;
            this.end = end;
            this.step = step;
            // The list is never empty after construction, since the constructor adds its first
            // value here.
            values.add(value);
        }
        
        public void addValue(int value)
        {
            values.add(value);
        }
        
        public int start;
        public int end;
        public int step;
        public ArrayList<Integer> values;

        final SummaryTab owner;
    }
