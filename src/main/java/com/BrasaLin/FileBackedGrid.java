package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.RandomAccessFile;

public class FileBackedGrid 
{
	//member vars...
	public int sizeX, sizeY;
	public float values[];
	public float no_data_value;
	public double startOffset;
	public double offset;
	public double scale;
	public long timestamp;
	final EnsembleState config; 
		
	/**
	*<p>class constructor
	*/
	public FileBackedGrid(final EnsembleState mycfg)
	{
		config = mycfg;
		no_data_value = -9999;
		offset = 0;
		scale = 1;
		timestamp = -9999;
	}

	//****************************************************************************************************************************
	
	/**
	*<p>resets the Y size and sets all values in the grid to 0
	*/
	public void clearValues()
	{
		try
		{
			sizeY = 0;
			for(int i = 0; i < config.countA; ++i) values[i] = 0;			
		}
		catch(Exception err)
		{
			ExceptionMonitor.add(err);
		}		
	}
	
	/**
	*<p>read the grid values from a file
	*/
	public void readFrom(RandomAccessFile reader) throws Exception
	{
		try
		{
			int nMagic = 0;
			nMagic = reader.readInt();
			if(nMagic != config.seed) throw new Exception(strings[1]);
			int nVersion = 0;			
			nVersion = reader.readInt();
			switch(nVersion)
			{
				//version 0
				case 1000:
					//X size...
					sizeX = reader.readInt();
					//Y size...
					sizeY = reader.readInt();
					//start offset...
					startOffset = reader.readDouble();
					//ready the storage array...
					values = new float[config.countA];
					//read the values...					
					for(int ix = 0; ix < config.countA; ++ix)
					{
						values[ix] = reader.readFloat();
					}				
				return;
				//version 1
				case 1001:
					//X size...
					sizeX = reader.readInt();
					//Y size...
					sizeY = reader.readInt();
					//start offset...
					startOffset = reader.readDouble();
					//scale...
					scale = reader.readDouble();
					//ready the storage array...
					values = new float[config.countA];
					//read the values...
					for(int ix = 0; ix < config.countA; ++ix)
					{
						values[ix] = reader.readFloat();
					}
				return;
				//version 2
				case 1002:
					//X size...
					sizeX = reader.readInt();
					//Y size...
					sizeY = reader.readInt();
					//start offset...
					startOffset = reader.readDouble();
					//scale...
					scale = reader.readDouble();
					//offset...
					offset = reader.readDouble();					
					//ready the storage array...
					values = new float[config.countA];
					//read the values...
					for(int ix = 0; ix < config.countA; ++ix)
					{
						values[ix] = reader.readFloat();
					}					
				return;
				case 1003:
					//X size...
					sizeX = reader.readInt();
					//Y size...
					sizeY = reader.readInt();
					//start offset...
					startOffset = reader.readDouble();
					//scale...
					scale = reader.readDouble();
					//offset...
					offset = reader.readDouble();					
					//read the values...
					values = Tools_FileSystem.readArray_Float(reader);
				return;
				default: throw new Exception(strings[0]);
			}
		}
		catch(Exception err)
		{
			ExceptionMonitor.add(err);
			throw(err);
		}
	}
	
	/**
	*<p>save the grid values to a file
	*/
	public void writeTo(RandomAccessFile writer)
	{
		try
		{
			//write the magic number...
			writer.writeInt(config.seed);
			//write the version number...
			final int nVER = 1003;
			writer.writeInt(nVER);
			switch(nVER)
			{
				//version 0
				case 1000:
					//write the X size...
					writer.writeInt(sizeX);
					//write the Y size...
					writer.writeInt(sizeY);
					//write the start offset
					writer.writeDouble(startOffset);
					//write the values...
					for(int ix = 0; ix < values.length; ++ix)
					{
						writer.writeFloat(values[ix]);
					}				
				return;
				//version 1
				case 1001:
					//write the X size...
					writer.writeInt(sizeX);
					//write the Y size...
					writer.writeInt(sizeY);
					//write the start offset
					writer.writeDouble(startOffset);
					//write the scale...
					writer.writeDouble(scale);				
					//write the values...
					for(int ix = 0; ix < values.length; ++ix)
					{
						writer.writeFloat(values[ix]);
					}
				return;
				//version 2
				case 1002:
					//write the X size...
					writer.writeInt(sizeX);
					//write the Y size...
					writer.writeInt(sizeY);
					//write the start offset
					writer.writeDouble(startOffset);
					//write the scale...
					writer.writeDouble(scale);
					//write the offset...
					writer.writeDouble(offset);
					//write the values...
					for(int ix = 0; ix < values.length; ++ix)
					{
						writer.writeFloat(values[ix]);
					}
				return;
				case 1003:
					//write the X size...
					writer.writeInt(sizeX);
					//write the Y size...
					writer.writeInt(sizeY);
					//write the start offset
					writer.writeDouble(startOffset);
					//write the scale...
					writer.writeDouble(scale);
					//write the offset...
					writer.writeDouble(offset);
					//write the values...
					Tools_FileSystem.saveArray_Float(writer,values,values.length);
			}
		}
		catch(Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}
	
	//****************************************************************************************************************************	
	private static final String[] strings; static {
	String[] temp = new String[2];
	temp[0] = decode("");
	temp[1] = decode("");
	strings = temp;
	}

	//strings are stored XOR-masked with a five-entry key
	private static String decode(final String text)
	{
		char[] chars = text.toCharArray();
		for(int i = 0; i < chars.length; ++i)
		{
			int key;
			switch(i % 5)
			{
				case 0: key = 3; break;
				case 1: key = 19; break;
				case 2: key = 1; break;
				case 3: key = 87; break;
				default: key = 111; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
