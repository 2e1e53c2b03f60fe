/*
 * Records a start and end index, a count and a growing list of integers that begins with the
 * constructor's value. addValue only appends, so count is set once and can differ from
 * values.size().
 */
package com.BrasaLin;

import java.util.ArrayList;

public class ValueSeries
    {
    public int startIndex;
    public int endIndex;
    public int count;
    public ArrayList<Integer> values;
    
    final SurveyOwner owner;

    public ValueSeries(SurveyOwner owner, int theStartIndex, int theEndIndex, int theCount, int theValue)
        {
        this.owner = owner;
        values = new ArrayList<>();

        startIndex = theStartIndex;
        endIndex = theEndIndex;
        this.count = theCount;
        values.add(theValue);
        }

    public void addValue(int value)
        {
        values.add(value);
        }
    }
