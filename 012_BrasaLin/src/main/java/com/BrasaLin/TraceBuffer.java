/*
 * Holds timestamps with an offset, channel count and time range, tied to a DataSource; channel
 * count starts at 1.
 */
package com.BrasaLin;

public class TraceBuffer {
    public long[] timestamps;
    public int offset;
    public int channelCount;
    public double startTime;
    public double endTime;

    final DataSource owner;

    protected TraceBuffer(DataSource source) {
        this.owner = source;
        this.channelCount = 1;
        this.offset = 0;
    }
}
