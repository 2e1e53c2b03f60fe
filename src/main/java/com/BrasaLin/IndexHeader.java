/*
 * Holds an index header (a format marker, an offset, a sorted flag, a name and an int array of
 * entries) and moves it to and from a RandomAccessFile. write and the reading constructor use the
 * same field order: marker 1000, offset, entry count, sorted flag, name, then each entry.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;

public class IndexHeader
{
	public boolean valid;
	public int offset;
	public int[] entries;
	public boolean ready;
	public String name;
	public int count;
	public boolean sorted;

	/**
	 * Requires name to be non-null, since writeUTF rejects null. I/O errors are logged and not
	 * rethrown, so part of the header may already be written.
	 */
	public void write(RandomAccessFile w)
	{
		int q = RuntimeFlags.mode;
		try
		{
			// 1000 marks the header format.
			int version = 1000;
			w.writeInt(version);
			int start = version;
			if (q == 0)
			{
				if (start != 1000)
				{
					return;
				}
				w.writeInt(this.offset);
				w.writeInt(this.entries.length);
				w.writeBoolean(this.sorted);
				w.writeUTF(this.name);

				start = 0;
			}
			for (int i = start; i < this.entries.length; i++)
			{
				w.writeInt(this.entries[i]);
				if (q != 0)
				{
					return;
				}
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Returns the largest entry but never less than 1, so an empty or all-zero array gives 1.
	 */
	public int maxEntry()
	{
		int q = RuntimeFlags.mode;
		int max = 1;
		int i = 0;
		while (i < this.entries.length)
		{
			max = Math.max(max, this.entries[i]);
			if (q != 0)
			{
				break;
			}
			i++;
			if (q != 0)
			{
				break;
			}
		}
		return max;
	}

	/**
	 * Defaults are offset -9999 and a 100-slot array of zeros, and name stays null.
	 */
	public IndexHeader()
	{
		this.ready = true;
		this.valid = false;
		this.offset = -9999;
		this.entries = new int[100];
	}

	/**
	 * Reads in the order write produces. ready ends true only after every entry is read, and stays
	 * false if the marker is not 1000 or a read fails.
	 */
	public IndexHeader(RandomAccessFile r)
	{
		int q = RuntimeFlags.mode;
		this.ready = true;

		this.valid = false;
		this.offset = -9999;
		this.entries = new int[100];
		try
		{
			this.ready = false;
			int size = r.readInt();
			if (q == 0)
			{
				if (size != 1000)
				{
					return;
				}
				this.offset = r.readInt();

				size = r.readInt();
			}
			int start = size;
			if (q == 0)
			{
				// The array is replaced only when the stored count differs from its length, so
				// afterwards its length always matches what was read.
				if (size != this.entries.length)
				{
					this.entries = new int[size];
				}
				this.sorted = r.readBoolean();
				this.name = r.readUTF();
				start = 0;
			}
			for (int i = start; i < this.entries.length; i++)
			{
				this.entries[i] = r.readInt();
				if (q != 0)
				{
					return;
				}
			}
			this.ready = true;
		}
		catch (Exception exception)
		{
			this.ready = false;
		}
	}
}
