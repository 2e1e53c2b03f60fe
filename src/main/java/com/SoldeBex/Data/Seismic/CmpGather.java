/*
 * Stores one CMP gather (a set of compressed traces plus grid position) in its own binary file and
 * moves it between that file, memory and an Ensemble. The file starts with a 36-byte header (magic
 * int, version int, trace count int, X and Y doubles, IndexX and IndexY ints) followed by the
 * traces back to back. When writing, traces are collected in Traces, appended to the file by
 * flush, and finishAppending then rewrites the header with the final count. The reading
 * constructor parses the header and, on request, the trace bodies.
 */
package com.SoldeBex.Data.Seismic;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class CmpGather {
   
    /**
     * Maps IndexX and IndexY to the file path; both write paths depend on it.
     */
    final SparseCmpGatherManager manager;

    public double X;
    public double Y;
    public int IndexX;
    public int IndexY;
    /**
     * When writing, this counts traces already appended to the file, not those still waiting in
     * Traces; when reading, it is the count from the header.
     */
    public int TraceCount;

    /**
     * Holds either traces loaded from the file or traces waiting for the next flush.
     */
    public ArrayList<CompressedTrace> Traces;
    /**
     * Becomes false when the file's magic or version does not match or reading throws.
     */
    public boolean Valid;

    private static final String[] z;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        z = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            z[i] = decode(encoded[i]);
        }
    }

    // XOR-decodes a stored string with a repeating five-value key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public CmpGather(SparseCmpGatherManager manager) {
        this.manager = manager;
        TraceCount = 0;
        Traces = new ArrayList<>();
        Valid = true;
    }

    /**
     * Reads a gather file; the object stays usable even when Valid ends up false.
     */
    public CmpGather(SparseCmpGatherManager manager, String path, boolean read_traces) {
        this.manager = manager;
        TraceCount = 0;
        Traces = new ArrayList<>();
        Valid = true;

        try {
            // Set false first so every early return and every exception leaves the gather marked
            // invalid.
            Valid = false;
            int version;
            int magic;
            long file_offset;
            long file_length;
            RandomAccessFile file = new RandomAccessFile(path, z[1]);
            magic = file.readInt();
            if (magic != 838383) {
                file.close();
                return;
            }
            version = file.readInt();
            if (version != 1000) {
                file.close();
                return;
            }         
            // Header fields are read in the same order finishAppending and flush write them.
            TraceCount = file.readInt();
            X = file.readDouble();
            Y = file.readDouble();
            IndexX = file.readInt();
            IndexY = file.readInt();
            // the trace bodies are only loaded on request; otherwise just the header is read
            if (read_traces) {
                System.out.println(String.format(z[3], IndexX, IndexY, TraceCount));
                // The loop runs TraceCount times even if the file is short; missing traces are
                // only reported, so Traces can end up shorter than TraceCount while Valid is still
                // true.
                for (int i = 0; i < TraceCount; i++) {
                    file_offset = file.getFilePointer();
                    file_length = file.length();
                    if (file_offset < file_length) {
                        CompressedTrace trace = new CompressedTrace(file);
                        Traces.add(trace);
                    } else {
                        System.out.println(String.format(z[2], i, TraceCount));
                    }
                }
            }
            file.close();
            Valid = true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            Valid = false;
        }
    }

    /**
     * Replaces the ensemble's traces with one trace per entry in Traces, tagging each header with
     * its shot, receiver and trace-table index; failures go to ExceptionMonitor and may leave the
     * ensemble partly filled.
     */
    public void extractEnsemble(Ensemble ensemble) {
        try {
            ensemble.clearTraces(false);
            int shot_entry = ensemble.dictionary().addEntry(z[5], z[6], DataType.Int);
            int receiver_entry = ensemble.dictionary().addEntry(z[5], z[8], DataType.Int);
            int trace_table_index_entry = ensemble.dictionary().addEntry(z[5], z[7], DataType.Int);            
            EnsembleTrace ensembleTrace;
            // Scratch buffer reused across traces. For example, with 500-sample traces it is
            // reallocated once on the first trace and then reused.
            float data[] = new float[10];
            for (CompressedTrace trace : Traces) {               
                ensembleTrace = ensemble.addTrace();
                ensembleTrace.header().putInt(shot_entry, trace.ShotID);
                ensembleTrace.header().putInt(receiver_entry, trace.ReceiverID);
                ensembleTrace.header().putInt(trace_table_index_entry, trace.TraceTableIndex);
                if (trace.Data.length != data.length) {
                    data = new float[trace.Data.length];
                }
                trace.getData(data);
                ensembleTrace.data().insertArray(data, data.length);
                ensembleTrace.data().setFirstSampleCoord(trace.Time);
                ensembleTrace.data().setSampleInterval(trace.Digi);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Finalises the file after the last flush.
     */
    public void finishAppending() {
        try {
            int version = 1000;
            int magic = 838383;
            String path = manager.getFileName(IndexX, IndexY);
            // an empty gather leaves no file behind
            if (TraceCount < 1) {
                if (Tools_FileSystem.exists_file(path)) {
                    Tools_FileSystem.deleteFile(path);
                }
                return;
            }
            // Rewrites the header at the start of the file. The header that flush creates holds
            // the count from before its first append, so this call is what stores the total.
            RandomAccessFile file = new RandomAccessFile(path, z[1]);
            file.writeInt(magic);
            file.writeInt(version);
            file.writeInt(TraceCount);
            file.writeDouble(X);
            file.writeDouble(Y);
            file.writeInt(IndexX);
            file.writeInt(IndexY);
            file.close();
            System.out.println(String.format(z[4], IndexX, IndexY, TraceCount, Traces.size()));
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Appends the pending traces to the gather's file and empties Traces; nothing happens when
     * none are pending.
     */
    public void flush() {
        try {
            if (Traces.size() < 1) {
                return;
            }
            
            int version = 1000;
            int magic = 838383;
            String path = manager.getFileName(IndexX, IndexY);
            // Only the first flush for a gather creates the file and writes a header with the
            // count as it stands then.
            if (!Tools_FileSystem.exists_file(path)) {
                RandomAccessFile file = new RandomAccessFile(path, z[1]);
                file.writeInt(magic);
                file.writeInt(version);
                file.writeInt(TraceCount);
                file.writeDouble(X);
                file.writeDouble(Y);
                file.writeInt(IndexX);
                file.writeInt(IndexY);
                file.close();
            }
            File file = new File(path);

            RandomAccessFile raw = new RandomAccessFile(path, z[1]);
            // Appending starts at the current file length, so earlier flushes are kept.
            raw.seek(file.length());
            for (CompressedTrace trace : Traces) {
                trace.write(raw);
            }
            raw.close();
            // Updated only after every trace is written; an exception before this point leaves
            // TraceCount and Traces unchanged.
            TraceCount += Traces.size();
            System.out.println(String.format(z[0], IndexX, IndexY, TraceCount, Traces.size()));
            Traces.clear();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

}
