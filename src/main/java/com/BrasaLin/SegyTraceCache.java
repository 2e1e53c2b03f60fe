/*
 * Builds a lookup from (primary, secondary) key pairs to records read from an index file. On
 * request, it copies one int per trace from a data file into the headers of an ensemble that Segy
 * fills from a header file. Lookups work only after the constructor sets loaded: all three files
 * must exist, the header file must pass Segy's check, and the index must parse. loadHeaderValues
 * uses a record's mode as the first trace number and flags as the trace count, both for trace
 * selection and for the data-file read.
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

public class SegyTraceCache
{
	protected String						basePath;
	protected String						headerFile;
	protected String						indexFile;
	protected String						dataFile;
	
	protected boolean						loaded;				// data configured and loaded and tested
	protected Segy							segy;
	/**
	 * Trace numbers passed to populateEnsemble; the array is reused across calls and only ever
	 * grown.
	 */
	protected long[]						offsets;
	protected HashMap_Integers<BinaryRecord>entryMap;
	protected ArrayList<BinaryRecord>		entries;
	
	/**
	 * Holds the three path suffixes, the file open mode and the names for the new header entry,
	 * decoded once in the static block.
	 */
	private static final String[]			STRINGS;
	
	static
	{
		// XOR-decode the encoded texts
		String[] encoded = { "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] cs = encoded[n].toCharArray();
			for (int k = 0; k < cs.length; k++)
			{
				int key;
				switch (k % 5)
				{
					case 0: key = 69; break;
					case 1: key = 15; break;
					case 2: key = 122; break;
					case 3: key = 35; break;
					default: key = 66; break;
				}
				// Same five-key positional XOR as in MatrixMath, with different key values.
				cs[k] = (char) (cs[k] ^ key);
			}
			STRINGS[n] = new String(cs).intern();
		}
	}
	
	public boolean isLoaded() { return loaded; }
	public SegyTraceCache(String basePath)
	{
		// Empty defaults come first so that an early return or exception leaves an object whose
		// lookups simply find nothing.
		this.basePath = "";
		headerFile = "";
		indexFile = "";
		dataFile = "";
		
		loaded = false;
		segy = new Segy();
		offsets = new long[200];
		entryMap = new HashMap_Integers<>();
		entries = new ArrayList<>();
		try
		{
			this.basePath = basePath;
			headerFile = this.basePath + "" + STRINGS[2];
			indexFile = this.basePath + "" + STRINGS[1];
			dataFile = this.basePath + "" + STRINGS[0];
			
			// Make sure the trace cache files exist
			if(!Tools_FileSystem.exists_file(headerFile)) { return; }
			if(!Tools_FileSystem.exists_file(indexFile)) { return; }
			if(!Tools_FileSystem.exists_file(dataFile)) { return; }
				
			segy.setFileName(headerFile);
			if (!segy.isFileOK()) { return; }
						
			// open stream for reading the index file
			RandomAccessFile raf = new RandomAccessFile(indexFile, STRINGS[3]);
					
			//the file should start with Index file magic number
			int mn = raf.readInt();
			// Index layout: an int that must equal 1000, an int record count, then that many
			// records read one after another by BinaryRecord.
			if( mn != 1000 ) 
			{ 
				raf.close(); 
				return; 
			}
			
			//Read and configure entry items
			int nentries = raf.readInt();
			for( int ii=0; ii<nentries; ii++ ) { entries.add( new BinaryRecord(raf) ); }		
			raf.close();
			
			for (BinaryRecord entry : entries)
			{
				entryMap.put(entry, entry.x, entry.y);
			}
			
			loaded = true;		
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
	}

	public void loadHeaderValues(Ensemble ensemble, int primary, int secondary) 
	{
		try
		{
			if (!containsEntry(primary, secondary)) { return; }
			int offset = 0;

			BinaryRecord entry = entryMap.get(primary, secondary);

			//Read trace offsets.
			if( offsets.length < entry.flags ) { offsets = new long[100 + entry.flags]; }
			// offset is always 0, so trace numbers run upward from mode: mode 50 with flags 3
			// gives 50, 51, 52.
			for( int ii=offset; ii < entry.flags; ii++ ) { offsets[ii] = entry.mode + offset + ii; }

			//Select traces and headers
			segy.populateEnsemble(ensemble, offsets, entry.flags, false, true);

			// Allocate buffer for cache values.
			ByteBuffer buf = ByteBuffer_Shared.buffer(0, 1000 + (4 * entry.flags));
			
			RandomAccessFile raf = new RandomAccessFile(dataFile, STRINGS[3]);
			// The data file holds one 4-byte int per trace, so this record's values start at byte
			// mode*4; the extra 1000 buffer bytes are headroom beyond the 4*flags bytes read.
			raf.seek( entry.mode*4 );
			raf.read(buf.array(), 0, (4 * entry.flags));
			raf.close();

			int cacheKey = ensemble.dictionary().addEntry(STRINGS[5], STRINGS[4], DataType.Int);

			// Stores one int per trace now in the ensemble, taken at byte ii*4 of the buffer,
			// under the newly added dictionary key.
			for (int ii = 0; ii < ensemble.traceCount(); ii++)
			{
				int cacheVal = buf.getInt(ii * 4);
				ensemble.trace(ii).header().putInt(cacheKey, cacheVal);
			}
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
	}

	/**
	 * Returns false both when the pair is absent and when the lookup throws.
	 */
	public boolean containsEntry(int primary, int secondary)
	{
		try
		{
			return entryMap.containsKey(primary, secondary);
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
		return false;
	}	
}
