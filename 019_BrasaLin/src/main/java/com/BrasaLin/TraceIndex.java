/*
 * Finds three files that share one base path, reads a table of entries from the header file and
 * loads traces by a key of two integers. The constructor checks the files, points the shared Segy
 * reader at the index file, and fills entries and traceMap; loaded becomes true only after every
 * entry is read and mapped. loadTraces then looks up one entry and has the Segy reader fill an
 * ensemble with a consecutive run of traces. It then reads one integer per trace from the data
 * file and writes it into that trace's header.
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

public class TraceIndex
{
    protected String path;
    protected String indexPath;
    protected String headerPath;
    protected String dataPath;
    protected boolean loaded;
    protected Segy segy;
    /**
     * Scratch array of trace positions reused across loadTraces calls; it is only ever replaced by
     * a larger one.
     */
    protected long[] offsets;
    /**
     * Keyed by each entry's pageCount and pageSize, the same two integers that contains and
     * loadTraces take.
     */
    protected HashMap_Integers<FileHeader> traceMap;
    protected ArrayList<FileHeader> entries;
    
    public boolean isLoaded() {
        return this.loaded;
    }
    
    public TraceIndex(final String path) {
        // With skipChecks set, the constructor skips the existence and Segy checks and returns
        // right after reading the version, so loaded stays false.
        final boolean skipChecks = RuntimeFlags.skipChecks;
        this.path = "";
        this.indexPath = "";
        this.headerPath = "";
        this.dataPath = "";
        this.loaded = false;
        this.segy = new Segy();
        this.offsets = new long[200];
        this.traceMap = new HashMap_Integers<FileHeader>();
        this.entries = new ArrayList<FileHeader>();
        try {
            this.path = path;
            // All three paths add a suffix from the string table to the same base path.
            this.indexPath = this.path + "" + TraceIndex.strings[2];
            this.headerPath = this.path + "" + TraceIndex.strings[3];
            this.dataPath = this.path + "" + TraceIndex.strings[0];
            boolean b = Tools_FileSystem.exists_file(this.indexPath);
            if (!skipChecks) {
                if (!b) {
                    return;
                }
                b = Tools_FileSystem.exists_file(this.headerPath);
            }
            if (!skipChecks) {
                if (!b) {
                    return;
                }
                b = Tools_FileSystem.exists_file(this.dataPath);
            }
            if (!skipChecks) {
                if (!b) {
                    return;
                }
                this.segy.setFileName(this.indexPath);
                b = this.segy.isFileOK();
            }
            // Here b holds the Segy check result, or, when skipChecks is set, whether the index
            // file exists.
            if (!b) {
                return;
            }
            final RandomAccessFile randomAccessFile = new RandomAccessFile(this.headerPath, TraceIndex.strings[1]);
            final int version = randomAccessFile.readInt();
            if (skipChecks) {
                return;
            }
            // A header file must begin with version 1000, then an entry count, then that many
            // FileHeader records.
            if (version != 1000) {
                randomAccessFile.close();
                return;
            }
            final int count = randomAccessFile.readInt();
            for (int n = 0; n < count; ++n) {
                this.entries.add(new FileHeader(randomAccessFile));
            }
            randomAccessFile.close();
            for (final FileHeader fileHeader : this.entries) {
                this.traceMap.put(fileHeader, fileHeader.pageCount, fileHeader.pageSize);
            }
            this.loaded = true;
        }
        catch (Exception e) {
            // Any failure is recorded and leaves loaded false, but entries read before the failure
            // stay in the list.
            ExceptionMonitor.add(e);
        }
    }
    
    public void loadTraces(final Ensemble ensemble, final int n, final int n2) {
        final boolean skipChecks = RuntimeFlags.skipChecks;
        try {
            Object found = this;
            if (!skipChecks) {
                if (!this.contains(n, n2)) {
                    return;
                }
                found = this.traceMap.get(n, n2);
            }
            final FileHeader fileHeader = (FileHeader) found;
            // The array grows with 100 spare slots: a length of 200 and a version of 250 give a
            // new length of 350.
            if (this.offsets.length < fileHeader.version) {
                this.offsets = new long[fileHeader.version + 100];
            }
            // Positions run consecutively from the entry's offset: offset 50 with version 3 gives
            // 50, 51, 52.
            for (int i = 0; i < fileHeader.version; ++i) {
                this.offsets[i] = i + fileHeader.offset;
            }
            this.segy.populateEnsemble(ensemble, this.offsets, fileHeader.version, false, true);
            // Each trace has one 4-byte int, so the read starts at offset*4: offset 50 and version
            // 3 read 12 bytes from byte 200.
            final ByteBuffer buffer = ByteBuffer_Shared.buffer(0, 1000 + 4 * fileHeader.version);
            final RandomAccessFile randomAccessFile = new RandomAccessFile(this.dataPath, TraceIndex.strings[1]);
            randomAccessFile.seek(fileHeader.offset * 4);
            randomAccessFile.read(buffer.array(), 0, 4 * fileHeader.version);
            randomAccessFile.close();
            // The value returned here is the header index that putLong uses below for every trace.
            final int addEntry = ensemble.dictionary().addEntry(TraceIndex.strings[5], TraceIndex.strings[4], DataType.Int);
            // Values are taken in trace order, one for each trace the Segy reader put into the
            // ensemble.
            for (int i = 0; i < ensemble.traceCount(); ++i) {
                final int value = buffer.getInt(i * 4);
                ensemble.trace(i).header().putLong(addEntry, value);
            }
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    public boolean contains(final int n, final int n2) {
        try {
            return this.traceMap.containsKey(n, n2);
        }
        catch (Exception e) {
            // A failure inside the map counts as not contained.
            ExceptionMonitor.add(e);
            return false;
        }
    }
    
    private static final String strings[];
    // Decodes the string table.
    static {
        final String[] encoded = { "", "", "", "", "", "" };
        final String string[] = new String[encoded.length];
        for (int n = 0; n < encoded.length; ++n) {
            final char[] array = encoded[n].toCharArray();
            for (int i = 0; i < array.length; ++i) {
                char value;
                // The key cycles through five values by character position, so positions 0 and 5
                // use the same value.
                switch (i % 5) {
                    case 0: {
                        value = 68;
                        break;
                    }
                    case 1: {
                        value = 103;
                        break;
                    }
                    case 2: {
                        value = 61;
                        break;
                    }
                    case 3: {
                        value = 81;
                        break;
                    }
                    default: {
                        value = 99;
                        break;
                    }
                }
                array[i] = (char)(array[i] ^ value);
            }
            string[n] = new String(array).intern();
        }
        strings = string;
    }
}
