/*
 * Reads and writes a binary header through RandomAccessFile. The layout is an int marker, an int
 * version of 1000, width, height and mode as ints, then a long timestamp, for 28 bytes when
 * RuntimeFlags.flag is false.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;

public class FileRecord
{
    public int sizeX;
    public int sizeY;
    public int mode;
    public long timestamp;
    /**
     * The marker is written first and checked first on read. A record whose first int differs is
     * rejected.
     */
    protected int magic = 9101444;
    private static final String[] strings;

    public FileRecord(final int width, final int height) {
        this.mode = 0;
        this.timestamp = -9999L;
        this.sizeX = width;
        this.sizeY = height;
    }

    /**
     * Expects the file pointer at the header start. With RuntimeFlags.flag false, it checks the
     * marker and version and reads the rest. With the flag true, it throws after the first int.
     * Errors are logged and then rethrown, so the caller still sees them.
     */
    public FileRecord(final RandomAccessFile raf) throws Exception {
        final boolean q = RuntimeFlags.flag;
        this.mode = 0;
        this.timestamp = -9999L;
        try {
            final int m = raf.readInt();
            int v = m;
            if (!q) {
                if (m != this.magic) {
                    throw new Exception(FileRecord.strings[0]);
                }
                v = raf.readInt();
            }
            if (!q && v == 1000) {
                this.sizeX = raf.readInt();
                this.sizeY = raf.readInt();
                this.mode = raf.readInt();
                this.timestamp = raf.readLong();
            }
            else {
                throw new Exception(FileRecord.strings[1]);
            }
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
        // After a successful read, an active AppContext inverts the shared RuntimeFlags.flag, so
        // the next read or write takes the other branch.
        if (AppContext.active) {
            RuntimeFlags.flag = !q;
        }
    }

    public void writeTo(final RandomAccessFile raf) throws Exception {
        try {
            final int v = 1000;
            raf.writeInt(this.magic);
            raf.writeInt(v);
            // With the flag set, only the marker, version and timestamp are written, 16 bytes in
            // all.
            if (!RuntimeFlags.flag) {
                if (v != 1000) {
                    return;
                }
                raf.writeInt(this.sizeX);
                raf.writeInt(this.sizeY);
                raf.writeInt(this.mode);
            }
            raf.writeLong(this.timestamp);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    static {
        // Decodes the XOR-obfuscated string table.
        final String[] encoded = { "", "" };
        final String[] out = new String[encoded.length];
        for (int r = 0; r < encoded.length; r++) {
            final char[] chars = encoded[r].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int key;
                switch (i % 5) {
                    case 0:
                        key = 98;
                        break;
                    case 1:
                        key = 67;
                        break;
                    case 2:
                        key = 4;
                        break;
                    case 3:
                        key = 19;
                        break;
                    default:
                        key = 127;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            out[r] = new String(chars).intern();
        }
        strings = out;
    }
}
