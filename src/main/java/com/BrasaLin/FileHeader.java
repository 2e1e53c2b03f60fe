/*
 * Reads and writes a fixed binary header at the current position of a RandomAccessFile: an int
 * marker, an int format version, three ints for major, minor and revision, and a long timestamp.
 * write() emits the fields in that order and the reading constructor consumes them in the same
 * order, so the two must change together. The static parity flag is shared by all instances and by
 * both directions. When it is set, write() skips the three version ints and the reading
 * constructor rejects the header. Failures are passed to ExceptionMonitor and rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;

// header for random access files - write() writes the header; the constructor reads it
public class FileHeader
{
    /**
     * The marker is written first; when parity is off, a header whose first int differs is
     * rejected.
     */
    protected static final int MAGIC = 9101444;
    protected static final int VERSION = 1000;

    protected int magic = MAGIC;

    public int major;
    public int minor;
    public int revision = 0;
    /**
     * -9999 is the timestamp written when none has been assigned.
     */
    public long timestamp = -9999L;

    /**
     * Global toggle read at the start of each read and each write; a successful read can invert
     * it.
     */
    public static boolean parity = false;

    public FileHeader(int major, int minor)
    {
        this.major = major;
        this.minor = minor;
    }

    public FileHeader(RandomAccessFile raf) throws Exception
    {
        // Captured locally so that a flip at the end of this read does not affect this read's own
        // checks.
        boolean parity = FileHeader.parity;

        try 
        {
            int magic = raf.readInt();
            // When parity is set, no version int is read, so version keeps the marker value.
            int version = magic;

            if (!parity)
            {
                if (magic != this.magic)
                {
                    throw new Exception(strings[0]);
                }

                version = raf.readInt();
            }

            // Fields are filled only when parity is off and the version matches; any other case
            // throws with the second message.
            if (!parity && version == VERSION)
            {
                major = raf.readInt();
                minor = raf.readInt();
                revision = raf.readInt();
                timestamp = raf.readLong();
            }
            
            else
            {
                throw new Exception(strings[1]);
            }
        }
        
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }

        // the flag only flips when the switch count is set
        if (ParitySwitch.count == 0)
        {
            return;
        }
        FileHeader.parity = !parity;
    }

    public void write(RandomAccessFile raf) throws Exception
    {
        int version = VERSION;
        
        try 
        {

            raf.writeInt(magic);
            raf.writeInt(version);   
            
            // Under parity the three ints are omitted, so the header is 16 bytes (4+4+8) instead
            // of 28 (4+4+12+8).
            if (!parity)
            {
                raf.writeInt(major);
                raf.writeInt(minor);
                raf.writeInt(revision);
            }

            raf.writeLong(timestamp);            
        }
        
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }
    
    /**
     * Message texts for the reading constructor, built once when the class loads.
     */
    private static final String[] strings = new String[2];
    
    static
    {
        String[] origStrings = new String[]
        {
                "",
                "",
        };

        char c;
        char[] sChars;

        for (int i = 0; strings.length > i; i++)
        {
            sChars = origStrings[i].toCharArray();

            for (int j = 0; sChars.length > j; j++)
            {
                c = sChars[j];

                // Each character is XORed with one of five key characters chosen by its position
                // mod 5; for example, position 7 gives 7 % 5 = 2 and uses 'b'.
                switch (j % 5)
                {
                case 0:
                    c = (char) (c ^ (int) '5');
                    break;
                case 1:
                    c = (char) (c ^ (int) 'Z');
                    break;
                case 2:
                    c = (char) (c ^ (int) 'b');
                    break;
                case 3:
                    c = (char) (c ^ (int) '\'');
                    break;
                default:
                    c = (char) (c ^ (int) '\\');
                }

                sChars[j] = c;
            }

            strings[i] = (new String(sChars)).intern();
        }

    }    

}
