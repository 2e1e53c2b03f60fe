/*
 * Reads a binary index file into memory when constructed, then copies fixed-size records from a
 * companion data file into an Ensemble as traces. The constructor builds both file paths from the
 * base path and reads a header and a list of RecordHeader entries. It then keys each entry by its
 * count and size fields in entryIndex, and sets loaded only after all of that succeeds. loadTraces
 * depends on that map, on recordSize from the index header and on the reusable sampleBuffer.
 * Failures in either step go to ExceptionMonitor and are not thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class EnsembleFileCache {
    /**
     * Maps a pair of integers, an entry's count and size fields, to its header; hasEntry and
     * loadTraces find records through it.
     */
    protected HashMap_Integers<RecordHeader> entryIndex;
    protected ArrayList<RecordHeader> entries;
    protected String basePath;
    protected String dataPath;
    protected String indexPath;
    protected boolean loaded;
    /**
     * Byte length of one record in the data file, read from the index header; it is both the
     * stride between records and the factor in the seek offset.
     */
    protected int recordSize;
    protected int recordCount;
    /**
     * Scratch array for converted samples, reused across traces; it starts at 1000 slots and grows
     * when a trace holds more samples.
     */
    protected float[] sampleBuffer;

    private static final String[] strings;

    public boolean isLoaded() {
        return this.loaded;
    }

    public EnsembleFileCache(String path) {
        this.entryIndex = new HashMap_Integers<RecordHeader>();
        this.entries = new ArrayList<RecordHeader>();
        this.basePath = "";
        this.dataPath = "";
        this.indexPath = "";
        this.loaded = false;
        this.sampleBuffer = new float[1000];

        try {
            this.basePath = path;
            // Both paths append a fixed suffix from the strings table to the same base path, so
            // the index and data files sit side by side.
            this.dataPath = this.basePath + "" + strings[4];
            this.indexPath = this.basePath + "" + strings[5];

            if (Tools_FileSystem.exists_file(this.dataPath)) {
                if (ConfigFlags.flag || Tools_FileSystem.exists_file(this.indexPath)) {
                    RandomAccessFile idxFile = new RandomAccessFile(this.indexPath, strings[3]);
                    int magic = idxFile.readInt();

                    if (ConfigFlags.flag) {
                        return;
                    }

                    // only an index starting with the marker 1000 is read
                    if (magic == 1000) {
                        // The index header after the marker holds the record count, the record
                        // size and the number of RecordHeader entries that follow. Each
                        // RecordHeader reads its own fields from the same stream, so these reads
                        // must stay in this order.
                        this.recordCount = idxFile.readInt();
                        this.recordSize = idxFile.readInt();

                        int indexCount = idxFile.readInt();

                        for (int i = 0; i < indexCount; i++) {
                            this.entries.add(new RecordHeader(idxFile));
                        }

                        idxFile.close();

                        // Entries are put into the map only after the whole list is read, so a
                        // failure while reading entries leaves entryIndex empty.
                        for (RecordHeader header : this.entries) {
                            this.entryIndex.put(header, header.count, header.size);
                        }

                        // Set last, so isLoaded is true only when the full index was read without
                        // an exception.
                        this.loaded = true;
                    } else {
                        idxFile.close();
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    // decodes the stored strings
    static {
        // Fills the six-slot strings table in six passes. A state value moves from -1 up to 4, and
        // each pass XORs every character of a string with a key picked by position modulo 5. The
        // result goes into slot n, slots 0 to 5 in turn, and state 4 publishes the array.
        char[] charArray;
        String[] helper = new String[6];
        String[] array = helper;
        int n = 0;
        String string = "";
        int n3 = -1;
        while (true) {
            int n4 = n3;
            charArray = string.toCharArray();
            int i = charArray.length;
            char[] ca2 = charArray;
            for (int i2 = 0; (i = i) > i2; i2++) {
                char[] ca1 = ca2;
                int pos = i2;
                char c = charArray[i2];
                int n2;
                switch (i2 % 5) {
                    case 0: {
                        n2 = 92;
                        break;
                    }
                    case 1: {
                        n2 = 55;
                        break;
                    }
                    case 2: {
                        n2 = 13;
                        break;
                    }
                    case 3: {
                        n2 = 14;
                        break;
                    }
                    default: {
                        n2 = 76;
                        break;
                    }
                }
                ca1[pos] = (char) (c ^ n2);
            }
            String s = new String(ca2).intern();
            int n2 = i;
            switch (n4) {
                case 0: {
                    array[n] = s;
                    array = helper;
                    n = 2;
                    string = "";
                    n3 = 1;
                    continue;
                }
                case 1: {
                    array[n] = s;
                    array = helper;
                    n = 3;
                    string = "";
                    n3 = 2;
                    continue;
                }
                case 2: {
                    array[n] = s;
                    array = helper;
                    n = 4;
                    string = "";
                    n3 = 3;
                    continue;
                }
                case 3: {
                    array[n] = s;
                    array = helper;
                    n = 5;
                    string = "";
                    n3 = 4;
                    continue;
                }
                case 4: {
                    array[n] = s;
                    strings = helper;
                    break;
                }
                default: {
                    array[n] = s;
                    array = helper;
                    n = 1;
                    string = "";
                    n3 = 0;
                    continue;
                }
            }
            break;
        }
    }

    /**
     * Looks up the header for the (record, trace) pair and reads header.version consecutive
     * records, starting at record number header.timestamp in the data file. It appends one
     * EnsembleTrace per record, and adds nothing when no entry exists.
     */
    public void loadTraces(Ensemble ensemble, int record, int trace) {
        try {
            if (!ConfigFlags.flag && this.hasEntry(record, trace)) {
                RecordHeader header = this.entryIndex.get(record, trace);

                // Example: version 3 with recordSize 2048 reads 6144 bytes, and the shared buffer
                // is requested with 10000 extra bytes.
                int bufferSize = header.version * this.recordSize;
                ByteBuffer buffer = ByteBuffer_Shared.buffer(0, bufferSize + 10000);

                RandomAccessFile dataFile = new RandomAccessFile(this.dataPath, strings[3]);
                // The product is computed as a long, so a large record index does not overflow
                // int; for example, 2,000,000 × 2048 exceeds the int range.
                dataFile.seek( (long) header.timestamp * this.recordSize );
                dataFile.read( buffer.array(), 0, bufferSize );

                dataFile.close();

                // Adds an Int entry to the ensemble dictionary with names from the strings table;
                // the returned slot receives each trace's channel id below.
                int channelInsert = ensemble.dictionary().addEntry(strings[1], strings[0],
                        DataType.Int);

                for (int traceNo = 0; traceNo < header.version; traceNo++) {
                    // Byte layout of a record: 0 location id, 4 trace id, 8 channel id, 12 sample
                    // count, 16 sample interval, 20 first sample coordinate, 24 scale divisor, and
                    // 16-bit samples from 40 on.
                    int offset = traceNo * this.recordSize;
                    int channelID = buffer.getInt(offset + 8);
                    int locationID = buffer.getInt(offset + 0);
                    int traceID = buffer.getInt(offset + 4);
                    int sampleCount;

                    // Every record in the block must carry the requested record and trace ids. A
                    // mismatch throws, which ends the loop and leaves the traces already added in
                    // the ensemble.
                    if (locationID == record && traceID == trace) {
                        sampleCount = buffer.getInt(offset + 12);

                    } else {
                        throw new Exception(strings[2]);
                    }

                    float sampleInterval = buffer.getFloat(offset + 16);
                    float sampleBias = buffer.getFloat( offset + 20);
                    // The field is stored as a divisor: a stored 0.5 gives a scale of 2, so a raw
                    // sample of 100 becomes 200.0.
                    float sampleScale = 1.0f / buffer.getFloat(offset + 24);
                    int sampleOffset = offset + 40;

                    if (this.sampleBuffer.length < sampleCount) {
                        // Adds 100 spare slots so a slightly longer later trace does not force
                        // another allocation.
                        this.sampleBuffer = new float[sampleCount + 100];
                    }

                    for (int sampleNo = 0; sampleNo < sampleCount; sampleNo++) {
                        // Sample n is the signed short at offset + 40 + 2n, multiplied by the
                        // scale.
                        this.sampleBuffer[sampleNo] = sampleScale * buffer.getShort(sampleOffset + sampleNo * 2);
                    }

                    EnsembleTrace ensembleTrace = ensemble.addTrace();
                    // Only the first sampleCount values are passed, because the array may still
                    // hold data from a longer earlier trace.
                    ensembleTrace.data().insertArray( this.sampleBuffer, sampleCount);
                    ensembleTrace.data().setSampleInterval(sampleInterval);
                    ensembleTrace.data().setFirstSampleCoord(sampleBias);
                    ensembleTrace.header().putInt(channelInsert, channelID);

                }

            }

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Checks the same key pair that loadTraces uses, and returns false if the lookup throws.
     */
    public boolean hasEntry(int record, int version) {
        try {
            return this.entryIndex.containsKey(record, version);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
        return false;
    }

}
