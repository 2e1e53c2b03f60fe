/*
 * Holds a set of records, each two ints and two floats, together with an origin pair and two
 * public int fields. A store is either built empty with four named table columns, or read from a
 * file. Format 1000 fills a Table_Memory that loadArrays then copies into the four parallel
 * arrays. Format 1001 reads the arrays straight from one block. save always writes format 1001
 * from the arrays, so any rows still held in the table must be moved by loadArrays before saving.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class RecordStore {
	private static final String[] lookupStrings;

	static {
		String[] strings=new String[6];
		strings[0]=decode("");
		strings[1]=decode("");
		strings[2]=decode("");
		strings[3]=decode("");
		strings[4]=decode("");
		strings[5]=decode("");
		lookupStrings=strings;
	}

	public double originX,originY;
	public int kind,mode;
	protected Table_Abstract table;
	protected int indexColumn,labelColumn,weightColumn,scoreColumn;
	public int rowCount;
	public int[] keys,values;
	public float[] weights,scores;
	final Owner owner;

	/** Reverses the XOR mask applied to the stored literals. */
	private static String decode(String encoded)
	{	char[] chars=encoded.toCharArray();
		// Each char is XORed with one of five keys picked by its index mod 5, then the result is
		// interned.
		for(int i=0;i<chars.length;i++)
		{	int key;
			switch(i%5)
			{	case 0: key=1; break;
				case 1: key=44; break;
				case 2: key=101; break;
				case 3: key=34; break;
				default: key=29; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}

	/** Verifies that the stored record count fits the rest of the file (16 bytes per record). */
	private static int checkedRowCount(int count,RandomAccessFile rafIn) throws IOException
	{	long remaining=rafIn.length()-rafIn.getFilePointer();
		// The Integer.MAX_VALUE/16 bound keeps 16*count from overflowing int. The remaining/16
		// bound rejects counts the file cannot hold; for example, 100 bytes left allows at most 6
		// records.
		if(count<0 || count>Integer.MAX_VALUE/16 || count>remaining/16)
			throw new IOException("Invalid record count: "+count);
		return count;
	}

	public RecordStore(Owner parentIn,double oxIn,double oyIn)
	{	owner=parentIn;
		// The columns are appended in the order index, label, weight, score. The arrays stay null
		// and rowCount stays 0 until loadArrays runs.
		table=new Table_Memory(); rowCount=0;
		try {
			table=new Table_Memory();
			originX=oxIn; originY=oyIn;
			indexColumn=table.column_append(lookupStrings[2],DataType.Int);
			labelColumn=table.column_append(lookupStrings[0],DataType.Int);
			weightColumn=table.column_append(lookupStrings[3],DataType.Float);
			scoreColumn=table.column_append(lookupStrings[4],DataType.Float);
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
	}

	public RecordStore(Owner parentIn,RandomAccessFile rafIn) throws Exception
	{	int flag=EnsembleFlags.counter;
		owner=parentIn;
		table=new Table_Memory(); rowCount=0;
		try {
			int m=rafIn.readInt();
			// header marker, followed by the format version
			if(m!=876332) throw new Exception(lookupStrings[5]);
			m=rafIn.readInt();
			indexColumn=table.column_append(lookupStrings[2],DataType.Int);
			labelColumn=table.column_append(lookupStrings[0],DataType.Int);
			weightColumn=table.column_append(lookupStrings[3],DataType.Float);
			scoreColumn=table.column_append(lookupStrings[4],DataType.Float);
			// Version 1000 stores each record as readInt, readInt, readFloat, readFloat into a new
			// table row.
			if(m==1000)
			{	originX=rafIn.readDouble();
				originY=rafIn.readDouble(); rowCount=checkedRowCount(rafIn.readInt(),rafIn);
				for(int num=0;num<rowCount;num++)
				{	int row=table.row_increment();
					table.putInt(row,indexColumn,rafIn.readInt());
					table.putInt(row,labelColumn,rafIn.readInt());
					table.putFloat(row,weightColumn,rafIn.readFloat());
					table.putFloat(row,scoreColumn,rafIn.readFloat()); }
				loadArrays();
			}
			else if(m==1001)
			{	table=null;
				originX=rafIn.readDouble(); originY=rafIn.readDouble(); rowCount=checkedRowCount(rafIn.readInt(),rafIn);
				keys=new int[rowCount];
				values=new int[rowCount];
				weights=new float[rowCount];
				scores=new float[rowCount];
				// each record holds two ints and two floats
				int size=16*rowCount;
				ByteBuffer bufB=ByteBuffer_Shared.buffer(0,size);
				rafIn.read(bufB.array(),0,size);
				for(int i=0;i<rowCount;i++)
				{	keys[i]=bufB.getInt();
					values[i]=bufB.getInt();
					weights[i]=bufB.getFloat();
					scores[i]=bufB.getFloat(); }
			}
			else throw new Exception(lookupStrings[1]);
		} catch(Exception e) { ExceptionMonitor.add(e); throw e; }
		if(AppContext.enabled) { flag++; EnsembleFlags.counter=flag; }
	}

	public void loadArrays()
	{	try {
			// A null table means the arrays are already filled, either by an earlier call or by a
			// 1001 read.
			if(table==null) return;
			rowCount=table.row_count();
			if(rowCount<0) return;
			keys=new int[rowCount];
			values=new int[rowCount];
			weights=new float[rowCount];
			scores=new float[rowCount];
			for(int i=0;i<rowCount;i++)
			{	keys[i]=table.getInt(i,indexColumn);
				values[i]=table.getInt(i,labelColumn);
				weights[i]=table.getFloat(i,weightColumn);
				scores[i]=table.getFloat(i,scoreColumn); }
			// The table is released, so a second call does nothing and cannot overwrite the
			// arrays.
			table=null;
		} catch(Exception e) { ExceptionMonitor.add(e); }
	}

	public void save(RandomAccessFile rafIn)
	{	try {
			// A store with no records writes nothing, not even the header.
			if(rowCount<1) return;
			rafIn.writeInt(876332); rafIn.writeInt(1001);
			rafIn.writeDouble(originX); rafIn.writeDouble(originY);
			// each record holds two ints and two floats
			int size=16*rowCount;
			ByteBuffer bufIn=ByteBuffer_Shared.buffer(0,size);
			rafIn.writeInt(rowCount);
			for(int i=0;i<rowCount;i++)
			{	bufIn.putInt(keys[i]); bufIn.putInt(values[i]); bufIn.putFloat(weights[i]); bufIn.putFloat(scores[i]);
			}
			rafIn.write(bufIn.array(),0,size);
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
	}
}
