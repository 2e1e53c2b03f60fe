/*
 * Pairs an index and a text label with the TraceGroup that owns the record.
 */
package com.BrasaLin;

public class TraceRecord {
    final TraceGroup owner;
    public int index = 0;
    public String label = "";

    public TraceRecord(TraceGroup traceGroup, int i, String str) {
        this.owner = traceGroup;
        this.index = i;
        this.label = str;
    }
}
