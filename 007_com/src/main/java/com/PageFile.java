/*
 * Stores one tile of quantized grid entries as a binary file: a fixed header (magic, version,
 * count, origin X and Y, level, index) followed by the serialized entries. The loading constructor
 * parses the header and, if asked, the entries. append writes buffered entries to the end of the
 * file, creating the header first when the file is missing. save rewrites the header with the
 * current count. Because append changes count only in memory, save must follow it for the stored
 * header to match the data. upload copies the loaded entries into a Config as records.
 */
package com;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class PageFile {
	final Flags2 owner;
	public double originX;
	public double originY;
	public int level;
	public int index;
	public int count;
	public ArrayList<QuantizedGrid> entries;
	public boolean valid;
			
	public PageFile(Flags2 owner) {
		this.owner = owner;
		this.count = 0;
		this.entries = new ArrayList<QuantizedGrid>();
		this.valid = true;
	}
	
	public PageFile(Flags2 owner, String path, boolean loadEntries) {
		this.owner = owner;
		this.count = 0;
		this.entries = new ArrayList<QuantizedGrid>();
		this.valid = true;
		try {		
			// valid is cleared before any read, so a wrong magic, a wrong version or an exception
			// leaves the object marked invalid; it becomes true only after a complete read.
			this.valid = false;	
			RandomAccessFile ras = new RandomAccessFile(path,strings[6]);	
			int magic = ras.readInt();
			if(magic != 838383) {
				ras.close();
				return;
			}
			int version = ras.readInt();
			if(version == 1000) {
				this.count = ras.readInt();
				this.originX = ras.readDouble();
				this.originY = ras.readDouble();
				this.level = ras.readInt();
				this.index = ras.readInt();	
			} else {
				ras.close();
				return;
			}
			if(loadEntries) { 
				String line = String.format(strings[5],this.level,this.index,this.count);
				System.out.println(line);		
				// A short file does not end the loop: each missing index prints one warning, so a
				// count of 10 with 7 readable entries gives 7 entries and three warnings.
				for(int i=0; i<count; i++) {
					long p = ras.getFilePointer();
					long len = ras.length();
					if(p < len) {
						QuantizedGrid entry = new QuantizedGrid(ras);
						entries.add(entry);
					} else {
						// the file ends before the announced number of entries
						String warning = String.format(strings[4],i,count);
						System.out.println(warning);		
					}			
				}
			}
			ras.close();
			this.valid = true;
		} catch(Exception ex) {
			ErrorLog.log(ex);
			this.valid = false;
		}
	}
	
	public void upload(Config emlib) {
		try {
			float [] abc = new float[10];
			emlib.reset(false);		
			// The three int channels receive each entry's id, type and group, in that order.
			int CH_a = emlib.getChannels().register(strings[1],strings[0], FieldType.Int);
			int CH_b = emlib.getChannels().register(strings[1],strings[3], FieldType.Int);
			int CH_c = emlib.getChannels().register(strings[1],strings[2], FieldType.Int);
			Record r;
			for(QuantizedGrid entry : this.entries) {
				r = emlib.addRecord();				
				r.getAttributes().set(CH_a, entry.id);
				r.getAttributes().set(CH_b, entry.type);
				r.getAttributes().set(CH_c, entry.group);
				// The sample buffer is reused across entries and reallocated only when the length
				// changes: lengths 10, 10, 20 allocate once more, at the third entry.
				if(entry.values.length != abc.length) {
					abc = new float[entry.values.length];
				}
				// Each entry decodes into the shared buffer before its samples, scale and offset
				// are set; an exception stops the loop and leaves earlier records in place.
				entry.decode(abc);
				r.getSamples().set(abc,abc.length);
				r.getSamples().setScale(entry.scale);
				r.getSamples().setOffset(entry.offset);
			}
		} catch(Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	public void save() {
		try {
			int magic = 838383;
			int version = 1000;
			String page_file = this.owner.getPagePath(this.level, this.index);
			// A page whose count is zero or less writes nothing.
			if(this.count >= 1) {
				RandomAccessFile ras = new RandomAccessFile(page_file,strings[6]);
				// Only the 36-byte header is written, from the start of the file; entry data comes
				// from append.
				ras.writeInt(magic);
				ras.writeInt(version);
				ras.writeInt(this.count);
				ras.writeDouble(this.originX);
				ras.writeDouble(this.originY);
				ras.writeInt(this.level);
				ras.writeInt(this.index);
				ras.close();
				String line = String.format(strings[8],this.level,this.index,this.count,this.entries.size());		
				System.out.println(line);				
			} else if(FileUtil.exists(page_file)) {
				// an empty page leaves no file behind
				FileUtil.delete(page_file);
			}
		} catch(Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	public void append() {
		try {
			if(this.entries.size() < 1) {
				return;
			}
			int magic = 838383;
			int version = 1000;
			String page_file = this.owner.getPagePath(this.level, this.index);
			if(!FileUtil.exists(page_file)) {
				RandomAccessFile ras = new RandomAccessFile(page_file,strings[6]);
				ras.writeInt(magic);
				ras.writeInt(version);
				// A new file's header carries the count from before this append; only save writes
				// the updated value.
				ras.writeInt(this.count);
				ras.writeDouble(this.originX);
				ras.writeDouble(this.originY);
				ras.writeInt(this.level);
				ras.writeInt(this.index);
				ras.close();			
			}
			File f = new File(page_file);
			RandomAccessFile ras = new RandomAccessFile(page_file,strings[6]);
			// Seeking to the current length places the new entries after the header and any
			// earlier entries.
			ras.seek(f.length());
				for(QuantizedGrid entry : this.entries) {
					entry.write(ras);
				}
			ras.close();			
			this.count += this.entries.size();
			String line = String.format(strings[7],this.level,this.index,this.count,this.entries.size());		
			System.out.println(line);		
			// Clearing the buffer keeps the next append from writing the same entries twice.
			this.entries.clear();
		} catch(Exception ex) {
			ErrorLog.log(ex);
		}
	}	
	
	private static final String[] strings;
	// the strings are stored XOR-masked with a five-value key
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++) {
			char[] cs = encoded[n].toCharArray();
			for(int i = 0; i < cs.length; i++) {
				int key;
				// The key repeats every five characters, so positions 0 and 5 use the same value.
				switch(i % 5) {
				case 0:
					key = 13;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 101;
					break;
				default:
					key = 68;
					break;
				}
				cs[i] = (char) (cs[i] ^ key);
			}
			decoded[n] = new String(cs).intern();
		}
		strings = decoded;
	}
}
