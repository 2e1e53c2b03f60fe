package com.BrasaLin;

/**
 * A contiguous span of long integers.
 */
public class LongSpan
{
    /**
     * Constructs a new span object based on the start and end values.
     * @param start The first index of the span
     * @param end   The last index of the span
     */
    public LongSpan(long start, long end)
    {
        this.start = start;
        this.end = end;
    }

    /**
     * Start (first item in range)
     */
    public long start = 0;

    /**
     * End (last item in range)
     */
    public long end = 0;

}
