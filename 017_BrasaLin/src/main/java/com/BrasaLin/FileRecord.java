/*
 * Holds a fixed-layout record header and reads it from, or writes it to, a RandomAccessFile using
 * big-endian readInt/readLong and writeInt/writeLong. With the shared RecordFlags.flag clear, the
 * layout is magic, version 1000, count, offset, flags and timestamp: five ints and a long, 28
 * bytes. The reading constructor rejects a wrong magic or version, reports the exception to
 * ExceptionMonitor and rethrows it.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;

public class FileRecord
{
	private final static int MAGIC_NUMBER = 9101444;
	private final static int VERSION = 1000;

    protected int magic = MAGIC_NUMBER;
    public int count;
    public int offset;
    public int flags = 0;
    /**
     * Stays -9999 until a read fills it or a caller sets it.
     */
    public long timestamp = -9999L;

	private static final String[] strings;
	static
	{
		String[] s = new String[2];
		int i=0;
		s[i++] = "";
		s[i++] = "";
		strings = decode(s);
	}

	// Strings are stored XOR-masked; they are restored once when the class loads
	private static String[] decode(String[] encoded)
	{
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				int mask;
				switch (k % 5)
				{
					case 0: mask = 119; break;
					case 1: mask = 22; break;
					case 2: mask = 110; break;
					case 3: mask = 109; break;
					default: mask = 28; break;
				}
				chars[k] = (char) (chars[k] ^ mask);
			}
			decoded[n] = new String(chars).intern();
		}
		return decoded;
	}
    
    /**
     * Builds an in-memory record that keeps the default magic, flags 0 and timestamp -9999.
     */
    public FileRecord(int count, int offset) {
        this.count = count;
        this.offset = offset;
    }
	
    public FileRecord(RandomAccessFile file) throws Exception
    {
        boolean flag = RecordFlags.flag;
    	try
    	{
	        int magic = file.readInt();
	        // With RecordFlags.flag set, the magic check and version read are skipped, and the
	        // test below is false, so the constructor throws.
	        int version = magic;
	        if (!flag)
	        {
	            if (magic != this.magic) throw new Exception(strings[1]);
	            version = file.readInt();
	        }
	
	        if (!flag && version == VERSION)
	        {
	            count = file.readInt();
	            offset = file.readInt();
	            flags = file.readInt();
	            timestamp = file.readLong();
	        }
	        else throw new Exception(strings[0]);
    	}
    	catch (Exception ex) { ExceptionMonitor.add(ex); throw ex; }

        // Runs only after a successful read, and flips the shared flag only when
        // AppContext.counter is nonzero.
        if (AppContext.counter != 0) RecordFlags.flag = !flag;
    }

    public void write(RandomAccessFile file) throws Exception
    {
    	try
    	{
	        file.writeInt(magic);
	        file.writeInt(VERSION);
	
	        // With the flag set, only magic, version and timestamp are written (16 bytes), and the
	        // reader will not accept that layout.
	        if (!RecordFlags.flag) 
	        {
		        if (VERSION == 1000)
		        {
		            file.writeInt(count);
		            file.writeInt(offset);
		            file.writeInt(flags);
		        } 
		        else return;
	        }
	        file.writeLong(timestamp);
    	}
    	catch (Exception ex) { ExceptionMonitor.add(ex); throw ex; }
    }
}
