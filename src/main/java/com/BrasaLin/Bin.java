package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * One super-gather bin of a TraceBinner (009's OffsetBinner, 014's BinCache, 015's ObstacleGrid, 018's BinIndex and 019's PointGrid too): a point (x, y) of the binner's grid and the traces gathered
 * around it (their two station numbers, depth and thickness). The traces are collected in the table
 * while the binner accumulates, then held in the arrays (finish) and written to or read from the
 * binner's file.
 */
public class Bin
{
	public double x;
	public double y;
	/** Where the binner drew the bin last (pixels). */
	public int pixelX;
	public int pixelY;
	/** The traces held in the arrays (0 until finish). */
	public int traceCount;
	public int[] tracesX = new int[0];
	public int[] tracesY = new int[0];
	public float[] depths = new float[0];
	public float[] thicknesses = new float[0];
	/** The traces being gathered (null once finished). */
	public Table_Abstract table;
	public int columnX;
	public int columnY;
	public int columnDepth;
	public int columnThickness;
	/** The binner that holds the bin. */
	final Object owner;

	public Bin(Object owner, double x, double y)
	{
		this.owner = owner;
		this.x = x;
		this.y = y;
		try
		{
			// the columns are told apart by their number alone
			table = new Table_Memory();
			columnX = table.column_append("0", DataType.Int);
			columnY = table.column_append("1", DataType.Int);
			columnDepth = table.column_append("2", DataType.Float);
			columnThickness = table.column_append("3", DataType.Float);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** Reads the bin that write put in the file. */
	public Bin(Object owner, RandomAccessFile file) throws Exception
	{
		this.owner = owner;
		x = file.readDouble();
		y = file.readDouble();
		int count = file.readInt();
		if (count < 0 || 16L * count > file.length() - file.getFilePointer())
			throw new Exception(Integer.toString(count));
		ByteBuffer buffer = ByteBuffer_Shared.buffer(0, 16 * count);
		file.readFully(buffer.array(), 0, 16 * count);
		allocate(count);
		for (int i = 0; i < count; i++)
		{
			tracesX[i] = buffer.getInt();
			tracesY[i] = buffer.getInt();
			depths[i] = buffer.getFloat();
			thicknesses[i] = buffer.getFloat();
		}
	}

	protected void allocate(int count)
	{
		traceCount = count;
		tracesX = new int[count];
		tracesY = new int[count];
		depths = new float[count];
		thicknesses = new float[count];
	}

	/** Moves the gathered traces from the table into the arrays and lets the table go. */
	public void finish()
	{
		try
		{
			if (table == null) return;
			allocate(table.row_count());
			for (int row = 0; row < traceCount; row++)
			{
				tracesX[row] = table.getInt(row, columnX);
				tracesY[row] = table.getInt(row, columnY);
				depths[row] = table.getFloat(row, columnDepth);
				thicknesses[row] = table.getFloat(row, columnThickness);
			}
			table = null;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** Writes the point and the held traces (the constructor from a file reads them back). */
	public void write(RandomAccessFile file) throws Exception
	{
		file.writeDouble(x);
		file.writeDouble(y);
		file.writeInt(traceCount);
		ByteBuffer buffer = ByteBuffer_Shared.buffer(0, 16 * traceCount);
		for (int i = 0; i < traceCount; i++)
		{
			buffer.putInt(tracesX[i]);
			buffer.putInt(tracesY[i]);
			buffer.putFloat(depths[i]);
			buffer.putFloat(thicknesses[i]);
		}
		file.write(buffer.array(), 0, 16 * traceCount);
	}
}
