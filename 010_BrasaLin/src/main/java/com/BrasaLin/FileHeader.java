/*
 * Reads and writes a fixed binary header: a magic int, a format int, then rows, cols, flags and a
 * long timestamp, 28 bytes in all, with the reading constructor and save using the same field
 * order. Both paths record any exception with ExceptionMonitor and then rethrow it.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import java.io.RandomAccessFile;

public class FileHeader {
    /**
     * Field initializers run before the constructor body, so the reading constructor compares
     * against this value.
     */
    protected int magic = 9101444;
    public int rows;
    public int cols;
    public int flags = 0;
    /**
     * A header built from rows and cols keeps -9999 until timestamp is assigned.
     */
    public long timestamp=-9999;
    public static int instanceCount = 0;

    public FileHeader(int rows, int cols) {
        this.rows  = rows;
        this.cols  = cols;
    }

    /**
     * Reads from the file's current position and leaves it just past the header; a wrong magic or
     * a format other than 1000 throws before rows, cols, flags or timestamp are read.
     */
    public FileHeader(RandomAccessFile f) throws Exception {
        try {
            if (f.readInt() != magic) throw new Exception(strings[0]);
            int fmt = f.readInt();
            if (fmt == 1000) {
                rows  = f.readInt();
                cols  = f.readInt();
                flags = f.readInt();
                this.timestamp= f.readLong();
            } else {
                throw new Exception(strings[1]);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    public void save(RandomAccessFile f) throws Exception {
        try {
            f.writeInt(magic);
            int fmt = 1000;
            f.writeInt(fmt);
            if (fmt == 1000) {
                f.writeInt(rows);
                f.writeInt(cols);
                f.writeInt(flags);
                f.writeLong(this.timestamp);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    private static final String[] strings = decodeStrings(new String[]{
            "",
            ""
    });

    /**
     * Each char is XORed with a five-char key cycled by position, and the result is interned.
     */
    private static String[] decodeStrings(String[] enc) {
        String[] d = new String[enc.length]; char[] k = { 'F', 0x5F, 0x26, '=', 'X' };
        for (int n = 0; n < enc.length; n++) {
            char[] c = enc[n].toCharArray();
            for (int i = 0, l = c.length; i < l; i++) c[i] ^= k[i % k.length];
            d[n] = new String(c).intern();
        }
        return d;
    }
}
