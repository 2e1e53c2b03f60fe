package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

/**
 * One sorted run of ExternalSorter: its first count buckets, sorted by their keys, written one record
 * after another (ExternalSorter.recordSize bytes each) into the file path in its temporary folder.
 */
public class Run
{
	public String path;
	public int count;
	final ExternalSorter owner;

	public Run(ExternalSorter owner, String runPrefix, int number, int count)
	{
		this.owner = owner;
		try
		{
			this.count = count;
			ArrayList<RuntimeFlags> records = new ArrayList<RuntimeFlags>(owner.buffers.subList(0, count));
			Collections.sort(records, new RecordComparator());
			for (int j = 0; j < count; j++)
				records.get(j).writeTo(owner.readBuffer, j * owner.recordSize);
			this.path = owner.tempDir + "/" + runPrefix + Integer.toString(number);
			RandomAccessFile file = new RandomAccessFile(this.path, "rw");
			try
			{
				file.write(owner.readBuffer.array(), 0, count * owner.recordSize);
			}
			finally
			{
				file.close();
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
