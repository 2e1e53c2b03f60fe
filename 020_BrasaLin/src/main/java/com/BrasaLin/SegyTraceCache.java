/*
 * Finds groups of traces by inline and crossline number using three files that share one base
 * path: an index file checked through Segy, a header file of TraceEntry records, and a data file
 * with one 4-byte int per trace. The constructor reads the entries and keys them, and sets loaded
 * only if every step succeeds. loadEnsemble then fills an ensemble with one group and stores each
 * trace's int as a new header value.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SegyTraceCache {
    protected String basePath = "";
    protected String indexPath = "";
    protected String headerPath = "";
    protected String dataPath = "";
    protected boolean loaded = false;

    public boolean isLoaded() {return loaded;}
    protected Segy segy = new Segy();
    /**
     * Reused across loadEnsemble calls and grown there when a group needs more slots.
     */
    protected long[] traceIndices = new long[200];
    protected HashMap_Integers<TraceEntry> entryMap = new HashMap_Integers<>();
    protected ArrayList<TraceEntry> entries = new ArrayList<>();

    public SegyTraceCache(String basePath) {
        try {
            this.basePath = basePath;
            indexPath = this.basePath + strings[3];
            headerPath = this.basePath + strings[5];
            dataPath = this.basePath + strings[4];

            // A missing file or a failed Segy check returns with loaded left false.
            if (!Tools_FileSystem.exists_file(indexPath)) return;
            if (!Tools_FileSystem.exists_file(headerPath)) return;
            if (!Tools_FileSystem.exists_file(dataPath)) return;

            segy.setFileName(indexPath);
            if (!segy.isFileOK()) return;

            RandomAccessFile raf = new RandomAccessFile(headerPath, strings[2]);
            // The header file holds a version int that must be 1000, then an entry count, then
            // records that each TraceEntry reads in turn from the current position.
            int version = raf.readInt();
            if (version != 1000) {
                raf.close();
                return;
            }
            int length = raf.readInt();
            for (int i = 0; i < length; i++) {
                entries.add(new TraceEntry(raf));
            }
            raf.close();

            for (TraceEntry entry : entries) {
                entryMap.put(entry, entry.inline, entry.crossline);
            }

            loaded = true;

        } catch (Exception e) {ExceptionMonitor.add(e);}
    }

    public void loadEnsemble(Ensemble ens, int in_number, int xl_number) {
        try {
            if (!containsEntry(in_number, xl_number)) return;
            TraceEntry entry = entryMap.get(in_number, xl_number);

            // Grows with 100 slots of headroom, so 250 traces against 200 slots gives 350; only
            // the first traceCount slots are passed on.
            if (traceIndices.length < entry.traceCount) traceIndices = new long[entry.traceCount + 100];
            for (int i = 0; i < entry.traceCount; i++) {
                // A group's traces are consecutive, so firstTrace 1000 with count 3 gives 1000,
                // 1001, 1002.
                traceIndices[i] = i + entry.firstTrace;
            }
            segy.populateEnsemble(ens, traceIndices, entry.traceCount, false, true);

            ByteBuffer buffer = ByteBuffer_Shared.buffer(0, entry.traceCount*4 + 1000);

            RandomAccessFile raf = new RandomAccessFile(dataPath, ""+strings[2]);
            // There is one 4-byte value per trace, so that example seeks to byte 4000 and reads 12
            // bytes.
            raf.seek(entry.firstTrace * 4);
            raf.read(buffer.array(), 0, entry.traceCount*4);
            raf.close();

            int headerIndex = ens.dictionary().addEntry(strings[0], strings[1], DataType.Int);
            // Trace e takes the int at buffer byte e*4, in file order.
            for (int e = 0; e < ens.traceCount(); e++) {
                ens.trace(e).header().putInt(headerIndex, buffer.getInt(e*4));
            }

        } catch (Exception e) {ExceptionMonitor.add(e);}
    }

    public boolean containsEntry(int inNumber, int xlNumber) {
        try {
            return entryMap.containsKey(inNumber, xlNumber);
        } catch (Exception e) {ExceptionMonitor.add(e);}
        return false;
    }


    //Encrypted Strings
    private static final String[] strings;
    static {
        String[] values = new String[6];
        values[0] = decode("");
        values[1] = decode("");
        values[2] = decode("");
        values[3] = decode("");
        values[4] = decode("");
        values[5] = decode("");
        strings = values;
    }

    /**
     * XORs each character with a key picked by i % 5, so index 7 uses the remainder-2 key, 58; the
     * result is interned.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 15; break;
                case 1: key = 38; break;
                case 2: key = 58; break;
                case 3: key = 87; break;
                default: key = 25; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
