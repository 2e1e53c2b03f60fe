/*
 * Serves row ranges from three files built from one base path: a header opened as a DataModel, a
 * data file listing IndexEntry records, and an index file of 4-byte ints. The constructor requires
 * all three files to exist and the header to open, then reads the versioned entry list and caches
 * each entry by its start and end; only then is loaded set. readRows uses contains as its guard,
 * has the DataModel read the entry's rows into an Ensemble, then copies one int per row from the
 * index file into a new int column.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Data.DataType;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import com.BufferPool;
import com.DataModel;
import com.PathUtils;

public class IndexedDataFile {
	public boolean isLoaded() {
		return this.loaded;
	}
	protected String basePath;
	protected String headerPath;
	protected String dataPath;
	protected String indexPath;
	protected boolean loaded;
	protected DataModel index;
	/**
	 * Reused across readRows calls; it starts at 200 slots and is replaced by one of count + 100
	 * slots when an entry needs more, e.g. 350 for a 250-row entry.
	 */
	protected int[] indices;
	protected ArrayList<IndexEntry> entries;
	protected HashMap_Integers<IndexEntry> cache;
	private static final String []strings;
	static{String[] v=new String[6];
	int k=0;
	// The first pass (t = -1, default) stores slot 0, each later case stores the next slot, and
	// case 4 stores slot 5 and publishes the array.
	String s="";int t=-1;while(true){char[] c=s.toCharArray();int l=
			c.length;
	int i=0;
	for(;i<l;i++){
	switch(i%5){case 0:c[i]=(char)(c[i]^100);break;case 1:c[i]=(char)(c[i]^114);break;case 2:c[i]=(char)(c[i]^33);break;case 3:c[i]=(char)(c[i]^
			79);break;default:c[i]=(char)(c[i]^23);break;
	}}s=new String(c);
	s=s.intern();
	switch(t){
	case 0:v[k]=s;k=2;s="";t=1;continue;
case 1:v[k]=s;k=3;s="";
t=2;
continue;
case 2:v[k]=s;k=4;
s="";t=3;continue;
case 3:v[k]=s;k=5;
s="";t=4;continue;
case 4:v[k]=s;strings=v;
break;
default:v[k]=s;k=1;
s="";t=0;continue;
}break;}}
	public IndexedDataFile(String basePath) {
		// Defaults come before the try, so any early return or exception still leaves non-null
		// fields and loaded false.
		this.basePath = "";
		this.headerPath = "";
		this.dataPath = "";
		this.indexPath = "";
		this.loaded = false;
		this.index = new DataModel();
		this.indices = new int[200];
		this.cache = new HashMap_Integers<IndexEntry>();
		this.entries = new ArrayList<IndexEntry>();
		try {
			this.basePath = basePath;
			this.headerPath = this.basePath + "" + strings[3];
			this.dataPath = this.basePath + "" + strings[4];
			this.indexPath = this.basePath + "" + strings[5];
			boolean check = PathUtils.exists(this.headerPath);
			if (!check)
				return;
			check = PathUtils.exists(this.dataPath);
			if (!check)
				return;
			check = PathUtils.exists(this.indexPath);
			if (!check)
				return;
			this.index.open(this.headerPath);
			check = this.index.isOpen();
			if (!check)
				return;
			RandomAccessFile mapper = new RandomAccessFile(this.dataPath, strings[1]);
			int ver = mapper.readInt();
			// Any version other than 1000 closes the file and leaves loaded false.
			if (ver != 1000) {
				mapper.close();
				return;
			}
			int count = mapper.readInt();
			for (int q = 0; q < count; q++)
				this.entries.add(new IndexEntry(mapper));
			mapper.close();
			for (IndexEntry e : this.entries)
				this.cache.put(e, e.start, e.end);
			this.loaded = true;
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public void readRows(Ensemble context, int start, int end) {
		try {
			if (!this.contains(start, end))
				return;
			IndexEntry entry = this.cache.get(start, end);
			if (this.indices.length < entry.count) {
				this.indices = new int[100 + entry.count];
			}
			for (int i = 0; i < entry.count; i++) {
				// Rows are consecutive from the entry's offset: offset 40 with count 3 gives rows
				// 40, 41 and 42.
				this.indices[i] = entry.offset + i;
			}
			this.index.readRows(context, this.indices, entry.count, false, true);
			ByteBuffer buffer = BufferPool.allocate(0, 1000 + 4 * entry.count);
			RandomAccessFile mapper = new RandomAccessFile(this.indexPath, strings[1]);
			// The index file holds one 4-byte int per row, so row 40 starts at byte 160.
			mapper.seek(entry.offset * 4);
			mapper.read(buffer.array(), 0, 4 * entry.count);
			mapper.close();
			int column = context.getSchema().addColumn(strings[0], strings[2], DataType.Int);
			for (int rowIndex = 0; rowIndex < context.getRowCount(); rowIndex++) {
				int value = buffer.getInt(rowIndex * 4);
				context.getRow(rowIndex).getFields().setInt(column, value);
			}
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public boolean contains(int start, int end) {
		boolean b = false;
		try {
			boolean flag = this.cache.contains(start, end);
			b = flag;
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return b;
	}
}
