/*
 * Collects rows of floats for one shot and receiver line and writes them to one NumPy-style binary
 * file. prep sets the row width and key and empties the buffer, add appends one row, and finish
 * builds the header and data in a single little-endian buffer and writes it. Calls must run prep,
 * then add per row, then finish; errors are passed to ExceptionMonitor, not thrown.
 */
package com.SoldeBex.Data.NumPy;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class NumPyExporter
{
	/**
	 * Row width: three leading values (block number, x, y) plus the sample count given to prep.
	 */
	protected int m_sampleCount;
	
	/**
	 * One float array per add call, kept until finish and emptied by prep.
	 */
	protected ArrayList<float []> m_list;
	
	protected int m_shotID, m_receiverLine;
	protected String m_outputPath;

	// Obfuscated string table, decoded once at class load.
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * XORs each character with a key that repeats every five positions, so applying it twice gives
	 * back the input.
	 */
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for(int i=0; i<chars.length; i++)
		{
			int k;
			switch(i % 5)
			{
				case 0: k = 51; break;
				case 1: k = 96; break;
				case 2: k = 92; break;
				case 3: k = 3; break;
				default: k = 60; break;
			}
			chars[i] = (char) (chars[i] ^ k);
		}
		return new String(chars).intern();
	}

	public NumPyExporter(String outputPath)
	{
		m_list = new ArrayList<float []>();
		m_outputPath = outputPath;
	}
	
	public void prep(int s, int r, int samples)
	{
		try {
		// For example, 1000 samples gives rows of 1003 floats.
		m_sampleCount = 3 + samples;
		m_shotID = s;
		m_receiverLine = r;
		m_list.clear();
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	public void add(int blockNumber, float x, float y, float [] samples)
	{
		try {
			// A longer samples array throws out of bounds and the row is dropped; a shorter one
			// leaves trailing zeros.
			float [] arr = new float[m_sampleCount];
			// Stored as a float, so block numbers above 16,777,216 lose exactness.
			arr[0] = blockNumber;
			arr[1] = x;
			arr[2] = y;
			for(int i=0; i<samples.length; i++) {
				arr[i+3] = samples[i];
			}
			m_list.add(arr);
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public void finish() {
		try {
		// Any existing file is deleted first, and a failed delete aborts the whole export.
		String filename = m_outputPath + "" + m_shotID + STRINGS[8]
		+ m_receiverLine + STRINGS[4];
		
		File f = new File(filename); // java's standard java.io.File.
		boolean isDeleted = false;

		if(f.exists())
		{
			isDeleted = f.delete();

			if(!isDeleted)
			{
				throw new Exception(STRINGS[9] + filename);
			}
		}
		
		FileOutputStream fos = new FileOutputStream(f); 
		FileChannel fc = fos.getChannel(); 
		
		byte[] MAGIC_PREFIX = STRINGS[1].getBytes(StandardCharsets.UTF_8);
		byte MAGIC_PREFIX_BYTE = (byte) 147;
		byte MAJOR_VERSION = 1;
		byte MINOR_VERSION = 0;
		byte[] targetType = STRINGS[0].getBytes(StandardCharsets.UTF_8);
		byte[] columnOrder = STRINGS[2].getBytes(StandardCharsets.UTF_8);
		byte[] sizes = (STRINGS[5]+m_list.size()+""+m_sampleCount+STRINGS[7]).getBytes(StandardCharsets.UTF_8);
		int pad_size;
		int end_pad_size;
		byte[] endPadding = "\n".getBytes(StandardCharsets.UTF_8);
		
		// magic byte + prefix + version (2) + header length (2) + header text
		int lengthOfFirstSegment = (1 + MAGIC_PREFIX.length + 1 + 1 + 2 + targetType.length + columnOrder.length + sizes.length + endPadding.length);
		// Pads so the data starts on a 16-byte boundary; for example, a 70-byte segment gets 10
		// bytes of padding, giving 80.
		if(lengthOfFirstSegment % 16 == 0)
		{
			pad_size = 0;
			end_pad_size = 2;
		}
		else
		{
			pad_size = 16 - (lengthOfFirstSegment % 16);
			end_pad_size = 2;
		}
		byte[] shortPadding = new byte[end_pad_size];
		
		// The stored length leaves out the first 10 bytes of the segment and goes into the
		// two-byte field low byte first.
		short headerLen = (short) (lengthOfFirstSegment + pad_size - 10);
		shortPadding[0] = (byte) (0xFF & (headerLen));
		shortPadding[1] = (byte) (0xFF & (headerLen >> 8));
		
		// Capacity is exactly the padded header plus 4 bytes per float.
		ByteBuffer bb = ByteBuffer.allocate(lengthOfFirstSegment + pad_size
											+ (Float.BYTES * m_list.size() * m_sampleCount));
		bb.order(ByteOrder.LITTLE_ENDIAN); 
		
		bb.put(MAGIC_PREFIX_BYTE);
		bb.put(MAGIC_PREFIX);
		bb.put(MAJOR_VERSION);
		bb.put(MINOR_VERSION);
		bb.put(shortPadding);
		bb.put(targetType);
		bb.put(columnOrder);
		bb.put(sizes);
		// Spaces go before the closing newline so the newline stays the last header byte.
		if(pad_size > 0)
		{
			byte [] padding = new byte[pad_size];
			for(int i=0; i<padding.length; i++) {
				padding[i] = (byte) ' ';
			}
			bb.put(padding);
		}
		bb.put(endPadding);
        
        for (float[] row : m_list)
        {
			for(int i=0; i<row.length; i++)
			{
				bb.putFloat(row[i]);
				if(Float.isNaN(row[i]))
				{
					// Reports the block number and sample index of a NaN; the NaN itself is still
					// written.
					System.out.println(STRINGS[3]+row[0]+STRINGS[6]+(i-3));
				}
			}
        }        
        // Resets position to zero and limits the buffer to the bytes written, so the channel
        // writes from the start.
        bb.flip();	      
		
		fc.write(bb);
		fc.close();
		
		fos.flush();
		fos.close();
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
