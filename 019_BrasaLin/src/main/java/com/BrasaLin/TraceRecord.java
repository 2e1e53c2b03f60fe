/*
 * Reads and writes one trace record: an identifier that must match the config, a format number,
 * start and end indices, an offset, an optional scale, and a run of floats. On read, three formats
 * are accepted; they differ in whether a scale is stored and in how the floats are read. Write
 * emits the form that has every field. Each call works at the file's current position, so records
 * follow one another in the file.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class TraceRecord
{
    public int startIndex;
    public int endIndex;
    public float[] values;
    final Project2 config;
    
    /**
     * minValue is not part of the stored layout, so read and write leave it as it was set.
     */
    public float minValue;
    public double offset;
    public double scale;
    
    public TraceRecord(final Project2 config) {
        this.config = config;
        this.minValue = -9999.0f;
        // A fresh record keeps a scale of 1.0 when it is read from format 1000, which stores no
        // scale.
        this.scale = 1.0;
    }
    
    // Reads a record in format version 1000, 1001 or 1002.
    public void read(final RandomAccessFile file) throws Exception {
        try {
            int n = file.readInt();
            // A wrong identifier throws before the format number is read.
            if (n != this.config.identifier) {
            	throw new Exception(strings[1]);
            }
            n = file.readInt();
            parsed: {
                if (n != 1000) {
                    if (1001 != n) {
                        if (n == 1002) {
                            this.startIndex = file.readInt();
                            this.endIndex = file.readInt();
                            this.offset = file.readDouble();
                            this.scale = file.readDouble();
                            // Format 1002 reads all the floats as one block of valueCount*4 bytes
                            // instead of calling readFloat for each one.
                            final ByteBuffer buffer = ByteBuffer_Shared.buffer(0, this.config.valueCount * 4);
                            file.read(buffer.array(), 0, this.config.valueCount * 4);
                            this.values = new float[this.config.valueCount];
                            for (int i = 0; i < this.config.valueCount; ++i) {
                                this.values[i] = buffer.getFloat(i * 4);
                            }
                            break parsed;
                        }
                        
                        // Any format other than the three throws here, and the catch below records
                        // the exception and rethrows it.
                        throw new Exception(strings[0]);
                    }
                    
                    this.startIndex = file.readInt();
                    this.endIndex = file.readInt();
                    this.offset = file.readDouble();
                    this.scale = file.readDouble();
                } else {
                	this.startIndex = file.readInt();
                	this.endIndex = file.readInt();
                	this.offset = file.readDouble();
	            }
	            // Formats 1000 and 1001 both fall through to this per-float read; format 1002
	            // skips it through break parsed.
	            this.values = new float[this.config.valueCount];
	            for (int i = 0; i < this.config.valueCount; ++i) {
	                this.values[i] = file.readFloat();
	            }
            }
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }
    
    // Always writes format version 1002.
    public void write(final RandomAccessFile file) {
        try {
            file.writeInt(this.config.identifier);
            // The layout is 32 bytes of fixed fields plus 4 bytes per value, for example 432 bytes
            // for 100 values.
            file.writeInt(1002);
            file.writeInt(this.startIndex);
            file.writeInt(this.endIndex);
            file.writeDouble(this.offset);
            file.writeDouble(this.scale);
            // The float count comes from values.length, while read uses config.valueCount, so a
            // record reads back correctly only when the two are equal.
            final ByteBuffer buffer = ByteBuffer_Shared.buffer(0, this.values.length * 4);
            for (int i = 0; i < this.values.length; ++i) {
                buffer.putFloat(i * 4, this.values[i]);
            }
            file.write(buffer.array(), 0, this.values.length * 4);
        }
        catch (Exception e) {
            // Unlike read, write records errors without rethrowing them, so the caller gets no
            // failure signal.
            ExceptionMonitor.add(e);
        }
    }
    
    private static final String strings[];
    // Decodes the string table.
    static {
        final String[] encoded = { "", "" };
        final String string[] = new String[encoded.length];
        for (int n = 0; n < encoded.length; ++n) {
            final char[] array = encoded[n].toCharArray();
            for (int i = 0; i < array.length; ++i) {
                char value;
                // The key cycles through five values by character position, so positions 1 and 6
                // use the same value.
                switch (i % 5) {
                    case 0: {
                        value = 52;
                        break;
                    }
                    case 1: {
                        value = 33;
                        break;
                    }
                    case 2: {
                        value = 120;
                        break;
                    }
                    case 3: {
                        value = 15;
                        break;
                    }
                    default: {
                        value = 95;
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
