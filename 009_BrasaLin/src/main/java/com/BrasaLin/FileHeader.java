/*
 * Reads and writes a fixed binary header for a grid data file, made of a magic number, a version,
 * inline and crossline counts, flags, a sample count and a data offset. The reading constructor
 * checks the magic number, accepts version 1000 and throws otherwise. writeTo emits the same
 * fields in the same order, so the two must change together. Both report any exception to
 * ExceptionMonitor and then rethrow it.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;

public class FileHeader {

protected int magic = 54564565;	// magic number to ID the file

public int inlineCount;
public int crosslineCount;

public int flags = 0;
/**
 * -9999 marks a value not yet known, and the inline/crossline constructor leaves both this and
 * dataOffset at that value.
 */
public int sampleCount = -9999;

public long dataOffset = -9999;

public FileHeader(int inlines, int crosslines) {
	
	inlineCount = inlines;
	crosslineCount = crosslines;
}
public FileHeader(RandomAccessFile dataInput) throws Exception {

	boolean If1 = FileSettings.flag;

	try {
	
		int value = dataInput.readInt();
	
		if (!If1) {

			if (value != magic) {
				throw new Exception(strings[1]);
			}
	
			value = dataInput.readInt();
		}
	
		int version = value;
	
		if (!If1) {
	
			if (version == 1000) {
	
				// Fields follow in writeTo's order, with ints at byte offsets 8, 12, 16 and 20 and
				// then the long at 24, giving a 32-byte header.
				inlineCount = dataInput.readInt();
				crosslineCount = dataInput.readInt(); 

				flags = dataInput.readInt(); 
				sampleCount = dataInput.readInt(); 
		
				dataOffset = dataInput.readLong(); 
		
				return;
			}
		} else {
			
			AppContext.failureCount++;
		}
	
		throw new Exception(strings[0]);
		
	} catch (Exception ex) {
		ExceptionMonitor.add(ex);
		throw ex;
	}
}
public void writeTo(RandomAccessFile dataOutput) throws Exception {
	
	try {
	
		int version = 1000;
	
		dataOutput.writeInt(magic); // 0
		dataOutput.writeInt(version); // 4
		
		boolean If1 = FileSettings.flag;
	
		if (!If1 && version == 1000) {
	
			dataOutput.writeInt(inlineCount);
			dataOutput.writeInt(crosslineCount);
			
			dataOutput.writeInt(flags);
			dataOutput.writeInt(sampleCount);
		}
			
		dataOutput.writeLong(dataOffset); // 24
		
	} catch (Exception ex) {
		ExceptionMonitor.add(ex);
		throw ex;
	}
}
private static final String strings[];
static {
	String s[] = new String[2];
	int i = -1;
	int j = 0;
	String s1 = "";
	decode: do {
		char ac[] = s1.toCharArray();
		int k = ac.length;
		for(int l = 0; k > l; l++)
			ac[l] ^= (char)(l % 5 != 0 ? l % 5 != 1 ? l % 5 != 2 ? l % 5 != 3 ? 32 : 121 : 125 : 67 : 11);

		s[j] = (new String(ac)).intern();
		switch(i) {
		case 0:
			break decode;

		default:
			s1 = "";
			i = 0;
			j = 1;
			break;
		}
	} while(true);
	strings = s;
}
}
