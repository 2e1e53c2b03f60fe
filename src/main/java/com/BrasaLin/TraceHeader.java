/*
 * Reads and writes a fixed binary header for a trace file in the big-endian order used by
 * RandomAccessFile. The header holds a magic number, a format version, two int ids, an int flag
 * word, an int offset and a long timestamp. One constructor builds a header in memory from two
 * ids. The other reads a header from the stream's current position and rejects it unless both the
 * magic number and the version match. With ConfigFlags.flag clear, writeTo emits the fields in the
 * order the reading constructor consumes them, 32 bytes in all.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;

public class TraceHeader
{
    /**
     * Written after the magic number and checked on read; only this exact value is accepted.
     */
    static public final int FORMAT_VERSION = 1000;


    /**
     * An instance field that the reading constructor never assigns, so a header read from a stream
     * is checked against this initial value.
     */
    protected int magicNumber = 54564565;    // 4 bytes
    public    int sourceId;                  // 4
    public    int channelId;                 // 4
    public    int fileFlags = 0x00000000;    // 4
    public    int offset = -9999;            // 4
    public long timestamp = -9999;           // 8

    // Name: TraceHeader
    public TraceHeader(int sourceId,int channelId)
    {
        this.sourceId = sourceId;
        this.channelId = channelId;
    }


    // Name: TraceHeader
    public TraceHeader(RandomAccessFile fileStream) throws Exception
    {   boolean vf=ConfigFlags.flag;
        try
        {
            int fileMagic = fileStream.readInt();

            if (!vf)
            {
                if (fileMagic != magicNumber)
                {
                    // A wrong magic number throws with the message in slot 1; a correct magic
                    // number with the wrong version falls through to slot 0 below.
                    throw new Exception(lookupStrings[1]);
                }

                int readVersion = fileStream.readInt();

                if (readVersion == FORMAT_VERSION)
                {
                    // This order must match writeTo exactly, because the stream carries no field
                    // tags.
                    sourceId = fileStream.readInt();
                    channelId = fileStream.readInt();
                    fileFlags = fileStream.readInt();
                    offset = fileStream.readInt();
                    timestamp = fileStream.readLong();
                    // Returning here is the only way this constructor finishes without an
                    // exception.
                    return;
                }
            }
            else
            {
                ProjectSession.flag=!ProjectSession.flag;
            }

            throw new Exception(lookupStrings[0]);
        }
        catch (Exception error)
        {
            ExceptionMonitor.add(error);
            // The failure is recorded and rethrown, and the stream position stays wherever reading
            // stopped.
            throw error;
        }
    }


    public void writeTo(RandomAccessFile fileStream) throws Exception
    {
        try
        {
            fileStream.writeInt(magicNumber);
            fileStream.writeInt(FORMAT_VERSION);
            if (FORMAT_VERSION == 1000)
            {
                // With ConfigFlags.flag set, the four int fields are skipped and only 16 bytes are
                // written.
                if (!ConfigFlags.flag)
                {
                    fileStream.writeInt(sourceId);
                    fileStream.writeInt(channelId);
                    fileStream.writeInt(fileFlags);
                    fileStream.writeInt(offset);
                }
                fileStream.writeLong(timestamp);
            }
        }
        catch (Exception error)
        {
            ExceptionMonitor.add(error);
            throw error;
        }
    }


    /**
     * Slot 0 holds the version error message and slot 1 the magic-number message.
     */
    private static final String[] lookupStrings;
    // Decodes the XOR-masked lookup strings
    static
    {   String[] decoded=new String[2];
        int slot=0;
        String text="";
        int step=-1;
        for (;;)
        {   char[] chars=text.toCharArray();
            int length=chars.length;
            for (int pos=0;length>pos;pos++)
            {   int key;
                switch (pos%5)
                {   case 0:
                        key=24;
                        break;
                    case 1:
                        key=122;
                        break;
                    case 2:
                        key=66;
                        break;
                    case 3:
                        key=22;
                        break;
                    default:
                        key=12;
                        break;
                }
                chars[pos]=(char)(chars[pos]^key);
            }
            text=new String(chars).intern();
            switch (step)
            {   case 0:
                    decoded[slot]=text;
                    break;
                default:
                    decoded[slot]=text;
                    slot=1;
                    text="";
                    step=0;
                    continue;
            }
            break;
        }
        lookupStrings=decoded;
    }
}
