/*
 * Opens a seismic data file plus a header index and a trace-label file sharing one base path, and
 * loads ensembles by integer (x, y) key. The constructor checks that all three files exist and
 * that the data file passes the Segy check, then reads BinaryRecord entries into a map keyed by
 * each record's x and y. loadHeaderValues fills an Ensemble from a record's run of consecutive
 * traces and writes one int label per trace into a new header entry.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SegyIndexedFile 
{	
	protected String path = "";	
	protected String dataPath = "";
	protected String headerPath = "";
	protected String tracePath = "";
	protected boolean loaded = false;
	
	protected Segy segy = new Segy ();
	
	/**
	 * Reused across calls and grown only when a record needs more slots than it holds.
	 */
	protected long traceIndices [] = new long [200];
	
	protected HashMap_Integers <BinaryRecord> entries = new HashMap_Integers <BinaryRecord> ();
	protected ArrayList <BinaryRecord> entryList = new ArrayList <BinaryRecord> ();
	
	/**
	 * Filled once at class load through decode; the entries serve as file-name suffixes, the file
	 * open mode, and the names of the added header entry.
	 */
	private static final String[] STRINGS;
	
	static
	{
		STRINGS = new String []
		{
			decode (""),
			decode (""),
			decode (""),
			decode (""),
			decode (""),
			decode ("")
		};
	}
	
	// xor each character with a repeating five-value key
	private static String decode (String s)
	{
		char[] chars = s.toCharArray ();
		for (int i=0; i<chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 79;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 111;
					break;
				case 3:
					key = 59;
					break;
				default:
					key = 103;
					break;
			}
			chars [i] = (char) (chars [i] ^ key);
		}
		// Interned, so equal decoded strings share one instance.
		return new String (chars).intern ();
	}
	
	public boolean isLoaded () {return loaded;}
		
	// Constructor .................................................	
	public SegyIndexedFile (String path) {
	try {
		this.path = path;
		dataPath = this.path + STRINGS [5];
		headerPath = this.path + STRINGS [4];
		tracePath = this.path + STRINGS [3];
		
		boolean allGood = true;
		
		// Each check runs only if the previous one passed, so the first failure ends the chain.
		allGood = Tools_FileSystem.exists_file (dataPath);
		if (allGood)
			allGood = Tools_FileSystem.exists_file (headerPath);
		if (allGood)
			allGood = Tools_FileSystem.exists_file (tracePath);
		if (allGood)
		{
			segy.setFileName (dataPath);
			allGood = segy.isFileOK ();
		}
		
		if (allGood)
		{
			// open header file...
			RandomAccessFile file = new RandomAccessFile (headerPath, STRINGS [1]);
			// A leading int of 1000 marks a usable index, followed by the record count; any other
			// value closes the file with loaded still false.
			int flag = file.readInt ();
			if (flag == 1000)
			{
				int count = file.readInt ();
				for (int i=0; i<count; i++)
				{
					BinaryRecord newEntry = new BinaryRecord (file);
					entryList.add (newEntry); 
				}
				file.close ();
				
				// add to map...	
				for (BinaryRecord record : entryList)
					entries.put (record, record.x, record.y);
				
				// Set only after every record is read and mapped; an exception earlier leaves it
				// false.
				loaded = true;
			}
			else
				file.close ();
		}
	}
	catch (Exception ex)
	{ExceptionMonitor.add (ex);}}
		
	// Methods ..................................................................
	public void loadHeaderValues (Ensemble e, int x, int y) {try
	{
		if (containsEnsemble (x, y))
		{
			BinaryRecord newRecord = entries.get (x, y);
			// For example, flags 250 with the default 200-slot array gives a new array of 350.
			if (traceIndices.length < newRecord.flags)
				traceIndices = new long [newRecord.flags + 100];
			// Trace indices run consecutively from the record's mode, e.g. mode 40 and flags 3
			// give 40, 41, 42.
			for (int i=0; i<newRecord.flags; i++)
				traceIndices [i] = i + newRecord.mode;
			segy.populateEnsemble (e, traceIndices, newRecord.flags, false, true);
			
			// The trace file holds one 4-byte int per trace, so the record's run starts at byte
			// mode*4 and spans flags*4 bytes.
			ByteBuffer introBuffer = ByteBuffer_Shared.buffer (0, 1000 + (newRecord.flags*4));
			RandomAccessFile file = new RandomAccessFile (tracePath, STRINGS [1]);
			file.seek (newRecord.mode*4);
			file.read (introBuffer.array (), 0, newRecord.flags*4);
			file.close ();
			
			// Adds an Int header entry, and its index is the slot each trace's label is written
			// to.
			int dictLoc = e.dictionary ().addEntry (STRINGS [2], STRINGS [0], DataType.Int);
			
			// Reads int i at byte i*4 for each trace the ensemble holds, so this assumes the
			// ensemble now holds the flags traces just requested.
			for (int i=0; i<e.traceCount (); i++)
			{
				long label = introBuffer.getInt (i*4);
				e.trace (i).header ().putLong (dictLoc, label);
			}
		}
	}
	catch (Exception ex) {ExceptionMonitor.add (ex);}}
	
	public boolean containsEnsemble (int x, int y) {try
	{
		// Returns false both when the key is absent and when the lookup throws.
		return entries.containsKey (x, y);
	}
	catch (Exception ex)
	{ExceptionMonitor.add (ex);}
	
	return false;}
}
