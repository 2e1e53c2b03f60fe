/*
 * Builds the display text for one data series: its kind prefix, then a value and an index read
 * from the DataSource at the position held by Flags. toString uses the primary getValue/getIndex
 * pair when Flags.flag is off and the position is enabled. Otherwise it uses the alternate pair,
 * bounded by fallbackCount. Separators and the number format come from a static table built by
 * decode.
 */
package com.BrasaLin;

import com.ErrorLog;

public class SeriesRow {

	DataSource source;
	ColumnKind prefix;
	Flags position;
	
	public SeriesRow(DataSource aSource, Flags flagInfo) {
		this.position = flagInfo;
		this.source = aSource;
		// The kind is read once here and stored, so toString always shows the prefix captured at
		// construction.
		this.prefix = aSource.getKind(); 
	}
	
	public DataSource getSource() {
		return this.source;
	}
	
	@Override
	public String toString() {
		
		boolean x = Flags.flag;
		
		try {
			IndexHolder indices = this.position.current();

			if( !x && indices.enabled.booleanValue()) {
				int count = this.position.count();
				// The index must lie in [0, count). For example, a count of 5 accepts 0–4; any
				// other index shows only the prefix.
				if( indices.index >= 0 && indices.index < count) {
					double value = this.source.getValue(indices.index);
					int resolution = this.source.getIndex(indices.index);
					return  this.prefix.toString() + decodedStrings[3] + String.format( decodedStrings[4], value) + decodedStrings[0] + Integer.toString( resolution);
				}
				return this.prefix.toString();
			}
			// in the flagged mode the enabled state stands in for the fallback count
			int limit = x ? (indices.enabled.booleanValue() ? 1 : 0) : this.position.fallbackCount();
			// With Flags.flag off, the bound is fallbackCount; for example, fallbackCount 3
			// accepts indices 0–2.
			if( (x || indices.index >= 0) && indices.index < limit) {
				double value2 = this.source.getAltValue(indices.index);
				int index2 = this.source.getAltIndex(indices.index);
				String title = "" + this.prefix.toString() + decodedStrings[3] + String.format( decodedStrings[4], value2)+ decodedStrings[2] + Integer.toString( index2);
				return title;
			}

			return this.prefix.toString();
		}
		catch(Exception error) {
			// Failures from Flags or the source are logged and replaced by table entry 1, so
			// toString returns text instead of propagating the exception.
			ErrorLog.log(error);
			return decodedStrings[1];
		}
	}
	
	private static final String[] decodedStrings = decode( new String[] { 
		"", 
		"", 
		"", 
		"", 
		"" 
	});
	private static final String[] decode(String[] s0) {
		String[] s1 = new String[s0.length];
		for( int i0 = 0; i0 < s1.length; i0++) {
			String s0i0 = s0[i0];
			char[] x0i0 = s0i0.toCharArray();
			int c = x0i0.length;
			for(int j0 = 0; j0 < c; j0++) {
				char y0i0j0 = x0i0[j0];
				char z0 = 0;
				switch( j0 % 5) {
				case 0: z0 = 68; break;
				case 1: z0 = 14; break;
				case 2: z0 = 80; break;
				case 3: z0 = 15; break;
				case 4: z0 = 78; break;
				}
				x0i0[j0] = (char) (y0i0j0 ^ z0);
			}
			s0i0 = new String(x0i0);
			s0i0 = s0i0.intern();
			s1[i0] = s0i0;
		}
		return s1;
	} /* decode */
}
