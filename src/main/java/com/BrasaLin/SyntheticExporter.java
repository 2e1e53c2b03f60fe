/*
 * Builds a synthetic dataset from a parameter tree and writes it under a base path as
 * little-endian binary files: a shot table, a receiver table and a picks file. The execute method
 * removes earlier outputs and the base directory, then lets a SyntheticCreator build geometry and
 * a velocity model. It then recreates the directory, calls writeTable for each table and ends with
 * writePicks. The creator built in execute is kept in a field that writePicks reads, so the
 * writers only work after execute has set it up. Every label, path suffix and column name comes
 * from the static string table, which is filled before any instance exists.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Synthetic.SyntheticCreator;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class SyntheticExporter extends WorkTask {
	
	/**
	 * Given to the creator for both the geometry and the velocity model, so it must be set before
	 * execute runs.
	 */
	public ParameterTree parameters2;
	/**
	 * Directory path, and also the prefix that the three output paths are built on by plain string
	 * concatenation.
	 */
	public String basePath;
	/**
	 * Replaced with a new instance on each execute call, and writePicks depends on it being set.
	 */
	protected SyntheticCreator syntheticCreator;
	
	/**
	 * Runs after the static initializer, so strings[0] is already filled when it names the task.
	 */
	public SyntheticExporter() {
		super();
		autoStart = false;
		name = strings[0];
		writable = false;
		chunkSize = 512;
	}
	
	@Override
	public boolean execute(IProgressMonitor monitor) {
		try {
			
			String shotPath = basePath+strings[22];
			String receiverPath = basePath+strings[16];
			String picksPath = basePath+strings[13];
			File shotOutput;
			File receiverOutput;
			File fileBasePath =null;
			boolean ok;
			{
				// The old picks file goes first, and a delete that returns false aborts the whole
				// task with an exception naming the path.
				File tmp = new File(picksPath);
				
				if(tmp.exists() ) {
					ok = tmp.delete();
					if(!ok) {
						throw new Exception(strings[18]+picksPath);
					}
				}
			}
			
			{
				File tmp = new File(shotPath);
				if(tmp.exists()) {
					ok = tmp.delete();
					if(!ok) {
						throw new Exception(strings[18]+shotPath);
					}
				}
				// This handle is kept for writeTable; creating the File object does not create the
				// file on disk.
				shotOutput = new File(shotPath);
			}
			
			{
				File tmp = new File(receiverPath);
				
				if(tmp.exists() ) {
					ok = tmp.delete();
					if(!ok) {
						throw new Exception(strings[18]+receiverPath);
					}
				}
				
				receiverOutput = new File(receiverPath);

			}
			
			{
				// File.delete only removes an empty directory, so a base directory that still
				// holds other files makes this fail and ends the task.
				File tmp = new File(basePath);
				
				if(tmp.exists() ) {
					ok = tmp.delete();
					if(!ok) {
						throw new Exception(strings[18]+basePath);
					}
					
				}
				
				// The creator is built and filled here, before the directory is recreated, so a
				// failure in the model leaves no new directory behind.
				syntheticCreator = new SyntheticCreator();
				
				syntheticCreator.createGeometry(parameters2);
				syntheticCreator.setVelocityModel(parameters2);
				fileBasePath = tmp;
			}
			
			Table_Abstract shotTable = syntheticCreator.getShotTable();
			Table_Abstract recTable = syntheticCreator.getReceiverTable();
			
			// These counts are only printed, and writeTable reads row_count again on its own.
			int nShots = shotTable.row_count();
			int nReceivers = recTable.row_count();
			
			System.out.println(strings[20]+Integer.toString(nShots));
			System.out.println(strings[19]+Integer.toString(nReceivers));
			
			// mkdir returns false if the directory already exists or its parent is missing, and
			// either case throws here before any output file is written.
			ok = fileBasePath.mkdir();
			if(!ok) {
				throw new Exception(strings[15]+this.basePath);
			}else {
				System.out.println(strings[14]+"");
				// The shot table is written first, then the receiver table, then the picks, and
				// each writer opens, fills and closes its own stream.
				writeTable(shotTable,shotOutput);
				System.out.println(strings[23]+"");
				writeTable(recTable,receiverOutput);
				System.out.println(strings[21]+"");
				writePicks(new File(picksPath));
				
				System.out.println(strings[17]+"");
			}
			
			
			return true;
		} catch(Exception e) {
			ExceptionMonitor.add(e);
			return false;
		}
	}
	
	
	/**
	 * Puts every row of table into one heap buffer and sends it in a single channel write, so
	 * memory grows with the row count: 1000 rows need 72,000 bytes. Each row holds the constant
	 * 90909, then id, cmp, fold, tmin and source as ints, then rms, residtmin, weight, depth, x
	 * and y as doubles.
	 */
	private void writeTable(Table_Abstract table, File outputFile)throws Exception{
		FileOutputStream fileOuputStream;
		
		fileOuputStream = new FileOutputStream(outputFile);
		{
			boolean ok;
			if(!outputFile.exists()) {
				
				ok = outputFile.createNewFile();
				if(!ok)
					throw new Exception(strings[1]+outputFile.getAbsolutePath());
			}
		}
		FileChannel fc = fileOuputStream.getChannel();
		int rowSize;
		// Each row: a marker int, five ints and six doubles (72 bytes)
		rowSize = 72;
		
		ByteBuffer buffer = ByteBuffer.allocate(rowSize*table.row_count());
		// Little-endian order applies to every put below; without this call the buffer keeps its
		// default big-endian order.
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		
		
		// The id column name is the table's own name followed by a fixed suffix, so the looked-up
		// column differs between tables whenever their names differ.
		int id_column = table.column_indexOfColumn(table.name()+strings[6]);
		int source_column = table.column_indexOfColumn(strings[12]);
		int cmp_column = table.column_indexOfColumn(strings[3]);
		int fold_column = table.column_indexOfColumn(strings[9]);
		int tmin_column = table.column_indexOfColumn(strings[7]);
		int rms_column = table.column_indexOfColumn(strings[4]);
		int residtmin_column = table.column_indexOfColumn(strings[5]);
		int weight_column = table.column_indexOfColumn(strings[10]);
		int depth_column;
		// Depth, x and y are optional. A missing column gets the index -999, and the loop writes
		// 0.0 in its place so every row keeps the same layout.
		if(table.column_exists(	strings[11])) {
			depth_column = table.column_indexOfColumn(strings[11]);
		}else {
			depth_column=-999;
		}
		int x_column;
		if(table.column_exists(	strings[8])) {
			x_column = table.column_indexOfColumn(strings[8]);
		}else {
			x_column=-999;
		}
		
		int y_column;
		if(table.column_exists(	strings[2])) {
			y_column = table.column_indexOfColumn(strings[2]);
		}else {
			y_column=-999;
		}
		
		for(int r=0;r<table.row_count();r++) {
			// The same marker value is written at the start of every row.
			buffer.putInt(90909);
			
			buffer.putInt(table.getInt(r, id_column));
			buffer.putInt(table.getInt(r, cmp_column));
			buffer.putInt(table.getInt(r, fold_column));
			buffer.putInt(table.getInt(r, tmin_column));
			buffer.putInt(table.getInt(r, source_column));
			buffer.putDouble(table.getDouble(r, rms_column));
			buffer.putDouble(table.getDouble(r, residtmin_column));
			buffer.putDouble(table.getDouble(r, weight_column));
			if(depth_column>=0) {
				buffer.putDouble(table.getDouble(r, depth_column));
			}else {
				buffer.putDouble(0);
			}
				
			if(x_column>=0) {
				buffer.putDouble(table.getDouble(r, x_column));
			}else {
				buffer.putDouble(0);
			}
			if(y_column>=0) {
				buffer.putDouble(table.getDouble(r, y_column));
			}else {
				buffer.putDouble(0);
			}
		}
		// flip sets the limit to the bytes written and rewinds to zero. Without it the position
		// would sit at the end of the full buffer and write would send nothing.
		buffer.flip();
		fc.write(buffer);
		fc.close();
		fileOuputStream.flush();
		fileOuputStream.close();
	}
	
	
	
	/**
	 * Opens the picks file and lets the creator write the picks through its channel, using a small
	 * little-endian scratch buffer. What ends up in the file depends entirely on
	 * createBinaryPicks. It needs syntheticCreator to be set by execute first.
	 */
	private void writePicks(File outputFile)throws Exception{
		
		FileOutputStream fileOuputStream;
		
		fileOuputStream = new FileOutputStream(outputFile);
		{
			boolean ok;
			if(!outputFile.exists()) {
				
				ok = outputFile.createNewFile();
				if(!ok)
					throw new Exception(strings[1]+outputFile.getAbsolutePath());
			}
		}
		FileChannel fc = fileOuputStream.getChannel();
		
		
		
		// Capacity is 3 * 4 = 12 bytes, room for three 4-byte values at a time.
		ByteBuffer buffer2 = ByteBuffer.allocate(3*4);
		buffer2.order(ByteOrder.LITTLE_ENDIAN);
		
		
		syntheticCreator.createBinaryPicks(buffer2, fc);
		
		fc.close();
		fileOuputStream.flush();
		fileOuputStream.close();
	}
	
	
	    /**
	     * Filled once by the static block below with 24 entries, indexes 0 to 23, which hold every
	     * message prefix, path suffix and column name this class uses.
	     */
	    private static final String[] strings;
	    // Decodes the string table with a five-character XOR key.
	    static {
	        String s = "";
	        int i = -1;
	        String[] as = new String[24];
	        String[] target = as;
	        int index = 0;
	        
	        // i tracks which entry comes next. Starting at -1 sends the first pass through the
	        // default branch, which stores entry 0. Branch k then stores entry k + 1 and moves i
	        // to k + 1, until branch 22 stores entry 23, publishes the array and leaves the
	        // labelled loop.
	        decode:
	        do {
	            int current = i;
	            char[] source = s.toCharArray();
	            int length = source.length;
	            char[] chars = source;
	            int pos = 0;
	            // Rewrites chars in place: each char is XORed with the key chosen by its position
	            // mod 5, so position 7 uses the key from case 2.
	            do {
	                int position = pos;
	                int limit = length;
	                if (limit <= position)
	                    break;
	                int charIndex = position;
	                int keyIndex = charIndex % 5;
	                char c = chars[charIndex];
	                char key;
	                switch (keyIndex) {
	                    default: {
	                        key = 64;
	                        break;
	                    }
	                    case 1: {
	                        key = 125;
	                        break;
	                    }
	                    case 2: {
	                        key = 47;
	                        break;
	                    }
	                    case 3: {
	                        key = 66;
	                        break;
	                    }
	                    case 4: {
	                        key = 71;
	                        break;
	                    }
	                }
	                int keyValue = key;
	                char charValue = c;
	                char decoded;
	                chars[charIndex] = decoded = (char) (charValue ^ keyValue);
	                pos++;
	            } while (true);
	            // intern returns the pooled instance, so equal entries share one String object.
	            s = new String(chars).intern();
	            switch (current) {
	                case 0: {
	                    target[index] = s;
	                    target = as;
	                    index = 2;
	                    s = "";
	                    i = 1;
	                    break;
	                }
	                case 1: {
	                    target[index] = s;
	                    target = as;
	                    index = 3;
	                    s = "";
	                    i = 2;
	                    break;
	                }
	                case 2: {
	                    target[index] = s;
	                    target = as;
	                    index = 4;
	                    s = "";
	                    i = 3;
	                    break;
	                }
	                case 3: {
	                    target[index] = s;
	                    target = as;
	                    index = 5;
	                    s = "";
	                    i = 4;
	                    break;
	                }
	                case 4: {
	                    target[index] = s;
	                    target = as;
	                    index = 6;
	                    s = "";
	                    i = 5;
	                    break;
	                }
	                case 5: {
	                    target[index] = s;
	                    target = as;
	                    index = 7;
	                    s = "";
	                    i = 6;
	                    break;
	                }
	                case 6: {
	                    target[index] = s;
	                    target = as;
	                    index = 8;
	                    s = "";
	                    i = 7;
	                    break;
	                }
	                case 7: {
	                    target[index] = s;
	                    target = as;
	                    index = 9;
	                    s = "";
	                    i = 8;
	                    break;
	                }
	                case 8: {
	                    target[index] = s;
	                    target = as;
	                    index = 10;
	                    s = "";
	                    i = 9;
	                    break;
	                }
	                case 9: {
	                    target[index] = s;
	                    target = as;
	                    index = 11;
	                    s = "";
	                    i = 10;
	                    break;
	                }
	                case 10: {
	                    target[index] = s;
	                    target = as;
	                    index = 12;
	                    s = "";
	                    i = 11;
	                    break;
	                }
	                case 11: {
	                    target[index] = s;
	                    target = as;
	                    index = 13;
	                    s = "";
	                    i = 12;
	                    break;
	                }
	                case 12: {
	                    target[index] = s;
	                    target = as;
	                    index = 14;
	                    s = "";
	                    i = 13;
	                    break;
	                }
	                case 13: {
	                    target[index] = s;
	                    target = as;
	                    index = 15;
	                    s = "";
	                    i = 14;
	                    break;
	                }
	                case 14: {
	                    target[index] = s;
	                    target = as;
	                    index = 16;
	                    s = "";
	                    i = 15;
	                    break;
	                }
	                case 15: {
	                    target[index] = s;
	                    target = as;
	                    index = 17;
	                    s = "";
	                    i = 16;
	                    break;
	                }
	                case 16: {
	                    target[index] = s;
	                    target = as;
	                    index = 18;
	                    s = "";
	                    i = 17;
	                    break;
	                }
	                case 17: {
	                    target[index] = s;
	                    target = as;
	                    index = 19;
	                    s = "";
	                    i = 18;
	                    break;
	                }
	                case 18: {
	                    target[index] = s;
	                    target = as;
	                    index = 20;
	                    s = "";
	                    i = 19;
	                    break;
	                }
	                case 19: {
	                    target[index] = s;
	                    target = as;
	                    index = 21;
	                    s = "";
	                    i = 20;
	                    break;
	                }
	                case 20: {
	                    target[index] = s;
	                    target = as;
	                    index = 22;
	                    s = "";
	                    i = 21;
	                    break;
	                }
	                case 21: {
	                    target[index] = s;
	                    target = as;
	                    index = 23;
	                    s = "";
	                    i = 22;
	                    break;
	                }
	                case 22: {
	                    target[index] = s;
	                    // The final field is assigned only here, after all 24 slots are filled.
	                    strings = as;
	                    break decode;
	                }
	                default: {
	                    target[index] = s;
	                    target = as;
	                    index = 1;
	                    s = "";
	                    i = 0;
	                    break;
	                }
	            }
	        } while (true);
	    }
	
}
