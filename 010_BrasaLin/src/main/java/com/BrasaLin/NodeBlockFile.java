package com.BrasaLin;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NodeBlockFile
{
	public String path;
	public int count;
	
	final CacheContext pool;
	
	//
	//copy the record references from the pool into another list,
	//sort that list and write each record's data to its position in the block,
	//then write the block out to its own file
	//
	public NodeBlockFile (CacheContext pool, String path, int blkidx, int count)
	{
		this.pool = pool;
		try {
			List<NodeRecord> lstRec;
			this.count = count;
			lstRec = new ArrayList<NodeRecord>();
			for (int ii = 0;ii<this.count;ii++)			
				lstRec.add (pool.records.get (ii));
				
			Collections.sort(lstRec, new NodeOrder());
			for (int ii = 0;ii<this.count;ii++)
			{
				//perform write
				lstRec.get (ii).writeTo(pool.buffer, ii * pool.recordSize);
			}
			this.path = pool.folder + "/" + path + Integer.toString(blkidx);
			RandomAccessFile file = new RandomAccessFile(this.path, fileMode);
			file.write(pool.buffer.array(), 0, pool.recordSize * this.count);
			file.close();
		}
		catch (Exception ex)
		{				
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}

	private static final String fileMode;

	//the file mode literal is stored XOR-encoded
	static
	{
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 114; break;
				case 1: key = 81; break;
				case 2: key = 119; break;
				case 3: key = 52; break;
				default: key = 121; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		fileMode = new String(chars).intern();
	}
}
