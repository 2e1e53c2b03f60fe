package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;

/**
 * File header read from and written to a random access file
 */
public class FileRecord2 {

    // header fields
    public int width;
    public int height;
    public int depth;
    public long timestamp;

    // magic number
    protected int magic = 9101444;

    /**
     * Construct the header
     * 
     * @param width  width
     * @param height height
     */
    public FileRecord2(int width, int height) {

        // zero out
        depth = 0;
        timestamp = -9999L;

        // dims
        this.width = width;
        this.height = height;
    }

    /**
     * Build from file according to its version
     *
     * @param fb file reader
     */
    public FileRecord2(RandomAccessFile fb) throws Exception {

        int variant = RuntimeFlags.mode;

        // default timestamp
        depth = 0;
        timestamp = -9999L;

        try {

            // read header
            int sig = fb.readInt();
            int ver = sig;
            if (variant == 0) {

                // must have magic
                if (sig != magic)
                    throw new Exception(lookup[1]);

                // read version
                ver = fb.readInt();
            }

            // only the known version is accepted
            if (variant != 0 || ver != 1000)
                throw new Exception(lookup[0]);

            // dims
            width = fb.readInt();
            height = fb.readInt();

            // dims
            depth = fb.readInt();

            // timestamp
            timestamp = fb.readLong();
            
        } catch (Exception ex) {

            ExceptionMonitor.add(ex);
            throw ex;
        }

        if (RuntimeFlags.flag) {
            variant++;
            RuntimeFlags.mode = variant;
        }
    }

    /**
     * Write the header to disk
     *
     * @param fb file to write to
     */
    public void writeTo(RandomAccessFile fb) throws Exception {

        try {

            // our default version
            int ver = 1000;

            // it
            fb.writeInt(magic);
            fb.writeInt(ver);

            if (RuntimeFlags.mode == 0) {

                // version dependent
                if (ver == 1000) {

                    fb.writeInt(width);
                    fb.writeInt(height);

                    // write depth
                    fb.writeInt(depth);
                } else {
                    return;
                }
            }

            // timestamp
            fb.writeLong(timestamp);

            return;
            
        } catch (Exception ex) {

            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
    
    /**
     * strings
     */
    private final static String[] lookup;
    
    /**
     * decodes the string table
     */
    static {
    	
        // encoded entries, decoded in order
        String[] encoded = { "", "" };
        
        // lookup table
        String[] table = new String[encoded.length];
        
        // iterator into lookup
        for (int over = 0; over < encoded.length; over++) {

            char[] chars = encoded[over].toCharArray();

            for (int pos = 0; pos < chars.length; pos++) {

                int key;
                switch (pos % 5) {
                    case 0:
                        key = 105;
                        break;
                    case 1:
                        key = 60;
                        break;
                    case 2:
                        key = 71;
                        break;
                    case 3:
                        key = 31;
                        break;
                    default:
                        key = 102;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }

            table[over] = new String(chars).intern();
        }

        lookup = table;
    }
}
