/*
 * Holds a set of points, each made of two ints and two floats, as four parallel arrays plus a
 * double origin, and moves them to and from a RandomAccessFile. One constructor starts an empty
 * set backed by a four-column Table_Memory. The other reads a header and then takes one of two
 * paths: it fills that table row by row and copies it into the arrays through loadFromTable, or it
 * reads the arrays directly. For a non-empty set, writeTo emits the direct layout that the second
 * path reads.
 */
package com.BrasaLin;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;

import java.io.EOFException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

// Points with integer coordinates and two float values each, read from and written to a binary file
public class RecordSet {

	final PointGrid parent;
	
	/**
	 * Staging table whose rows loadFromTable copies into the arrays; it is null after that copy
	 * and after a direct read.
	 */
	protected Table_Abstract table;
	/**
	 * Column indexes returned by column_append, used to address the table's cells.
	 */
	protected int xColumn;
	protected int yColumn;
	protected int weightColumn;
	protected int valueColumn;
	
	public int cols;
	public int rows;
	
	public double originX;
	public double originY;
	
	/**
	 * Parallel arrays: record i is xs[i], ys[i], weights[i], values[i] for i below size; they stay
	 * null until loadFromTable or a direct read fills them.
	 */
	public int[] xs;
	public int[] ys;
	public float[] weights;
	public float[] values;
	public int size;
	
	public RecordSet(PointGrid parent, double originX, double originY){
		this.parent = parent;
		this.table = new Table_Memory();
		this.size = 0;
	
		try{
			this.table = new Table_Memory();
			this.originX = originX;
			this.originY = originY;
			this.xColumn = this.table.column_append(strings[2], DataType.Int);
			this.yColumn = this.table.column_append(strings[0], DataType.Int);
			this.weightColumn = this.table.column_append(strings[3], DataType.Float);
			this.valueColumn = this.table.column_append(strings[1], DataType.Float);
		}catch(Exception ex){
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}
	public RecordSet(PointGrid parent, RandomAccessFile in) throws Exception{
	
		this.parent = parent;
		this.table = new Table_Memory();
		this.size = 0;
		
		try{
			int sign = in.readInt();
			// The first int must equal the value writeTo writes; anything else ends in the
			// exception of the outer else branch.
			if (sign == 876332){
				int version = in.readInt();
				this.xColumn = this.table.column_append(strings[2], DataType.Int);
				this.yColumn = this.table.column_append(strings[0], DataType.Int);
				this.weightColumn = this.table.column_append(strings[3], DataType.Float);
				this.valueColumn = this.table.column_append(strings[1], DataType.Float);

				if (version == 1000){
					// Older format: records are read one value at a time into the table
					this.originX = in.readDouble();
					this.originY = in.readDouble();
					this.size = in.readInt();
					for (int i = 0; i < this.size; i++){
						// row_increment hands back the index of the new row, which the four puts
						// then fill in file order.
						int row = this.table.row_increment();
						this.table.putInt(row, this.xColumn, in.readInt());
						this.table.putInt(row, this.yColumn, in.readInt());
						this.table.putFloat(row, this.weightColumn, in.readFloat());
						this.table.putFloat(row, this.valueColumn, in.readFloat());				
					}
					// Copies the filled table into the arrays and replaces size with the table's
					// row count.
					this.loadFromTable();
				}else if (version == 1001){
				
					// Current format: all records are read as one block straight into the arrays
					this.table = null;
					this.originX = in.readDouble();
					this.originY = in.readDouble();
					this.size = in.readInt();
					// Four 4-byte values per record give 16 bytes, so 3 records take 48 bytes.
					int recordSize = 16;
					long remaining = in.length() - in.getFilePointer();
					// Rejects a negative count, or one larger than the remaining bytes can hold,
					// before any allocation; with 40 bytes left, at most 2 records pass.
					if (this.size < 0 || this.size > remaining / recordSize){
						throw new EOFException();
					}
					this.xs = new int[this.size];
					this.ys = new int[this.size];
					this.weights = new float[this.size];
					this.values = new float[this.size];
					
					int totalSize = recordSize * this.size;
					ByteBuffer bytes = com.Buffers.allocate(0, totalSize);
					in.read(bytes.array(), 0, totalSize);
					
					// Relative gets advance the buffer's position, so the fields come back in the
					// order writeTo put them.
					for (int i = 0; i < this.size; i++){
						this.xs[i] = bytes.getInt();
						this.ys[i] = bytes.getInt();
						this.weights[i] = bytes.getFloat();
						this.values[i] = bytes.getFloat();
					}
					
				}else{
					throw new Exception(strings[4]);
				}
			}else{
				throw new Exception(strings[5]);
			}
			
		}catch(Exception ex){
			// Unlike the other methods, this constructor rethrows after reporting, so a bad file
			// reaches the caller.
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
			throw ex;
		}
		
	}
	public void loadFromTable(){
		try{

			// After a successful copy the table is null, so a second call returns here and keeps
			// the arrays.
			if (this.table == null) return;
			this.size = this.table.row_count();			
			if (size < 0) return;
			
			this.xs = new int[size];
			this.ys = new int[size];
			this.weights = new float[size];
			this.values = new float[size];
			
			for (int i = 0; i < size; i++){
				this.xs[i] = this.table.getInt(i, this.xColumn);
				this.ys[i] = this.table.getInt(i, this.yColumn);
				this.weights[i] = this.table.getFloat(i, this.weightColumn);
				this.values[i] = this.table.getFloat(i, this.valueColumn);
			}
			
			this.table = null;

		}catch(Exception ex){
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}	
	}
	public void writeTo(RandomAccessFile out){
		try{
			int size = this.size;
			// An empty set writes nothing, not even the header.
			if (size < 1) return;
			
			int sign = 876332;
			int version = 1001;
			out.writeInt(sign);
			out.writeInt(version);
			
			if (version == 1001){
				out.writeDouble(this.originX);
				out.writeDouble(this.originY);
				
				int recordSize = 16;
				int totalSize = recordSize * this.size;
				ByteBuffer bytes = com.Buffers.allocate(0, totalSize);

				// The count goes after the two origin doubles and before the records, matching the
				// order the reader expects.
				out.writeInt(this.size);
				for (int i = 0; i < this.size; i++){
					bytes.putInt(xs[i]);
					bytes.putInt(ys[i]);
					bytes.putFloat(weights[i]);
					bytes.putFloat(values[i]);
				}
				
				out.write(bytes.array(), 0, totalSize);
			}
			
		}catch(Exception ex){
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}
	
	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};
	
	// Reverses the XOR encoding of the string literals
	private static String decode(String s){
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++){
			int k;
			// The key repeats every five characters; character 7 uses case 2, since 7 % 5 is 2.
			switch (i % 5){
				case 0: k = 53; break;
				case 1: k = 81; break;
				case 2: k = 119; break;
				case 3: k = 58; break;
				default: k = 100; break;
			}
			chars[i] = (char)(chars[i] ^ k);
		}
		return new String(chars).intern();
	}
}
