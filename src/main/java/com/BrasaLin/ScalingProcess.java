/*
 * Holds the settings of a ProgressTask as public fields whose defaults are set in the constructor,
 * along with the inherited task state. remapGroups takes a map of CellAccumulator groups, rekeys
 * each by an integer read from a table column and turns its sums into averages.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

public class ScalingProcess extends ProgressTask
{	
	// Settings Group - A
	
	public int order;
	
	public int maxIterations;
	
	public double maxOffset;
	public double minOffset;
	
	public double gridSize;
	
	public int dimensions;
	
	public boolean useFlag;
	
	public String label;
	public double offset;
	
	// Settings Group - B
	
	public AnalysisProject geometry;
	/**
	 * This field hides the inherited enabled: the constructor sets this one to false and
	 * super.enabled to true.
	 */
	public boolean enabled;
	public double threshold;
	
	public double angle;
	public boolean invert;
	public double maxDistance;
	public double minDistance;
	
	public boolean flagL;
	public int mode;
	
	public boolean flagN;
	public String nameO;
	public String nameP;
	public String nameQ;
	public String nameR;
	public String nameS;

	
	private static final String[] strings = {
	decode(""), decode(""),
};
	
	// Strings are stored XOR-masked with a repeating five-character key
	
	private static String decode (String s)
	{
		char[] chars = s.toCharArray();
		
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			
			switch (i % 5)
			{
				case 0: key = 84; break;
				case 1: key = 25; break;
				case 2: key = 5; break;
				case 3: key = 64; break;
				default: key = 37; break;
				
			} // switch
			
			chars[i] = (char)(chars[i] ^ key);
			
		} // for
		
		return new String(chars).intern();
		
	} // done decode
	
	// Constructor
	
	public ScalingProcess ()
	{
		order = 2;
		
		maxIterations = 10;
		
		maxOffset = 12000;
		minOffset = 0;
		
		gridSize = 1000;
		
		dimensions = 3;
		useFlag = false;
		label = strings[0];
		
		offset = 0.0;
		
		enabled = false;
		threshold = 0.0;
		
		// Math.PI * 0.25 is 45 degrees in radians, about 0.785.
		angle = Math.PI * 0.25;		
		invert = false;
		
		maxDistance = 20000;
		minDistance = 200;
		
		flagL = false;
		mode = 1;
		
		flagN = false;
		nameO = "";
		nameP = "";
		nameQ = "";
		nameR = "";
		nameS = "";
		
		paused = false;
		
		cancelled = true;
		logLimit = 512;
		super.enabled = true;
		taskName = strings[1];
		
		super.modified = false;
		
	} // done with constructor
	
	// Re-keys each group by the value found in the given column and turns its sums into averages
	
	protected HashMap_Integers<CellAccumulator> remapGroups (Table_Abstract table, String columnName, HashMap_Integers<CellAccumulator> groups)
	{
		try
		{
			HashMap_Integers<CellAccumulator> result = new HashMap_Integers<> ();
			
			int column = table.column_indexOfColumn(columnName);
			
			// The groups are changed in place, so the input map's objects are altered too and a
			// second call on them would divide the sums again.
			for (CellAccumulator group : (ArrayList<CellAccumulator>)(ArrayList)groups.getValues())
			{
				// The old key is used as the row index and replaced by that row's value; for
				// example a group with key 4, count 2, sum 10 and sumSecondary 6 gets the integer
				// in row 4, sum 5, sumSecondary 3 and result 5.
				group.key = table.getInt(group.key, column);
				group.sum /= group.count;
				group.sumSecondary /= group.count;
				group.result = group.sum;
				
				result.put(group, group.key);
				
			} // for
			
			return result;
			
		} // try
		catch (Exception e) { ExceptionMonitor.add (e); }
		
		// Reached only when an exception was reported, so callers receive null instead of a partly
		// built map.
		return null;
		
	} // done remapGroups
	
	// Main Function
	
	@Override
	public boolean execute (IProgressMonitor logProgress)
	{
		return false;
		
	} // done run
}
