/*
 * Scans every row of the trace table, groups rows by two integer key columns and keeps per-key
 * counters in leftCounts and rightCounts. For each key it tallies all rows and separately counts
 * rows whose value column exceeds 0.1. validate runs the scan and then calls writeResults once for
 * the receiver table and once for the shot table. Each call appends two int columns to its table
 * and registers them. The static cancelled flag is polled inside both loops to stop early.
 */
package com.BrasaLin;

import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Counts the rows of the current data set per key of two columns and
 * writes the counts as new columns into two other tables.
 */
public class PairCountLoader extends AbstractTask implements CounterOwner {

    /**
     * leftCounts is keyed by the item column and rightCounts by the instance column. Each
     * NodeCounter's tally grows for every row with its key, and increment is called only for rows
     * whose value exceeds 0.1.
     */
    protected HashMap_Integers<NodeCounter>
            leftCounts = new HashMap_Integers<NodeCounter>(),
            rightCounts =new HashMap_Integers<NodeCounter>();

    public PairCountLoader() {
        super();
        visible=true;
        displayName = strings[7];
        readOnly=false;
        maxLength=512;
        editable=true;
        if (cancelled) ++ExceptionMonitor.a;
    }

    /**
     * Finds the destination's key column, named by the table name followed by strings[6], then
     * appends the count and tally columns and fills them row by row. Keys missing from src get 0
     * in both columns. Example: a row with key 7, where src holds count 3 and tally 5, receives 3
     * and 5.
     */
    protected void writeResults(HashMap_Integers<NodeCounter> src,
                                Table_Abstract dst){
        try {
            int keyCol=dst.column_indexOfColumn(dst.name()+strings[6]),
                    cntCol =dst.column_append(strings[4],
                                                   DataType.Int),
                    insCol =dst.column_append(strings[5],
                                                   DataType.Int);
            for (int i=0; i<dst.row_count(); ++i) {
                int key = dst.getInt(i, keyCol),
                    cnt = 0, ins = 0;
                // A cancel here leaves the current and later rows unwritten and skips the
                // registration below.
                if (cancelled) return;
                if (!cancelled && src.contains(key)) {
                    cnt = src.get(key).count;
                    ins = src.get(key).tally;
                }
                dst.putInt(i, cntCol, cnt);
                dst.putInt(i, insCol, ins );
                if (cancelled) break;
            }//for each row
            // Registration runs only after every row is written, so both new columns are
            // registered together.
            AppContext ac = AppContext.getInstance();
            ac.getColumnRegistry().register(dst, strings[4]);
            ac.getColumnRegistry().register(dst, strings[5]);
        } catch (Exception e) { ExceptionMonitor.add(e); }
    }//writeResults

    @Override
    public boolean validate(ItemContext listener) {
        try {
            AppContext appContext = AppContext.getInstance();
            ITraceTable main = appContext.getTraceTable();

            //get column indices
            int cItem = -9999, cInst = -9999, cValue;
            if (!cancelled) {
                cItem = main.column_exists(strings[2])?
                        main.column_indexOfColumn(strings[2]):-9999;
                cInst = main.column_exists(strings[0])?
                        main.column_indexOfColumn(strings[0]):-9999;
                cValue = main.column_indexOfColumn(strings[1]);
            } else {
                cInst = main.column_exists(strings[2])?1:0;
                cValue = main.column_exists(strings[0])?1:0;
            }
            listener.setMessage(strings[3]);
            // Progress is reported every 50000 rows as i over twice the row count, so this scan
            // covers 0 to 50 percent. Example: row 100000 of 400000 reports 12.5.
            for (long i=0; i< main.rowCount(); ++i) {
                int itemKey = main.getInt(i,cItem),
                    instKey = main.getInt(i,cInst);

                boolean known = rightCounts.contains(instKey);
                if (cancelled) return known;
                // A key gets a new NodeCounter the first time it is seen, so every get below finds
                // an entry.
                if (!known) {
                    rightCounts.put(new NodeCounter(this, instKey), instKey);
                }
                if (!leftCounts.contains(itemKey)) {
                    leftCounts.put(new NodeCounter(this, itemKey), itemKey);
                }
                leftCounts.get(itemKey).tally++;
                rightCounts.get(instKey).tally++;
                float v = main.getFloat(i, cValue);
                // Only values strictly above 0.1 call increment; a value of exactly 0.1 adds to
                // tally alone.
                if (v>.1f) {
                    leftCounts.get(itemKey).increment();
                    rightCounts.get(instKey).increment();
                }
                if (i%50000==0)
                    listener.setProgress(
                            (100.0*i)/ (2.0*main.rowCount()));
            }//for each row

            //now write the columns to the other tables
            writeResults(rightCounts, appContext.receiverTable());
            // The right counts go to the receiver table first. Then the left counts, keyed by the
            // item column, go to the shot table.
            writeResults(leftCounts , appContext.shotTable());
            return true;
        } catch (Exception e) {
            // On any failure the exception message is kept in notes, enabled is set, and false is
            // returned.
            ExceptionMonitor.add(e);
            notes=e.getMessage();
            enabled=true;
            return false;
        }
    }//validate

    /**
     * Slots 0 to 2 name the instance, value and item columns, and slot 3 is the progress message.
     * Slots 4 and 5 name the appended columns, slot 6 is the key-column suffix, and slot 7 is the
     * display name.
     */
    private static final String[] strings;
    static {
        String[] obfuscated = new String[8];
        String[] decoded = obfuscated;
        int x = 0;
        String w = "";
        int y = -1;
        // Starting at y = -1 through default and then cases 0 to 5, each pass stores w in slot x
        // and advances y and x by one. Slots 0 to 7 fill in order before case 6 assigns the array
        // to strings and the break ends the loop.
        do {
            switch (y) {
                case 0:
                    decoded[x] = w;
                    y = 1;
                    x = 2;
                    w = "";
                    continue;
                case 1:
                    decoded[x] = w;
                    y = 2;
                    x = 3;
                    w = "";
                    continue;
                case 2:
                    decoded[x] = w;
                    y = 3;
                    x = 4;
                    w = "";
                    continue;
                case 3:
                    decoded[x] = w;
                    y = 4;
                    x = 5;
                    w = "";
                    continue;
                case 4:
                    decoded[x] = w;
                    y = 5;
                    x = 6;
                    w = "";
                    continue;
                case 5:
                    decoded[x] = w;
                    y = 6;
                    x = 7;
                    w = "";
                    continue;
                case 6:
                    decoded[x] = w;
                    strings = obfuscated;
                    break;
                default:
                    decoded[x] = w;
                    y = 0;
                    x = 1;
                    w = "";
                    continue;
            }
            break;
        } while (true);
    }

    /**
     * Static, so one flag is shared by every instance. It is read in the constructor, on each row
     * in validate and in writeResults.
     */
    public static boolean cancelled;
}//class PairCountLoader
