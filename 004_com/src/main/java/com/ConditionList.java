package com;

import java.util.ArrayList;

public class ConditionList {
    protected ArrayList<Condition> conditions = new ArrayList<>();

    public boolean matchesAny(double streamTime) {
        try {
            for (Condition condition : conditions)
                if (condition.matches(streamTime))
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

    public Condition get(int index) {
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

    public void add(double minTime, double maxTime) {
        Condition condition = new Condition();
            condition.addValue(maxTime);
            condition.addValue(minTime);
            this.conditions.add(condition);
    }
}
