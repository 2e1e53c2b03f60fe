/*
 * Writes one sorted run of records to its own file. The first max entries of the owner's buckets
 * are collected, ordered with RecordComparator, and serialized back to back into the owner's
 * shared readBuffer. They are then written as count times recordSize bytes to a file in the
 * owner's temp directory, named from trackRootName and runIndex. Any exception, such as too few
 * buckets, is recorded with ExceptionMonitor rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class RunFileWriter
{
	 /**
	  * Access mode handed to RandomAccessFile when the run file is opened.
	  */
	 private static final String mode = decode("");

	 // Undoes the XOR masking of the string literal
	 private static String decode(String encoded)
	 {
		 char[] chars = encoded.toCharArray();
		 for (int i = 0; i < chars.length; i++)
		 {
			 int key;
			 switch (i % 5)
			 {
				 case 0:
					 key = 2;
					 break;
				 case 1:
					 key = 15;
					 break;
				 case 2:
					 key = 53;
					 break;
				 case 3:
					 key = 126;
					 break;
				 default:
					 key = 119;
					 break;
			 }
			 chars[i] = (char) (chars[i] ^ key);
		 }
		 return new String(chars).intern();
	 }
		
		final ExternalTraceSorter owner;
		public String path;
		public int count;
		
		public RunFileWriter(ExternalTraceSorter owner, String trackRootName, int runIndex, int max)
		{
			boolean state = ExternalTraceSorter.flowFlag;
			this.owner = owner;
			
			try
			{
		    count = max;
		    ArrayList<RuntimeFlags> list = new ArrayList<RuntimeFlags>();
		    
		    sortRecords:
		    {
		    	// With ExternalTraceSorter.flowFlag set, each labelled block exits after its first
		    	// record, skipping both the sort and the path assignment.
		    	for (int n=0; this.count > n; ++n)
		    	{
		    		list.add(owner.buckets.get(n));
		    		if (state)
		    			break sortRecords;
		    	}
		    
		    	Collections.sort(list, new RecordComparator());
		    }
		    
		    assignPath:
		    {
		    	for (int n=0; count > n; ++n)
		    	{
		    		// Records sit at n times recordSize, so with recordSize 64 and count 3 they
		    		// occupy offsets 0, 64 and 128, and the write covers 192 bytes.
		    		list.get(n).writeTo(owner.readBuffer, n*owner.recordSize);
		    		if (state)
		    			break assignPath;
		    	}
		    
		    	path = owner.tempDir + "/" + trackRootName + Integer.toString(runIndex);
		    }
			
		    RandomAccessFile file = new RandomAccessFile(path, mode);
		    file.write(owner.readBuffer.array(), 0, owner.recordSize * count);
		    file.close();
			}
			catch (Exception ex)
			{
				ExceptionMonitor.add(ex);
			}
		}
	}
