/*
 * Holds a list of time ranges and answers whether a stream time falls inside any of them.
 */
package com;

import com.SoldeBex.Shared.Range_Double;

import java.util.ArrayList;

public class ConditionList {
    protected ArrayList<Range_Double> conditions = new ArrayList<>();

    /**
     * Returns true at the first containing range. An empty list gives false, and any exception is
     * printed and also gives false.
     */
    public boolean matchesAny(double streamTime) {
        try {
            for (Range_Double condition : conditions)
                if (condition.insideRange(streamTime))
                    return true;

            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public int size() {
        return conditions.size();
    }

    /**
     * A bad index prints the exception and returns null instead of throwing.
     */
    public Range_Double get(int index) {
        try {
            return conditions.get(index);
        } catch (Exception e) {
            e.printStackTrace();
            return null;    
        }
    }

    public void clear() {
        this.conditions.clear();
    }

    /**
     * A fresh Range_Double is grown to cover both bounds, max first, then min.
     */
    public void add(double minTime, double maxTime) {
        Range_Double condition = new Range_Double();
            condition.expandRange(maxTime);
            condition.expandRange(minTime);
            this.conditions.add(condition);
    }
}
