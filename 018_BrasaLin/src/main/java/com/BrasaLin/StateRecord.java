package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.RandomAccessFile;

public class StateRecord
{
	
	final AbstractTraceUpdater grid;
	public int width;
	public int height;
	public double scale;
	public double rate;
	public double offset;
	public float minValue;
	public float[] values;
	public long timestamp;
	private static final String[] strings;
	
	public StateRecord(AbstractTraceUpdater grid)
	{
		this.grid = grid;
		this.minValue = -9999.0F;
		this.offset = 0.0D;
		this.rate = 1.0D;
		this.timestamp = -9999L;
	}
	
	public void reset()
	{
		int debug = AbstractTraceUpdater.debugFlag;
		try
		{
			this.height = 0;
			for(int i = 0; i < this.grid.valueCount; ++i)
			{
				this.values[i] = 0.0F;
				if(debug != 0) return;
			}
		}
		catch (Exception exception){ExceptionMonitor.add(exception);}
	}
	
	public void readFrom(RandomAccessFile raf) throws Exception
	{
		//read the data record from file
		int debug = AbstractTraceUpdater.debugFlag;
		
		try
		{	
			//the record starts with the grid's id, which must match
			int id = raf.readInt();
			if(debug == 0)
			{
				if(id != this.grid.recordId) throw new Exception(strings[0]);
				
				//read the record version
				id = raf.readInt();
			}
			if((debug == 0) && (id == 1000))
			{
				this.width = raf.readInt();
				this.height = raf.readInt();
				this.scale = raf.readDouble();
				
				//allocate the data array
				this.values = new float[this.grid.valueCount];
	
				//read each of the data values
				for(int i2 = 0; i2 < this.grid.valueCount; ++i2)
				{
					this.values[i2] = raf.readFloat();
					if(debug != 0) return;
					if(debug != 0)
					{
						AppContext2.counter += 1;
						return;
					}
				}
			}
			else if((debug == 0) && (id == 1001))
			{
				this.width = raf.readInt();
				this.height = raf.readInt();
				this.scale = raf.readDouble();
				this.rate = raf.readDouble();
									
				//allocate the data array
				this.values = new float[this.grid.valueCount];
		
				//read each of the data values
				for(int i3 = 0; i3 < this.grid.valueCount; ++i3)
				{
					this.values[i3] = raf.readFloat();
					if(debug != 0) return;
				}
			}
			else if((debug == 0) && (id == 1002))
			{
				this.width = raf.readInt();
				this.height = raf.readInt();
				this.scale = raf.readDouble();
				this.rate = raf.readDouble();
				this.offset = raf.readDouble();
				
				//allocate the data array
				this.values = new float[this.grid.valueCount];
	
				//read each of the data values
				for(int i4 = 0; i4 < this.grid.valueCount; ++i4)
				{
					this.values[i4] = raf.readFloat();
					if(debug != 0) return;
				}
			}
			else if(id == ((debug == 0) ? 1003 : 1000))
			{
				this.width = raf.readInt();
				this.height = raf.readInt();
				this.scale = raf.readDouble();
				this.rate = raf.readDouble();
				this.offset = raf.readDouble();
				
				//read the data array with its length
				this.values = Tools_FileSystem.readArray_Float(raf);
				if(debug != 0) throw new Exception(strings[1]);
			}
			else throw new Exception(strings[1]);
		}
		catch (Exception exception){ExceptionMonitor.add(exception);throw(exception);}
	}
	
	public void writeTo(RandomAccessFile raf)
	{
		//write the record to disk
		
		int debug = AbstractTraceUpdater.debugFlag;
		try
		{
			// write the grid's id
			raf.writeInt(this.grid.recordId);
			
			// write the record version
			raf.writeInt(1003);
			
			if(debug == 0)
			{
				raf.writeInt(width);
				raf.writeInt(height);
				raf.writeDouble(this.scale);
				raf.writeDouble(rate);
				raf.writeDouble(offset);
				
				//write the array of the data
				Tools_FileSystem.saveArray_Float(raf, this.values, this.values.length);
			}
		}
		catch (Exception exception){ExceptionMonitor.add(exception);}
	}
	
	static
	{
		// decode the XOR-encoded strings of this class
		String[] encoded = { "", "" };
		int[] key = { 103, 72, 54, 118, 28 };
		strings = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for(int i = 0; i < chars.length; i++)
			{
				chars[i] ^= key[i % 5];
			}
			strings[n] = new String(chars).intern();
		}
	}
}
