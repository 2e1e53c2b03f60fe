/*
 * Sorts the first traceCount records held in the owning TraceSortTask, packs them into the owner's
 * shared byte buffer and writes that buffer to a numbered temp file whose path is kept in
 * filePath. The owner's buffers list and buffer are read and overwritten here, so the owner must
 * already hold at least traceCount records and a buffer large enough for traceCount rows of
 * rowBytes each. Any exception is handed to ExceptionMonitor rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class ChunkFileWriter{
	public String filePath;	
	public int traceCount;
	final TraceSortTask owner;
	
	public ChunkFileWriter(TraceSortTask taskIn, String tempFileName, int fileIndexIn, int filberOfTracesIn){
		boolean stop=ExceptionMonitor.a != 0;
		owner=taskIn;

		try{
			final int fileIndex=fileIndexIn;
			
			traceCount=filberOfTracesIn;
			
			RuntimeFlags x;
			//sort buffer
			{
				
				ArrayList<RuntimeFlags> allBuffers=new ArrayList<RuntimeFlags>();
				
				sortBuffers:{
					for(int cursor=0;cursor<traceCount;cursor++){
						x=owner.buffers.get(cursor);
						allBuffers.add(x);
						if(stop)break sortBuffers;
					}
					
					// Order comes from RecordComparator; only the new list is reordered, so
					// owner.buffers keeps its original order.
					Collections.sort(allBuffers,new RecordComparator());
				}

				//load sorted elements into the buffer directly 
				loadBuffer:{
					for(int cursor=0;cursor<traceCount;cursor++){
						x=allBuffers.get(cursor);
						// Each record goes into a fixed-width slot; with rowBytes 240, the fourth
						// record (cursor 3) starts at byte 720.
						x.writeTo(owner.buffer, cursor*owner.rowBytes);
						if(stop)break loadBuffer;
					}
					
					// The index is appended directly to the name, e.g. tempDir "/tmp", name
					// "chunk" and index 4 give "/tmp/chunk4".
					filePath=owner.tempDir+"/"+ tempFileName + Integer.toString(fileIndex);
				}
			}
			
		    RandomAccessFile raf =new RandomAccessFile(filePath, strings);
		    // Only the filled prefix of the buffer is written: 100 traces of 240 bytes write 24000
		    // bytes.
		    raf.write(owner.buffer.array(), 0, traceCount*owner.rowBytes); 
		    
		    raf.close();

		}catch(Exception e){
			ExceptionMonitor.add(e);
		}
	
	}
	
	/**
	 * Access mode passed to RandomAccessFile, built once by the static block by XORing each
	 * character with a key picked by its position modulo 5.
	 */
	private static final String strings;
	
	static{
		char[] c="".toCharArray();
		for(int n=0;n<c.length;n++){
			int key;
			switch(n%5){
				case 0: key=63; break;
				case 1: key=89; break;
				case 2: key=32; break;
				case 3: key=58; break;
				default: key=25; break;
			}
			c[n]=(char)(c[n]^key);
		}
		String s = new String(c).intern();
		strings = s; 
	}
	
}
