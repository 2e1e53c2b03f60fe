package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * One sorted segment of TraceCacheBuilder: the first count trace records of the builder's row
 * buffers, sorted by their keys and written one after another to a file of the builder's temporary
 * directory (path: the prefix and the segment's number).
 */
public class SegmentFile
{
	final TraceCacheBuilder owner;
	public String path;
	public int count;

	public SegmentFile(TraceCacheBuilder owner, String prefix, int number, int count)
	{
		this.owner = owner;
		try
		{
			this.count = count;
			ArrayList<RuntimeFlags> records = new ArrayList<RuntimeFlags>(owner.rowBuffers.subList(0, count));
			Collections.sort(records, new RecordComparator());
			for (int i = 0; i < count; i++)
				records.get(i).writeTo(owner.readBuffer, i * owner.recordSize);
			path = new File(owner.tempDirectory, prefix + Integer.toString(number)).getPath();
			FileOutputStream out = new FileOutputStream(path);
			try
			{
				out.write(owner.readBuffer.array(), 0, count * owner.recordSize);
			}
			finally
			{
				out.close();
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
