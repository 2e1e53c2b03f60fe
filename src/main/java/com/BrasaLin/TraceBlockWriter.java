/*
 * Writes a block of trace records to a temporary file in one step, inside the constructor. It
 * takes the first numberOfTraces row buffers from the owner and sorts them with RecordComparator.
 * It then writes each one into the owner's shared readBuffer at consecutive recordSize offsets,
 * and writes that byte range to a file named from fileName and id. The owner must hold at least
 * numberOfTraces row buffers, and readBuffer must fit recordSize times numberOfTraces bytes.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class TraceBlockWriter
{
	public String filePath;
	public int traceCount;
	final TraceCacheBuilder owner;

	public TraceBlockWriter(TraceCacheBuilder own, String fileName, int id, int numberOfTraces)
	{
		owner = own;
		try
		{
			traceCount = numberOfTraces;
			ArrayList<RuntimeFlags> buffers = new ArrayList<RuntimeFlags>();
			for (int i = 0; i < traceCount; i++)
			{
				buffers.add(owner.rowBuffers.get(i));
			}
			Collections.sort(buffers, new RecordComparator());
			for (int i = 0; i < traceCount; i++)
			{
				RuntimeFlags flags = buffers.get(i);
				flags.writeTo(owner.readBuffer, i * owner.recordSize);
			}
			filePath = owner.tempDirectory + "/" + fileName + Integer.toString(id);
			@SuppressWarnings("resource")
			RandomAccessFile file = new RandomAccessFile(filePath, accessMode);
			try
			{
				// For example, 100 traces of 240 bytes write 24000 bytes starting at offset 0.
				file.write(owner.readBuffer.array(), 0, owner.recordSize * traceCount);
			}
			finally
			{
				file.close();
			}
		} catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	private static final String accessMode;

	// Decodes the file access mode
	static
	{
		// Builds accessMode by XOR-ing each character with a key that cycles every five positions.
		char[] charArray = "".toCharArray();
		for (int i = 0; i < charArray.length; i++)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 0x29;
				break;
			case 1:
				key = 0x79;
				break;
			case 2:
				key = 0x5a;
				break;
			case 3:
				key = 0x2d;
				break;
			default:
				key = 0x7c;
				break;
			}
			charArray[i] = (char) (charArray[i] ^ key);
		}
		accessMode = new String(charArray).intern();
	}
}
