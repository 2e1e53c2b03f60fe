/*
 * Groups three Reading references given together at construction; clear() sets all three back to
 * null.
 */
package com.BrasaLin;

public class ReadingTriple
{
    public Reading first;
    public Reading second;
    public Reading third;

    public ReadingTriple(Reading firstReading, Reading secondReading, Reading thirdReading)
    {
        first = null;
        second = null;
        third = null;

        first = firstReading;
        second = secondReading;
        third = thirdReading;
    }

    public void clear()
    {
        first = null;
        second = null;
        third = null;
    }
}
