package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.RandomAccessFile;

public class ValueSeries {
	
	//-----------------------------------------
	//
	// ValueSeries
	//
	// Class responsible for storing a series of
	// values with respect to "time", which could
	// also be a different domain that you want
	// to build a regular scale for.
	//
	//-----------------------------------------
	
	//-----------------------------------------
	// Public Members
	//-----------------------------------------
	
	public int startIndex; //start of the series
	public int endIndex; //end of the series
	
	public float[] values; //array of data values
	
	public float missingFloat; //value to indicate a missing float value
	public double sampleRate; //sample rate for the series
	public double offset; //Used to put the series at a nominal offset from 0
	public double scale; //Used to scale the series at a nominal amplitude.
	public long missingLong; //value to indicate a missing long value
	
	//Base Task
	final BaseTask config;

	//-----------------------------------------
	// Constructor
	//-----------------------------------------
	
	public ValueSeries(BaseTask config2) {
		
		//Save reference to base
		config = config2;
		
		//Default to -9999 for an invalid float
		missingFloat = (float)-9999;
		
		//Default to offset of 0
		offset = 0;
		
		//Default to scale of 1
		scale = 1;
		
		//Default to -9999 for an invalid long
		missingLong = -9999;
	}
	
	//-----------------------------------------
	// Resets all values back to zero
	//-----------------------------------------
	
	public void resetValues() {

		try {
			//Initial series length
			endIndex = 0;
			
			// Values should be initialized to zeros 
			for (int t=0; t<config.sampleCount; t++)
				values[t] = (float)0.0;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	//-----------------------------------------
	// Load from file
	//-----------------------------------------
	
	public void load(RandomAccessFile myRandomAccessFile) throws Exception {
		
		try {
			//Read the file marker and make sure it matches the base
			int marker = myRandomAccessFile.readInt();
			if (marker != config.fileMarker)
				throw new Exception(strings[1]);
			
			//Read the format version
			int formatVersion = myRandomAccessFile.readInt();
			
			if (formatVersion == 1000) {
				//Initial series length
				startIndex = myRandomAccessFile.readInt();
				endIndex = myRandomAccessFile.readInt();
				
				//Read the sample rate
				sampleRate = myRandomAccessFile.readDouble();
				
				//Create the value array
				values = new float[config.sampleCount];

				//Read in the floats
				for (int t=0; t<config.sampleCount; t++)
					values[t] = myRandomAccessFile.readFloat();
			}
			
			
			else if (formatVersion == 1001) {
				//Initial series length
				startIndex = myRandomAccessFile.readInt();
				endIndex = myRandomAccessFile.readInt();
				
				//Read the sample rate
				sampleRate = myRandomAccessFile.readDouble();
				
				//And the scale
				scale = myRandomAccessFile.readDouble();
				
				//Create the value array
				values = new float[config.sampleCount];

				//Read in the floats
				for (int t=0; t<config.sampleCount; t++)
					values[t] = myRandomAccessFile.readFloat();
			}
			
			
			else if (formatVersion == 1002) {
				//Initial series length
				startIndex = myRandomAccessFile.readInt();
				endIndex = myRandomAccessFile.readInt();
				
				//Read the sample rate
				sampleRate = myRandomAccessFile.readDouble();

				//And the scale
				scale = myRandomAccessFile.readDouble();
				
				//And the offset
				offset = myRandomAccessFile.readDouble();
				
				//Create the value array
				values = new float[config.sampleCount];

				//Read in the floats
				for (int t=0; t<config.sampleCount; t++)
					values[t] = myRandomAccessFile.readFloat();
			}
			
			
			else if (formatVersion == 1003) {
				//Initial series length
				startIndex = myRandomAccessFile.readInt();
				endIndex = myRandomAccessFile.readInt();
				
				//Read the sample rate
				sampleRate = myRandomAccessFile.readDouble();

				//And the scale
				scale = myRandomAccessFile.readDouble();
				
				//And the offset
				offset = myRandomAccessFile.readDouble();
				
				//Create the value array
				values = Tools_FileSystem.readArray_Float(myRandomAccessFile);
			}
			
			else {
				throw new Exception(strings[0]);
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	//-----------------------------------------
	// Save to file
	//-----------------------------------------
	
	public void save(RandomAccessFile myRandomAccessFile) {
		
		try {
			//The very first thing we do is write the file marker
			myRandomAccessFile.writeInt(config.fileMarker);
			
			//What version will the file be saved as
			int formatVersion = 1003;
			
			//Write the format version
			myRandomAccessFile.writeInt(formatVersion);
			
			if (formatVersion == 1000) {
				//Write the starting length of the series
				myRandomAccessFile.writeInt(startIndex);
				myRandomAccessFile.writeInt(endIndex);
				
				//Write the sample rate
				myRandomAccessFile.writeDouble(sampleRate);
				
				//Write the values
				for (int t=0; t<values.length; t++)
					myRandomAccessFile.writeFloat(values[t]);
			}
			
			else if (formatVersion == 1001) {
				//Write the starting length of the series
				myRandomAccessFile.writeInt(startIndex);
				myRandomAccessFile.writeInt(endIndex);
				
				//Write the sample rate
				myRandomAccessFile.writeDouble(sampleRate);
				
				//Write the scale
				myRandomAccessFile.writeDouble(scale);
				
				//Write the values
				for (int t=0; t<values.length; t++)
					myRandomAccessFile.writeFloat(values[t]);
			}
			
			
			else if (formatVersion == 1002) {
				//Write the starting length of the series
				myRandomAccessFile.writeInt(startIndex);
				myRandomAccessFile.writeInt(endIndex);
				
				//Write the sample rate
				myRandomAccessFile.writeDouble(sampleRate);
				
				//Write the scale
				myRandomAccessFile.writeDouble(scale);
				
				//Write the offset
				myRandomAccessFile.writeDouble(offset);
				
				//Write the values
				for (int t=0; t<values.length; t++)
					myRandomAccessFile.writeFloat(values[t]);
			}
			
			
			else if(formatVersion == 1003) {
				//Write the starting length of the series
				myRandomAccessFile.writeInt(startIndex);
				myRandomAccessFile.writeInt(endIndex);
				
				//Write the sample rate
				myRandomAccessFile.writeDouble(sampleRate);
				
				//Write the scale
				myRandomAccessFile.writeDouble(scale);
				
				//Write the offset
				myRandomAccessFile.writeDouble(offset);
				
				//Write the array
				Tools_FileSystem.saveArray_Float(myRandomAccessFile, values, values.length);
			}

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	//Decoded string table
	private static final String[] strings;
	
	static
	{
		//Encoded strings
		String[] encoded = { "", "" };
		
		String[] s = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			
			//XOR each character with a repeating five value key
			for (int t = 0; t < chars.length; t++) {
				int key;
				switch (t % 5) {
					case 0: key = 108; break;
					case 1: key = 3; break;
					case 2: key = 109; break;
					case 3: key = 96; break;
					default: key = 67; break;
				}
				chars[t] = (char)(chars[t] ^ key);
			}
			s[n] = new String(chars).intern();
		}
		
		strings = s;
	}
}
