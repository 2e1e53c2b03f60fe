package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class DataChunkWriter{
	public DataChunkWriter(ExternalTraceSorter chunkOwner, String pTableName, int in_chunkNumber, int in_rowCount)
	{
		owner = chunkOwner;
		try
		{
			rowCount = in_rowCount;
			//Sort the incoming rows
			ArrayList<RuntimeFlags> temp = new ArrayList<>();
			for(int currentIndex = 0; currentIndex < rowCount; currentIndex++)
				temp.add(owner.buckets.get(currentIndex));
			Collections.sort(temp, new RecordComparator());
			//Write the sorted rows to a byte array
			for(int currentIndex = 0; currentIndex < rowCount; currentIndex++)
			{
				RuntimeFlags row = temp.get(currentIndex);
				row.writeTo(owner.readBuffer, currentIndex*owner.recordSize);
			}
			//Write the byte array into its own file
			filePath = chunkOwner.tempDir + "/" + pTableName + Integer.toString(in_chunkNumber);
			RandomAccessFile ranfile = new RandomAccessFile(filePath, accessMode);
			ranfile.write(owner.readBuffer.array(), 0, owner.recordSize * rowCount);
			ranfile.close();
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	public int rowCount;
	public String filePath;
	final ExternalTraceSorter owner;
	private static final String accessMode;
	// Encrypted String Constant Initializers
	static{
		String val = "";
		{
			int i=0;
			char[] chars=val.toCharArray();
			int len = chars.length;
			while(i<len)
			{
				switch(i%5)
				{
				case 0:chars[i]^='b';break;
				case 1:chars[i]^='\u0005';break;
				case 2:chars[i]^='\u0002';break;
				case 3:chars[i]^='w';break;
				case 4:chars[i]^='b';break;
				}
				i++;
			}
			val = new String(chars);
			val=val.intern();
		}
		accessMode=val;
	}
}
