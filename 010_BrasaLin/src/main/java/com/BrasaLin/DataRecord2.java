/*
 * Reads and writes one grid record through a RandomAccessFile. The layout is an int signature
 * taken from the shared WaveState, an int version, column and row counts, a scale, an offset from
 * version 1001 on, and then the float samples. load accepts versions 1000 to 1002, while save
 * writes version 1002. Failures are logged to ExceptionMonitor in both methods, but only load
 * rethrows them.
 */
package com.BrasaLin;

import com.Buffers;
import com.SoldeBex.Shared.ExceptionMonitor;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class DataRecord2 {
    /**
     * Binds the record to the WaveState whose signature and sampleCount drive load and save.
     * offset starts at 1.0, so a version 1000 load on a fresh record, which stores no offset,
     * leaves it at 1.0.
     */
    public DataRecord2(WaveState waveState) {
        header = waveState;
        noData = -9999;
        offset = 1.0;
    }

    public void load(RandomAccessFile raf) throws Exception {
        try {
            int signature = raf.readInt();
            // The signature is checked before the version is read, and a mismatch throws with the
            // message in strings[1].
            if (signature != header.signature)
                throw new Exception(strings[1]);
            int version = raf.readInt();
            if (version == 1000) {
                columns = raf.readInt();
                rows = raf.readInt();
                scale = raf.readDouble();
                // The array length comes from header.sampleCount, not from columns times rows; the
                // two are not compared here.
                values = new float[header.sampleCount];
                for (int i = 0; i < header.sampleCount; i++)
                    values[i] = raf.readFloat();
            } else if (version == 1001) {
                columns = raf.readInt();
                rows = raf.readInt();
                scale = raf.readDouble();
                offset = raf.readDouble();
                values = new float[header.sampleCount];
                for (int i = 0; i < header.sampleCount; i++)
                    values[i] = raf.readFloat();
            } else if (version == 1002) {
                columns = raf.readInt();
                rows = raf.readInt();
                scale = raf.readDouble();
                offset = raf.readDouble();
                // Version 1002 has the same layout as 1001 but pulls every sample in one block.
                // The header is 32 bytes: four ints (signature, version, columns, rows) and two
                // doubles. With sampleCount 100 the block after it is 400 bytes.
                ByteBuffer inputBuffer = Buffers.create(0, 4 * header.sampleCount);
                raf.read(inputBuffer.array(), 0, 4 * header.sampleCount);
                values = new float[header.sampleCount];
                for (int j = 0; j < header.sampleCount; j++)
                    values[j] = inputBuffer.getFloat(4 * j);
            } else {
                throw new Exception(strings[0]);
            }
        } catch (Exception exception) {
            // The failure is recorded and then rethrown, so callers still see it.
            ExceptionMonitor.add(exception);
            throw exception;
        }
    }

    public void save(RandomAccessFile raf) {
        try {
            // The signature comes from the header, so the saved record loads back only against a
            // WaveState with the same signature.
            raf.writeInt(header.signature);
            // Records are always written in the newest format
            int version = 1002;
            raf.writeInt(version);
            if (version == 1000) {
                raf.writeInt(columns);
                raf.writeInt(rows);
                raf.writeDouble(scale);
                for (int i = 0; i < values.length; i++)
                    raf.writeFloat(values[i]);
            } else if (version == 1001) {
                raf.writeInt(columns);
                raf.writeInt(rows);
                raf.writeDouble(scale);
                raf.writeDouble(offset);
                for (int i = 0; i < values.length; i++)
                    raf.writeFloat(values[i]);
            } else if (version == 1002) {
                raf.writeInt(columns);
                raf.writeInt(rows);
                raf.writeDouble(scale);
                raf.writeDouble(offset);
                ByteBuffer outputBuffer = Buffers.create(0, 4 * values.length);
                for (int j = 0; j < values.length; j++)
                    outputBuffer.putFloat(j * 4, values[j]);
                // This writes 4 * values.length bytes, but load reads header.sampleCount floats,
                // so the two counts must agree for the record to read back the same.
                raf.write(outputBuffer.array(), 0, 4 * values.length);
            }
            return;
        } catch (Exception exception) {
            // Errors are only logged here: the caller gets no exception, and the file may hold a
            // partly written record.
            ExceptionMonitor.add(exception);
        }
    }

    public float[] values;

    public int columns;

    public int rows;

    /**
     * Set to -9999 by the constructor; neither load nor save reads or writes it.
     */
    public float noData;

    final WaveState header;

    public double scale;

    public double offset;

    private static final String[] strings;

    // Decodes the XOR-masked message strings
    static {
        String decoded = "";
        char[] charArray = decoded.toCharArray();
        for (int currentChar = 0; currentChar < charArray.length; currentChar++) {
            char c = charArray[currentChar];
            int xorKey;
            switch (currentChar % 5) {
            case 0: // '\0'
                xorKey = 39;
                break;

            case 1: // '\001'
                xorKey = 10;
                break;

            case 2: // '\002'
                xorKey = 68;
                break;

            case 3: // '\003'
                xorKey = 64;
                break;

            default:
                xorKey = 35;
                break;
            }
            charArray[currentChar] = (char) (c ^ xorKey);
        }

        String current = new String(charArray);
        // Index 0 holds the message for an unknown version, and index 1 holds the one for a
        // signature mismatch.
        strings = new String[2];
        current = strings[0] = current.intern();
        decoded = "";
        charArray = decoded.toCharArray();
        for (int currentChar = 0; currentChar < charArray.length; currentChar++) {
            char c = charArray[currentChar];
            int xorKey;
            switch (currentChar % 5) {
            case 0: // '\0'
                xorKey = 39;
                break;

            case 1: // '\001'
                xorKey = 10;
                break;

            case 2: // '\002'
                xorKey = 68;
                break;

            case 3: // '\003'
                xorKey = 64;
                break;

            default:
                xorKey = 35;
                break;
            }
            charArray[currentChar] = (char) (c ^ xorKey);
        }

        current = new String(charArray);
        current = strings[1] = current.intern();
    }
}
