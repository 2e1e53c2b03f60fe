/*
 * Pairs a name with a long timestamp; both are public and set once by the constructor.
 */
package com.BrasaLin;

public class TimedLabel
{
    public TimedLabel(String name, long timestamp)
    {
        this.name = "";
        this.timestamp = 0L;

        this.name = name;
        this.timestamp = timestamp;
    }

    public String name;

    public long timestamp;
}
