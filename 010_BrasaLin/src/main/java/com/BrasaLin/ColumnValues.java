/*
 * Resolves column positions in two tables taken from a ConfigFlags owner and renders the owner's
 * current selection as text. The constructor looks up four column indices once. toString asks the
 * owner for the Selection and, depending on its useRowB flag, reads a double and an int from rowB
 * or rowA through the read methods. Labels and format patterns come from a static string table
 * built before any instance exists, and failures go to ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ColumnValues {
	
	ConfigFlags owner;
	Table_Abstract rowA;
	Table_Abstract rowB;
	String columnName;
	/**
	 * Each index stays -1 when either table is null or its column is absent; indexA and indexB
	 * follow columnName, while indexC and indexD follow other table entries.
	 */
	int indexA = -1;
	int indexB = -1;
	int indexC = -1;
	int indexD = -1;
	
	public ColumnValues(ConfigFlags parentConfig)
	{
		try {
		owner = parentConfig;
		rowA = parentConfig.getRowA();
		rowB = parentConfig.getRowB();
		columnName = strings[2];
		if ((rowB != null) && (rowA != null))
		{
			if (rowB.column_exists(columnName))
				indexA = rowB.column_indexOfColumn(columnName);
			if (rowA.column_exists(columnName))
				indexB = rowA.column_indexOfColumn(columnName);
			if (rowB.column_exists(strings[0]))
				indexC = rowB.column_indexOfColumn(strings[0]);
			if (rowA.column_exists(strings[1]))
				indexD = rowA.column_indexOfColumn(strings[1]);
		}
			} catch (Exception e) {
				ExceptionMonitor.add(e);
			}
	}
	
	@Override
	public String toString() {
		try {
		Selection i = owner.getSelection();
		// A null useRowB makes booleanValue throw, and the catch turns that into the strings[3]
		// result.
		if (i.useRowB.booleanValue())
		{
			int count = owner.getRowBCount();
			// The index must lie in [0, count); for example, with count 5 an index of 5 returns
			// strings[8].
			if (i.index >= 0 && i.index < count)
			{
				double Xvoltage = readDoubleFromC(i.index);
				int adc = readIntFromC(i.index);
				return strings[5]
						+ String.format(strings[6], Xvoltage) + strings[7]
						+ Integer.toString(adc);
			}
			return strings[8];
		}
		else 
			if (i.index < owner.getRowACount() && i.index >= 0)
			{
				double ImCurrent = readDoubleFromB(i.index);
				int DAC = readIntFromB(i.index);
				return strings[9]
						+ String.format(strings[6], ImCurrent) + strings[4]
						+ Integer.toString(DAC);
			}
		else
			{return strings[8];
			}
	} catch (Exception e) {
		ExceptionMonitor.add(e);
	}
		return strings[3];
	}
	
	public int readIntFromC(int keyIndex) throws Exception
	{
		int v = 0;
		// Yields 0 while indexA is negative; otherwise the int is read from rowB at column indexC.
		if (indexA < 0)
			return v;
		v = rowB.getInt(keyIndex, indexC);
		
		return v;
	}
	
	public double readDoubleFromC(int keyIndex) throws Exception
	{
		double v = 0.0;
		if (indexA < 0)
			return v;
		v = rowB.getDouble(keyIndex, indexA);
		
		return v;
	}

	public int readIntFromB(int keyIndex) throws Exception
	{
		int v = 0;
		// Yields 0 while indexA is negative; otherwise reads rowA at column indexD.
		if (indexA < 0)
			return v;
		v = rowA.getInt(keyIndex, indexD);
		
		return v;
	}
	
	public double readDoubleFromB(int keyIndex) throws Exception
	{
		double v = 0.0;
		if (indexB < 0)
			return v;
		v = rowA.getDouble(keyIndex, indexB);
		
		return v;
	}
	/**
	 * Ten entries; the constructor uses indices 0 to 2 and toString uses 3 to 9.
	 */
	private static final String[] strings;

    // Builds the string table, XOR-decoding each entry with a repeating 5-byte key
    static {
    	String[] a = new String[10];
    	String g = "";
    	// j starts at -1, so the default case fills a[0] and each later case j fills a[j+1]; case
    	// 8 stores a[9], publishes the array and leaves through the break after the switch.
    	int j = -1;
    	while (true) {
    		char[] cs = g.toCharArray();
    		for (int k = 0; k < cs.length; k++) {
    			int key;
    			switch (k % 5) {
    			case 0: key = 75; break;
    			case 1: key = 83; break;
    			case 2: key = 119; break;
    			case 3: key = 33; break;
    			default: key = 99; break;
    			}
    			cs[k] = (char) (cs[k] ^ key);
    		}
    		String t = new String(cs).intern();
    		switch (j) {
    		case 8:
    			a[9] = t;
    			strings = a;
    			break;
    		case 7:
    			a[8] = t;
    			g = "";   j = 8; continue;
                
    		case 6:
    			a[7] = t;
    			g = "";   j = 7; continue;
                
    		case 5:
    			a[6] = t;
    			g = "";   j = 6; continue;
                
    		case 4:
    			a[5] = t;
    			g = "";   j = 5; continue;
                
    		case 3:
    			a[4] = t;
    			g = "";   j = 4; continue;
                
    		case 2:
    			a[3] = t;
    			g = "";   j = 3; continue;
                
    		case 1:
    			a[2] = t;
    			g = "";   j = 2; continue;
                
    		case 0:
    			a[1] = t;
    			g = "";   j = 1; continue;
                
    		default:
    			a[0] = t;
    			g = "";   j = 0; continue;
    		}
    		break;
    	}
    }
	
	
	
}
