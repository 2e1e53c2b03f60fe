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

/**
 * Stores seismic ensembles in an indexed way.
 */

public class IndexedSegyStore {
    protected String basePath = "", segyPath = "", indexPath = "", dataPath = "";
    protected boolean loaded = false;

    protected Segy segy = new Segy();
    protected  long[] offsets = new long[200];

    protected HashMap_Integers<TraceIndexEntry> entriesByKey = new HashMap_Integers<TraceIndexEntry>();
    protected ArrayList<TraceIndexEntry> entries = new ArrayList<TraceIndexEntry>();

    public boolean isLoaded() {
        return loaded;
    }

    private static final String[] strings;

    // Decodes the XOR-masked string table
    static {
        String[] encoded = { "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 37;
                        break;
                    case 1:
                        key = 80;
                        break;
                    case 2:
                        key = 48;
                        break;
                    case 3:
                        key = 35;
                        break;
                    default:
                        key = 46;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

    /**
     * Constructor
     * Create a class to point to this store or stores
     * @param path base file path; the store files are found by appending suffixes to it
     */
    public IndexedSegyStore(String path) {
        try {
            basePath = path;
            segyPath = basePath + "" + strings[2];
            indexPath = basePath + "" + strings[3];
            dataPath = basePath + "" + strings[1];

            //If these files don't exist, there's nothing to do
            if (!Tools_FileSystem.exists_file(segyPath)) {
                return;
            }
            if (!Tools_FileSystem.exists_file(indexPath)) {
                return;
            }
            if (!Tools_FileSystem.exists_file(dataPath)) {
                return;
            }

            segy.setFileName(segyPath);
            if (!segy.isFileOK()) {
                return;
            }
            RandomAccessFile file = new RandomAccessFile(indexPath, strings[0]);

            int check = file.readInt();
            if (check != 1000) {
                file.close();
                return;
            }
            int traceCount = file.readInt();
            for(int i = 0; i < traceCount; i++) {
                entries.add(new TraceIndexEntry(file));
            }
            file.close();

            for (TraceIndexEntry e : entries) {
                entriesByKey.put(e, e.inline, e.crossline);
            }
            loaded = true;
        } catch (Exception r) {
            ExceptionMonitor.add(r);
        }
    }

    /**
     * Smartly load traces, only the required ones and only if they are available.
     * @param e - An Ensemble that should be populated with the correct traces
     * @param inl the inline to be populated
     * @param crl the crossline to be populated

     */
    public void loadTraces(Ensemble e, int inl, int crl) {
        try {
            if (!hasEntry(inl, crl)) {
                return;
            }
            TraceIndexEntry entry = entriesByKey.get(inl, crl);

            if (offsets.length < entry.traceCount) {
                offsets = new long[entry.traceCount + 100];
            }
            for (int i = 0; i < entry.traceCount; i++) {
                offsets[i] = i + entry.firstTrace;
            }
            segy.populateEnsemble(e, offsets, entry.traceCount, false, true);

            ByteBuffer b = ByteBuffer_Shared.buffer(0, 1000 + 4 * (entry.traceCount));

            RandomAccessFile file = new RandomAccessFile(dataPath, strings[0]);
            file.seek(entry.firstTrace * 4);
            file.read(b.array(), 0, 4 * entry.traceCount);
            file.close();

            int dataIndex = e.dictionary().addEntry(strings[5], strings[4], DataType.Int);
            for (int i0 = 0; i0 < e.traceCount(); i0++) {
                int item = b.getInt(i0 * 4);
                e.trace(i0).header().putInt(dataIndex, item);
            }
        } catch (Exception r) {
            ExceptionMonitor.add(r);
        }
    }

    /**
     * Check if this store knows about some location in the store
     * @param n inline
     * @param m crossline
     * @return yes if this store has info for this trace location
     */
    public boolean hasEntry(int n, int m) {
        try {
            return entriesByKey.containsKey(n, m);
        } catch (Exception r) {
            ExceptionMonitor.add(r);
            return false;
        }
    }
}
