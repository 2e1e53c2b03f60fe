/*
 * Describes one column of a record layout and writes it out as a fixed-width text entry.
 * writeRecord puts the name, title, one-based position and a value-type label at set byte offsets,
 * and toString formats the name and title. Both take their labels and format from a static string
 * table that is built once, when the class loads.
 */
package com;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;

public class ColumnSpec {

	public int position;
	public DataType valueType;
	public Segy_Dictionary.Modification kind;
	public int length;
	public String name;
	public String title;
	public DataType storageType;
	public int scale;
	public DataType outputType;
	public boolean required;
	public boolean visible;
	public double factor;
	
	/**
	 * The defaults describe a visible, optional Int column at position zero. The constructor does
	 * not set factor, so it keeps the Java default of 0.0.
	 */
	public ColumnSpec() {
		position = 0;
		valueType = DataType.Int;
		kind = Segy_Dictionary.Modification.None;
		length = 0;
		name = strings[0];
		title = strings[0];
		storageType = DataType.Int;
		scale = 0;
		outputType = DataType.Int;
		required = false;
		visible = true;
	}	
	
	public void writeRecord(byte[] data, int offset) {
		// An index out of range is caught and printed, and any bytes already written stay in
		// place.
		try {
			for(int i=0; i<40; i++)
				data[offset+i] = (byte)' ';
			String temp = name;
			// Each check compares the original name, ignoring case, so if several match, the last
			// one wins.
			if( name.equalsIgnoreCase(strings[12]) ) 
				temp = strings[3];
			if( name.equalsIgnoreCase(strings[2]) )
				temp = strings[6];
			if( name.equalsIgnoreCase(strings[4]) )
				temp = strings[11];
			if( name.equalsIgnoreCase(strings[5]) )
				temp = strings[1];
			byte [] bytes = temp.getBytes();
			for(int i=0; i<bytes.length; i++)
				data[offset+i] = bytes[i];
			// Forces a space at the fourth byte, so the title is always separated from a name that
			// runs longer.
			data[offset+4-1] = (byte)' ';
			bytes = title.getBytes();
			for(int i=0; i<bytes.length; i++)
				data[offset+4+i] = bytes[i];
			data[offset+4+22-1] = (byte)' ';
			// Stored positions are zero-based, so position 0 is written as "1" starting at byte
			// 26.
			temp = Integer.toString(position+1);
			bytes = temp.getBytes();
			for(int i=0; i<bytes.length; i++)
				data[offset+4+22+i] = bytes[i];
			offset += 4+22+5;
			if( valueType == DataType.Int )
				temp = strings[8];
			if( valueType == DataType.Float )
				temp = strings[10];
			if( valueType == DataType.Short )
				temp = strings[9];
			if( valueType == DataType.FloatIBM )
				temp = strings[7];
			bytes = temp.getBytes();
			for(int i=0; i<bytes.length; i++)
				data[offset+i] = bytes[i];				
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String toString() {
		try {
		return String.format(strings[13], name, title);
		} catch(Exception e) {}
		return strings[0];
	}
	
	protected String description = "";
	protected String comment = "";
    private static final String[] strings;
    static {
        // string table, decoded with a repeating five-step XOR key
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int id = 0; id < encoded.length; id++) {
            char[] chars = encoded[id].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int b;
                switch (i % 5) {
                    case 0:
                        b = 13;
                        break;
                    case 1:
                        b = 99;
                        break;
                    case 2:
                        b = 10;
                        break;
                    case 3:
                        b = 50;
                        break;
                    default:
                        b = 122;
                }
                // The key cycles with i % 5: characters 0, 5 and 10 use 13, and character 1 uses
                // 99.
                chars[i] = (char) (chars[i] ^ b);
            }
            strings[id] = new String(chars).intern();
        }
    }	
}
