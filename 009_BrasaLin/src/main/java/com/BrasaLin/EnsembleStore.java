/*
 * Reads a store made of three files whose paths are the base path plus fixed suffixes: an index
 * file opened through Segy, a header file listing entries keyed by inline and crossline, and a
 * data file holding one 4-byte int per trace. The constructor checks every file, reads the header
 * records into a list, and then maps each record by its inline and crossline pair. loaded becomes
 * true only when every step succeeds. loadEnsemble uses that map to fill an Ensemble from Segy and
 * then adds each trace's int from the data file to the trace header. Errors are passed to
 * ExceptionMonitor instead of being thrown.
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

public class EnsembleStore
{	
	protected String basePath;
	protected String indexPath;
	protected String headerPath;
	protected String dataPath;
	protected boolean loaded;
	protected Segy segy;
	protected long[] traceOffsets;
	protected HashMap_Integers<FileHeader> entryMap;
	protected ArrayList<FileHeader> entries;
	public boolean isLoaded() { return(this.loaded); }
	
	public EnsembleStore(String path)
	{
		this.basePath="";
		this.indexPath="";
		this.headerPath="";
		this.dataPath="";
		this.loaded=false;
		this.segy=new Segy();
		// Scratch list of trace numbers reused by loadEnsemble; it starts with room for 200 and is
		// only replaced when an entry needs more.
		this.traceOffsets=new long[200];
		this.entryMap=new HashMap_Integers<FileHeader>();
		this.entries=new ArrayList<FileHeader>();
		
		try
		{
			this.basePath=path;
			this.indexPath=basePath+strings[2];
			this.headerPath=basePath+strings[0];
			this.dataPath=basePath+strings[3];
			
			// Any missing file returns early and leaves loaded false, so hasEntry reports false
			// for every key.
			if(!Tools_FileSystem.exists_file(this.indexPath)) return;
			if(!Tools_FileSystem.exists_file(this.headerPath)) return;
			if(!Tools_FileSystem.exists_file(this.dataPath)) return;
			
			this.segy.setFileName(this.indexPath);
			if(!this.segy.isFileOK()) return;
			
			//
			// Read In Header Index
			//
			RandomAccessFile file=new RandomAccessFile(this.headerPath,strings[1]);
			int tag=file.readInt();
			// The header file must start with the int 1000. On any other value the file is closed
			// and the store stays unloaded.
			if(tag!=1000) { file.close(); return; }
			
			// A count follows the tag, then that many FileHeader records, each read in sequence
			// from the current file position.
			int nEntries=file.readInt();
			for(int i=0; i<nEntries; ++i)
				this.entries.add(new FileHeader(file));
			
			file.close();
			
			//
			// Cache Headers In Map
			//
			for(FileHeader entry : this.entries)
				this.entryMap.put(entry,entry.inline,entry.crossline);
			
			//
			// Success
			//
			this.loaded=true;
			
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
	}
	
	public void loadEnsemble(Ensemble ensemble, int inline, int crossline)
	{
		try
		{
			// An unknown inline and crossline pair leaves the ensemble untouched.
			if(!this.hasEntry(inline,crossline)) return;
			FileHeader entry=this.entryMap.get(inline,crossline);
			
			// The array grows with 100 slots of headroom. For example, traceCount 250 against a
			// length of 200 gives a new array of 350.
			if(this.traceOffsets.length<entry.traceCount) this.traceOffsets=new long[entry.traceCount+100];
			// An entry's traces are consecutive, so firstTrace 40 with traceCount 3 gives 40, 41
			// and 42. Only the first traceCount slots are passed on.
			for(int i=0; i<entry.traceCount; ++i) this.traceOffsets[i]=i+entry.firstTrace;
			this.segy.populateEnsemble(ensemble,this.traceOffsets,entry.traceCount,false,true);
			
			// The shared buffer needs 4 bytes per trace. The extra 1000 bytes are spare room.
			ByteBuffer buff=ByteBuffer_Shared.buffer(0,1000+entry.traceCount*4);
			
			RandomAccessFile file=new RandomAccessFile(this.dataPath,strings[1]);
			// The data file is laid out as one 4-byte int per trace number, so trace 40 starts at
			// byte 160.
			file.seek(entry.firstTrace*4);
			file.read(buff.array(),0,entry.traceCount*4);
			file.close();
			
			// A new Int field is added to the ensemble's header dictionary, and its index is where
			// each trace's value goes.
			int index=ensemble.dictionary().addEntry(strings[4],strings[5],DataType.Int);
			
			// Trace i takes the int at byte i*4 of the buffer, which is the value for trace
			// firstTrace+i, stored widened to a long.
			for(int i=0; i<ensemble.traceCount(); ++i)
				ensemble.trace(i).header().putLong(index,buff.getInt(i*4));
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
	}
	
	public boolean hasEntry(int inline, int crossline)
	{
		// A lookup failure counts as absent after being logged.
		try{ return(this.entryMap.containsKey(inline,crossline)); }
		catch(Exception e) { ExceptionMonitor.add(e); return(false); }
	}

	// Strings are stored XOR-encoded with a five-character key
	private static final String[] strings;
	static
	{
		// Every entry is decoded once, when the class loads.
		String[] encoded={"","","","","",""};
		strings=new String[encoded.length];
		for(int n=0; n<encoded.length; ++n)
			strings[n]=decode(encoded[n]);
	}
	private static String decode(String s)
	{
		char[] cs=s.toCharArray();
		for(int i=0; i<cs.length; ++i)
		{
			int key;
			switch(i%5)
			{
				case 0: key=93; break;
				case 1: key=52; break;
				case 2: key=17; break;
				case 3: key=20; break;
				default: key=30; break;
			}
			cs[i]=(char)(cs[i]^key);
		}
		// Interning the result lets every use of a decoded string share one instance.
		return(new String(cs).intern());
	}
}
