/*
 * Holds two long values as mutable public fields, set together by the constructor.
 */
package com.BrasaLin;

public class LongPair
{
    public long first = 0L;
    public long second = 0L;

    public LongPair(long p, long s)
    {
        first = p;
        second = s;
    }
}
