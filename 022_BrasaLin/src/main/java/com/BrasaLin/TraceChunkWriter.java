/*
 * Writes one chunk of traces to its own file. It takes the first traceCount groups from the owning
 * TraceSorter, sorts them with TraceOrderComparator, serializes each into the owner's shared
 * readBuffer at a fixed recordSize stride, and writes that span to a file under tempDir named from
 * the tag and chunk index. The buffer belongs to the owner and is overwritten on each
 * construction.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class TraceChunkWriter {

    //#region Members
    final TraceSorter source;
    public String filePath;
    public int traceCount;
    private static final String fileMode;
    //#endregion

    //#region Constructor
    static {
        // decode the file mode
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        fileMode = new String(chars).intern();
    }

    /**
     * All work happens in the constructor. owner.groups needs at least traceCount entries and
     * readBuffer must hold recordSize * traceCount bytes; otherwise the exception is recorded and
     * no file is written.
     */
    public TraceChunkWriter(TraceSorter owner, String fileTag, int chunkIndex, int traceCount) {
        boolean flowFlag = TraceSorter.flowFlag;
        this.source = owner;
        try {
            this.traceCount = traceCount;
            // sort the traces
            ArrayList<Trace> traces = new ArrayList<Trace>();
            sort: {
                for (int i=0; i<this.traceCount; i++) {
                    traces.add(owner.groups.get(i));
                    if (flowFlag) break sort;
                }
                Collections.sort(traces, new TraceOrderComparator());
            }

            // copy the data of each trace into the buffer
            build: {
                for (int i=0; i<this.traceCount; i++) {
                    // Trace i starts at byte i * recordSize, so with a recordSize of 240, trace 3
                    // starts at byte 720.
                    traces.get(i).writeTo(owner.readBuffer, i * owner.recordSize);
                    if (flowFlag) break build;
                }
                // With tempDir "/tmp", tag "part" and chunk 2, the path is "/tmp/part2".
                this.filePath = owner.tempDir + "/" + fileTag + Integer.toString(chunkIndex);
            }

            // write the traces to the chunk file
            RandomAccessFile raf = new RandomAccessFile(this.filePath, TraceChunkWriter.fileMode);
            raf.write(owner.readBuffer.array(),0,owner.recordSize * this.traceCount);
            raf.close();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    //#endregion
    
} // end of TraceChunkWriter class
