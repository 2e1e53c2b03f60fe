/*
 * Appends long values in sequence to a Column_Long, where count is both the number stored and the
 * next write position; offset and scale are only stored here for callers.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Long;
import com.SoldeBex.Shared.ExceptionMonitor;

public class LongColumnSeries {

    final DataSource2 owner;

    public LongColumnSeries(DataSource2 owner

                            , double offset
                            , double scale) {
        this.owner=owner;
        count=0;
        values=new Column_Long();
        this.offset=offset;
        this.scale=scale;
    }

    public double offset;
    public double scale;

    public int count;
    public Column_Long values;

    public void appendValue(long value) {
        try {
            values.putLong(count, value);
            // count rises only after putLong returns, so a failed write leaves count unchanged and
            // the next value goes into the same slot.
            ++count;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

}
