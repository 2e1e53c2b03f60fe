package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class ChunkReader
{
	
	public int offset; // the index of the next record to be read from the file into the ByteBuffer.

	//----------------------------------------------------------------------------------------
	public RandomAccessFile file;
	// a RandomAccessFile for reading the original file.
	//----------------------------------------------------------------------------------------
	public String path;
	public int bufferPos; // the next record to read within the bytebuffer.
	//----------------------------------------------------------------------------------------
	public int chunkSize; // how much of the buffer contains records.
	//----------------------------------------------------------------------------------------
	public int totalCount; // the total record count.
	//----------------------------------------------------------------------------------------
	public ByteBuffer buffer; // a java.nio ByteBuffer whose byte array is used to
	// read the records one chunk at a time (runRecords number of records).

	//----------------------------------------------------------------------------------------
	private static final String mode;
	
	//----------------------------------------------------------------------------------------
	final TraceSorter owner;
	//----------------------------------------------------------------------------------------

	protected ChunkReader(final TraceSorter sorter){owner=sorter;}
	public void readChunk(){
		try{
			
			bufferPos=0;
			chunkSize=totalCount-offset;
			chunkSize=Math.min(chunkSize,owner.runRecords);
			// don't read beyond the end of the file.

			if(!TraceSorter.disabled){
				if(chunkSize<1)return;

				file=new RandomAccessFile(path,mode);
				
				file.seek(offset*owner.recordBytes);
				file.read(buffer.array(),0,chunkSize*owner.recordBytes);
			}
			file.close();
			offset+=chunkSize;}catch(final Exception e){ExceptionMonitor.add(e);chunkSize=0;}
	}
	static
	{
			final char[] chars="".toCharArray();
			for(int pos=0;pos<chars.length;pos++)chars[pos]^=switch(pos%5){
case 0->0x6e;
case 1->0x67;
case 2->0x63;
case 3->0x74;
default->0x64;};
			mode=new String(chars).intern();
	}
}
