/*
 * Reads and writes a fixed-layout header record on a RandomAccessFile, using the big-endian ints
 * and longs that class provides. The layout is a magic int, a length int that must be 1000, then
 * page count, page size, version and offset ints, and a timestamp long. One constructor builds a
 * header in memory from page count and size. The other reads from the file's current pointer and
 * checks the magic and length first. Failures are recorded with ExceptionMonitor and rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;

// Define file header record
public class FileHeader {
    protected int magic = 54564565;
    public int pageCount = 0;
    public int pageSize = 0;
    public int version = 0;
    /**
     * offset and timestamp keep -9999 until a file is read, since the in-memory constructor sets
     * only page count and size.
     */
    public int offset = -9999;
    public long timestamp = -9999;
    private static final String[] strings;
    
    static {
        String[] values = new String[2];
        values[0] = decode("");
        values[1] = decode("");
        strings = values;
    }

    // Reverses the XOR encoding of the stored error messages
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 36;
                    break;
            }
            // The key depends only on position modulo 5, so index 7 uses the key for 7 % 5 = 2,
            // which is 35.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public FileHeader(int idxPageCount, int idxPageSize) {        
        this.pageCount = idxPageCount;
        this.pageSize = idxPageSize;        
    }
    
    public FileHeader(RandomAccessFile file) throws Exception {
        try { 
            // Reading starts at the file's current pointer, so the caller must position it before
            // calling.
            this.magic = file.readInt();
            if (this.magic != 54564565)
            {
               throw new Exception(strings[0]);
            }
            int len = file.readInt();
            if (len != 1000)
            {
                throw new Exception(strings[1]);
            }

            this.pageCount = file.readInt();
            this.pageSize = file.readInt();
            this.version = file.readInt();
            this.offset = file.readInt();
            this.timestamp = file.readLong();
        }
        catch (Exception e) {
            
            // Any failure is logged and then rethrown, including either check above or readInt
            // hitting end of file, so no partly read header is returned.
            ExceptionMonitor.add(e);
            throw e;
        }
    }
    
    public void write(RandomAccessFile file) throws Exception {                
        try {
            int len = 1000;
            file.writeInt(this.magic);
            file.writeInt(len);            
            
            // len is set to 1000 just above, so this body always runs.
            if (len == 1000) {
               file.writeInt(this.pageCount); 
               file.writeInt(this.pageSize);
               file.writeInt(this.version);
               file.writeInt(this.offset);
               // The record is 6 ints of 4 bytes plus one 8-byte long, so 32 bytes in all.
               file.writeLong(this.timestamp); 
            }
            
        }
        catch (Exception e) {
            
            ExceptionMonitor.add(e);
            throw e;
        }        
    }
    
}
