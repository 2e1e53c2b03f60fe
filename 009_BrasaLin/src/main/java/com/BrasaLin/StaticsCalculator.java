/*
 * Computes a per-row time correction for the primary and secondary tables held by an AppSettings
 * object, by tracing a vertical path through stacked layer groups. applyCorrections is the main
 * entry point. It first fills a datum-elevation column according to elevationMode. It then writes
 * a travel time into the correction column for every row and fills a depth column according to
 * depthMode. Next it adds a depth term while accumulating a running mean, and finally applies
 * normalization. The column indices come from loadColumns and the per-row values from loadRow,
 * both held in shared fields. So loadColumns must run for a table before loadRow, and loadRow must
 * run for a row before computeTravelTime or computeReverseTime uses it. Column names and message
 * templates come from a static table of strings built once at class load.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.PolygonUsage;
import com.SoldeBex.Shared.Range_Double;

public class StaticsCalculator 
{
	/**
	 * Name of the float column that initCorrectionColumn appends and fillDelayColumn fills with
	 * travel times. computeStatistics, removeMean and shiftColumn then adjust it in place.
	 * loadColumns resolves correctionIndex from this name on every pass.
	 */
	public String correctionColumn = "";
	/**
	 * Read by loadColumns to decide whether group 0's velocity column is replaced by an
	 * alternative column. The alternative is used only when that column exists in the table.
	 */
	public AnisotropyMode anisotropy = AnisotropyMode.Normal;
	
	/**
	 * In-memory table with one text column and two double columns. buildLayerTable fills it with a
	 * surface row followed by one row per group except the last.
	 */
	public Table_Abstract layerTable = new Table_Memory();
	/**
	 * In-memory table listing each group's name and the bounds of its velocity range.
	 * buildSummaryTable rebuilds it.
	 */
	public Table_Abstract summaryTable = new Table_Memory();
	/**
	 * Selects how applyCorrections fills the elevation column named by lookupStrings[5]. The
	 * choices are a fixed value, surface minus a fixed depth, a clipped surface, or a group
	 * boundary optionally clipped.
	 */
	public ElevationMode elevationMode = ElevationMode.FixedElevation;
	public double fixedElevation = 0.0;
	/**
	 * Subtracted from the surface elevation of each row by applyFixedDepth. For example, a surface
	 * of 120 and a fixedDepth of 5 give 115.
	 */
	public double fixedDepth = 0.0;
	/**
	 * Counted from 1. copyDeepestElevation reads the elevation column of group layerNumber - 1, so
	 * a value of 3 copies group 2's column.
	 */
	public int layerNumber = 0;	
	public boolean hasOffset = false;
	/**
	 * Upper bound given to clipColumn by applyUpperLimit, raised to at least 1.0. upperOffset is
	 * subtracted from the column afterwards.
	 */
	public double upperLimit = 2000.0;
	public double upperOffset = 0.0;
	/**
	 * Upper bound given to clipColumn by applyLowerLimit, raised to at least 1.0. lowerOffset,
	 * 1000 by default, is subtracted from the column after clipping.
	 */
	public double lowerLimit = 2000.0;
	public double lowerOffset = 1000.0;
	public DepthMode depthMode = DepthMode.FixedElevation;
	/**
	 * Written into the depth column of every row by fillOffsetColumn when depthMode is
	 * FixedElevation.
	 */
	public double fixedDepthValue = 0.0;
	/**
	 * Subtracted from the surface elevation by fillDepthColumn. For example, a surface of 100 and
	 * an offset of 3 give a depth value of 97.
	 */
	public double referenceOffset = 0.0;
	/**
	 * When above 3.0, applyCorrections passes it to clipColumn as the upper bound for the depth
	 * column. describeDepth includes it in its text only when it is 5.0 or more.
	 */
	public double thresholdValue = 0.0;
	/**
	 * Divisor of the depth-minus-elevation term in computeStatistics. With the default 1000 the
	 * term equals the plain difference: depth 95 and elevation 100 give 1000 * (-5) / 1000 = -5.
	 */
	public double unitScale = 1000.0;
	public NormalizationMode normalization = NormalizationMode.None;
	public String tieColumnName = "";
	/**
	 * Running sum of the corrections of unmasked rows. computeStatistics adds to it across both
	 * tables, and applyCorrections resets it before the pass that uses it.
	 */
	public double weightedSum = 0.0;
	/**
	 * Count of rows added to weightedSum. It starts at a tiny positive value rather than zero, so
	 * weightedSum / weightTotal stays defined even when no row was counted.
	 */
	public double weightTotal = 1E-20;
	/**
	 * Mean correction computed by applyCorrections. removeMean subtracts it, and it also sets the
	 * shift used when tying to another column.
	 */
	public double meanOffset = 0.0;

	/**
	 * Column indices resolved by loadColumns for the current table. shiftColumn and biasColumn
	 * hold -9999 when their optional column is absent, and loadRow tests for a negative value to
	 * skip them.
	 */
	protected int topColumn;
	protected int bottomColumn;
	/**
	 * Indexed by group number in loadColumns and loadRow. A settings object with more than 20
	 * groups therefore ends in an ArrayIndexOutOfBoundsException.
	 */
	protected int elevationColumns[] = new int[20];
	protected int velocityColumns[] = new int[20];
	protected int biasColumn;
	protected int shiftColumn;
	protected int correctionIndex;
	protected int elevationColumn;
	protected int depthColumn;
	/**
	 * Values for the current row, filled by loadRow. layerElevations[i] is the elevation of the
	 * top of group i, where index 0 is the surface. layerVelocities[i] is the velocity inside
	 * group i.
	 */
	protected double topElevation;
	protected double bottomElevation;
	protected double layerElevations[] = new double[20];
	protected double layerVelocities[] = new double[20];
	/**
	 * Depths from 0 in sampleSpacing steps, prepared by loadColumns. sampleVelocities holds the
	 * matching velocities, recomputed for each row by the uphole model in loadRow.
	 */
	protected float [] sampleDepths;
	protected float [] sampleVelocities;
	/**
	 * Bias read from the optional bias column and clamped to 0 or more. loadRow subtracts it from
	 * the surface to get layerTop.
	 */
	protected double baseShift;
	/**
	 * Shift read from the optional shift column and clamped to 0 or more. The travel-time methods
	 * act on it only when it is at least 1.0.
	 */
	protected double surfaceShift;
	/**
	 * Taken from ProjectSession at the start of applyCorrections. It times the stretch between
	 * layerTop and the shifted surface, so it must be set before fillDelayColumn runs.
	 */
	protected double referenceVelocity;
	/**
	 * Elevation where the traced path starts: the surface minus baseShift. For example, a surface
	 * of 100 and a bias of 2 give 98.
	 */
	protected double layerTop;
	protected double currentElevation;
	protected double currentDepth;
	protected int layerCount;
	protected int rowCount;
	
	AppSettings settings;
	/**
	 * Set by loadColumns when the first group is an uphole survey. While non-null,
	 * computeTravelTime integrates the first group sample by sample instead of using one velocity.
	 */
	UpholeModel upholeModel;
	/**
	 * Depth step of the sample grid. loadColumns uses it both for the grid size and for the depths
	 * written into sampleDepths.
	 */
	float sampleSpacing = 0.5f;
	
	/**
	 * Column names, labels and format templates used throughout the class. They are indexed by
	 * position and filled once by the static block.
	 */
	private static final String [] lookupStrings;
	
	/**
	 * Builds each of the 31 entries the same way. Every character is XORed with a key chosen by
	 * its position modulo 5, cycling through 107, 43, 123, 1 and 71. The result is interned, so
	 * equal entries share one instance.
	 */
	static
	{
		String S="";

		char[] chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		
		// The array is sized here, after the first string has been built. Entry 0 is stored only
		// once the array exists.
		lookupStrings = new String[31];
		lookupStrings[0] = S;
		
		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[1] = S;
		
		
		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[2] = S;
		
		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[3] = S;
		
		
		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[4] = S;
		
		
		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[5] = S;
		
		
		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[6] = S;
		
		
		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[7] = S;
		
		
		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[8] = S;
		
				
		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[9] = S;
		
		
		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[10] = S;
		
		
		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[11] = S;
		

		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[12] = S;
		
		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[13] = S;
		

		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[14] = S;
		

		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[15] = S;
		
		
		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[16] = S;
		
		
		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[17] = S;
		
		
		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[18] = S;

		
		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[19] = S;

		
		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[20] = S;

		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[21] = S;

		
		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[22] = S;

		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[23] = S;
		
		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[24] = S;
		
		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[25] = S;
		
		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[26] = S;

		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[27] = S;
		
		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[28] = S;
		
		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[29] = S;
		
		S = "";
		
		chars = S.toCharArray();
		for (int x=0, y=chars.length; x<y; x++) 
		{
			switch (x%5)
			{
				case 0:
					chars[x]^=107;
					break;
				case 1:
					chars[x]^=43;
					break;
				case 2:
					chars[x]^=123;
					break;
				case 3:
					chars[x]^=1;
					break;
				default:
					chars[x]^=71;
					break;
			}
		}
		S = new String(chars).intern();
		
		lookupStrings[30] = S;
		

	}
	
	/**
	 * Returns a text for the current elevation mode, starting from the mode's Description. Fixed
	 * modes append entry 0 and the number. LayerSurface and Surface replace the text with a
	 * String.format of entries 1, 2 or 3. On any exception the error is recorded and entry 4 is
	 * returned instead.
	 */
	public String describeMode() 
	{
		try
		{
			String elevationModeStatement;
			elevationModeStatement = elevationMode.Description;
			
			
			if (elevationMode == ElevationMode.FixedElevation)
			{
				elevationModeStatement += lookupStrings[0] + Double.toString(fixedElevation);
			}
			else if (elevationMode == ElevationMode.FixedDepth)
			{
				elevationModeStatement += lookupStrings[0] + Double.toString(fixedDepth);
			}
			else if (elevationMode == ElevationMode.LayerSurface)
			{
				if (hasOffset)
				{				
					// The limit and offset are cast to float before formatting, so they print at
					// float precision.
					elevationModeStatement = String.format(lookupStrings[3], elevationMode.Description, layerNumber, (float)upperLimit, (float)upperOffset);
					
				}
				else
				{
	   			   elevationModeStatement = String.format(lookupStrings[1], elevationMode.Description, layerNumber);
				}
			}
			else if (elevationMode == ElevationMode.Surface)
			{
				elevationModeStatement = String.format(lookupStrings[2], elevationMode.Description, (float)lowerLimit, (float)lowerOffset);
			}
			
			return elevationModeStatement;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			return lookupStrings[4];
		}
	}
	
	/**
	 * Formats unitScale as a float through template 22. If formatting throws, the error is
	 * recorded and entry 23 is returned.
	 */
	public String describeScale() 
	{
	   try
	   {
		   String result;
		   
		   result = String.format(lookupStrings[22], (float)unitScale);
		   return result;
	   }
	   catch (Exception ex)
	   {
		   ExceptionMonitor.add(ex);
		   return lookupStrings[23];
	   }
	}
	
	/**
	 * Returns a text for the current depth mode. For FixedDepth, thresholdValue below 5.0 selects
	 * the suffix in entry 8. Otherwise entry 9 and the threshold are appended. Any other mode
	 * returns only the Description.
	 */
	public String describeDepth() 
	{
		try
		{
			String depthModeStatement;
			depthModeStatement = depthMode.Description;
			
			if (depthMode == DepthMode.FixedElevation)
			{
				depthModeStatement += lookupStrings[0] + Double.toString (fixedDepthValue);
			}
			else if (depthMode == DepthMode.FixedDepth)
			{
				if (thresholdValue < 5.0)
				{
					depthModeStatement += lookupStrings[0] + Double.toString (referenceOffset) + lookupStrings[8];
				}
				else
				{
					depthModeStatement += lookupStrings[0] + Double.toString (referenceOffset) + lookupStrings[9] + Double.toString (thresholdValue);
				}
			}
			
			return depthModeStatement;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			return lookupStrings[7];
		}
	}
	
	/**
	 * Defines the columns of both report tables before building them, because the build methods
	 * look those columns up by name. Exceptions are recorded and not rethrown, so a failure here
	 * leaves a partly filled object.
	 */
	public StaticsCalculator (AppSettings settings)
	{		
		try
		{
			this.settings = settings;
			layerTable.column_append(lookupStrings[12], DataType.Text);
			layerTable.column_append(lookupStrings[11], DataType.Double);
			layerTable.column_append(lookupStrings[13], DataType.Double);

			summaryTable.column_append(lookupStrings[30], DataType.Text);
			summaryTable.column_append(lookupStrings[28], DataType.Double);
			summaryTable.column_append(lookupStrings[29], DataType.Double);

			buildLayerTable();
			buildSummaryTable();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	public AppSettings getSurvey()
	{
		return this.settings;
	}
	
	/**
	 * Clears the summary table, then appends one row per group holding the group's name. Velocity
	 * bounds are written only when the group's velocity range reports itself valid, so other rows
	 * keep those cells unset.
	 */
	public void buildSummaryTable()
	{
		try
		{
			int layerCount = settings.getGroupCount();
			
			int layerIndex = summaryTable.column_indexOfColumn(lookupStrings[30]);
			int velocityMinIndex = summaryTable.column_indexOfColumn(lookupStrings[28]);
			int velocityMaxIndex = summaryTable.column_indexOfColumn(lookupStrings[29]);
			
			summaryTable.row_clear(true);

	               for (int index = 0; index < layerCount; index++)
	               {

	                      int rowIndex = summaryTable.row_increment();
	                      GroupModel layer = settings.getGroup(index);
	                      String layerName = layer.getName();
	                      summaryTable.putString(rowIndex, layerIndex, layerName);

	                      Range_Double valueRange = layer.getAttribute(GroupKey.Velocity).getRange();
	               
	                      if (valueRange.rangeValid())
	                      {
	                    	  summaryTable.putDouble(rowIndex, velocityMinIndex, valueRange.rangeMin());
	                    	  summaryTable.putDouble(rowIndex, velocityMaxIndex, valueRange.rangeMax());
	                      }
	               }

	        }
	        catch (Exception ex)
	        {
	        	ExceptionMonitor.add(ex);
	        }
	}
	
	/**
	 * The loop runs from -1 to groupCount - 2. The first row takes its label from entry 10 and its
	 * range from the surface range. Each later row holds group index's elevation range. With 3
	 * groups the rows are surface, group 0 and group 1. With no groups the table stays empty.
	 */
	public void buildLayerTable()
	{
		try
		{
			int layerCount = settings.getGroupCount();
			
			int layerIndex = layerTable.column_indexOfColumn(lookupStrings[12]);
			int minimumIndex = layerTable.column_indexOfColumn(lookupStrings[11]);
			int maximumIndex = layerTable.column_indexOfColumn(lookupStrings[13]);
			
			layerTable.row_clear(true);

	               for (int index = -1; index < layerCount - 1; index++)
	               {

	                      int rowIndex = layerTable.row_increment();
	                      Range_Double valueRange;

	                      if (index == -1)
	                      {
	                    	  layerTable.putString(rowIndex, layerIndex, lookupStrings[10]);
	                    	  valueRange = settings.getSurfaceRange();
	                      }
	                      else
	                      {
	                         GroupModel layer = settings.getGroup(index);
	                         String layerName = layer.getName();
	                         layerTable.putString(rowIndex, layerIndex, layerName);

	                         valueRange = layer.getAttribute(GroupKey.Elevation).getRange();
	                      }

	                      layerTable.putDouble(rowIndex, minimumIndex, valueRange.rangeMin());
	                      layerTable.putDouble(rowIndex, maximumIndex, valueRange.rangeMax());
	               }

	        }
	        catch (Exception ex)
	        {
	        	ExceptionMonitor.add(ex);
	        }
	}
	
	/**
	 * Resolves every column index needed by loadRow and the correction methods. When the first
	 * group is an uphole survey, it also prepares the depth grid. It must be called again whenever
	 * the table changes, because all indices are stored in shared fields.
	 */
	protected void loadColumns(Table_Abstract table) throws Exception
	{
		try
		{
			int groupCount = settings.getGroupCount();
			GroupModel layer;
	 			 
			if (groupCount > 0)
			{
				layer = settings.getGroup(0);
				
				if (layer.getShotType() == ShotType.UpholeSurvey)
				{
					upholeModel = layer.getUpholeModel();
					
					// An uphole survey group without a model is an error. The exception leaves
					// through the catch below, which records it and rethrows.
					if (upholeModel == null)
					{
						throw new Exception(lookupStrings[21]);
					}
					
					double visibleInterval = upholeModel.getMaxDepth();
					double sampleLogInterval = upholeModel.getSampleInterval();

					// A sample interval of zero or less makes the model resample at a 0.5 step
					// over its full depth before the grid is built.
					if (sampleLogInterval <= 0.0)
					{
					   upholeModel.resample(0.5, visibleInterval);
					}

					// The grid covers 0 to the maximum depth inclusive. For example, a depth of 10
					// with a 0.5 spacing gives (int)(20) + 1 = 21 samples at 0.0, 0.5, … 10.0.
					int sampleWidth = (int)(visibleInterval / sampleSpacing) + 1;

					// The arrays are reallocated only when missing or of the wrong length. That
					// lets them be reused across tables and rows with the same model depth.
					if (sampleDepths == null || sampleVelocities == null)
					{
						sampleDepths = new float [sampleWidth];
						sampleVelocities = new float [sampleWidth];
					}

					if (sampleDepths.length != sampleWidth || sampleVelocities.length != sampleWidth)
					{
						sampleDepths = new float [sampleWidth];
						sampleVelocities = new float [sampleWidth];
					}

					float sampleDepth = 0.0f;
	
					for (int sampleNumber = 0; sampleNumber < sampleWidth; sampleNumber++)
					{
						sampleDepths[sampleNumber] = sampleDepth;
						sampleDepth += sampleSpacing;
					}
				}
			}
	
			topColumn = table.column_indexOfColumn(lookupStrings[20]);
			bottomColumn = table.column_indexOfColumn(lookupStrings[16]);
			correctionIndex = table.column_indexOfColumn(correctionColumn);
			elevationColumn = table.column_indexOfColumn(lookupStrings[5]);
			depthColumn = table.column_indexOfColumn(lookupStrings[19]);
			shiftColumn = -9999;
			boolean columnExists = table.column_exists(lookupStrings[15]);
	
			if (columnExists)
			{ 
				shiftColumn = table.column_indexOfColumn(lookupStrings[15]);
			}

			shiftColumn = -9999;
			columnExists = table.column_exists(lookupStrings[15]);
	
			if (columnExists)
			{ 
				shiftColumn = table.column_indexOfColumn(lookupStrings[15]);
			}
	
			biasColumn = -9999;
			columnExists = table.column_exists(lookupStrings[18]);
		
			if (columnExists)
			{
				biasColumn = table.column_indexOfColumn(lookupStrings[18]);
			}
		
	
			// Group 0's top is the surface column from entry 6. Group n's top is the elevation
			// column of group n - 1. This gives the descending boundary list that findLayerIndex
			// and the travel-time methods rely on.
			for (int columnNumber = 0; columnNumber < groupCount; columnNumber++)
			{
				String elevationColumn;
	
				if (columnNumber == 0)
				{
					elevationColumn = lookupStrings[6];
				}
				else
				{
					elevationColumn = settings.getColumnName(columnNumber - 1, GroupKey.Elevation);
				}
	
				String velocityColumn = settings.getColumnName(columnNumber, GroupKey.Velocity);
			
				elevationColumns[columnNumber] = table.column_indexOfColumn(elevationColumn);
				velocityColumns[columnNumber] = table.column_indexOfColumn(velocityColumn);
			}
		
			// Only group 0's velocity is overridden, and only when the alternative column exists.
			// Otherwise the column chosen in the loop above stays in place.
			if (this.anisotropy == AnisotropyMode.AnisotropicFast)
			{
				String fastVelocityColumn = lookupStrings[17];
				boolean fastColumnExists = table.column_exists(fastVelocityColumn);
	
				if (fastColumnExists)
				{
					velocityColumns[0] = table.column_indexOfColumn(fastVelocityColumn);
				}
			}
			else if (this.anisotropy == AnisotropyMode.AnisotropicSlow)
			{
				String slowVelocityColumn = lookupStrings[14];
				boolean slowColumnExists = table.column_exists(slowVelocityColumn);
			
				if (slowColumnExists)
				{
					velocityColumns[0] = table.column_indexOfColumn(slowVelocityColumn);
				}
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
	 
	/**
	 * Copies one row into the shared fields: the top and bottom values, the boundary and velocity
	 * of each group, the current elevation and depth, and the optional shift and bias. Negative
	 * shift and bias values are clamped to zero. The method then derives layerTop and, with an
	 * uphole model, recomputes the sample velocities for this row.
	 */
	protected void loadRow(Table_Abstract table, int rowNumber) throws Exception
	{
		try
		{
			int groupCount = settings.getGroupCount();
			this.topElevation = table.getDouble(rowNumber, topColumn);
			this.bottomElevation = table.getDouble(rowNumber, bottomColumn);
				
			for (int groupNumber = 0; groupNumber < groupCount; groupNumber++)
			{
				this.layerElevations[groupNumber] = table.getDouble(rowNumber, elevationColumns[groupNumber]);
				this.layerVelocities[groupNumber] = table.getDouble(rowNumber, velocityColumns[groupNumber]);
			}
		
			this.currentElevation = table.getDouble(rowNumber, elevationColumn);
			this.currentDepth = table.getDouble(rowNumber, this.depthColumn);
		
			surfaceShift = 0.0;
		
			if (shiftColumn >= 0)
			{
				surfaceShift = table.getDouble(rowNumber, shiftColumn);
			}

			surfaceShift = Math.max(surfaceShift, 0.0);
		
			baseShift = 0.0;
		
			if (biasColumn >= 0)
			{
				baseShift = table.getDouble(rowNumber, biasColumn); 
			}

			baseShift = Math.max(baseShift, 0.0);
		
			surfaceShift = 0.0;
			
			if (shiftColumn >= 0)
			{
				surfaceShift = table.getDouble(rowNumber, shiftColumn);
			}

			surfaceShift = Math.max(surfaceShift, 0.0);
	
			// Subtracting the bias lowers the start point. For example, a surface of 100 and a
			// bias of 2 give a layerTop of 98.
			this.layerTop = this.layerElevations[0] - baseShift;
		
			if (upholeModel != null)
			{
				upholeModel.computeVelocities(topElevation, bottomElevation, layerElevations[0], sampleDepths, sampleVelocities);
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
	 
	/**
	 * Returns the group whose interval contains the elevation, assuming layerElevations decreases
	 * with index. With boundaries [100, 90, 70, 50]: 95 gives 0, 40 gives 3, and 80 gives 1. An
	 * elevation exactly on a boundary, such as 70, belongs to the group above it.
	 */
	protected int findLayerIndex(double elevation) throws Exception
	{
		try
		{
			int groupCount = settings.getGroupCount();
			int layerNumber = groupCount - 1;
			int startIndex = 1;
			
			// Consider the top elevation.
			
			if (elevation >= this.layerElevations[startIndex])
			{
				return 0;
			}
			
			// Consider the bottom elevation.
			
			if (elevation <= this.layerElevations[layerNumber])
			{
				 return layerNumber;
			}

			// Find elevation.
			
			int index;
	
			// Scans down from boundary 1. The first boundary at or below the elevation marks the
			// group just above that boundary.
			for (index = startIndex; index < groupCount; index++)
			{
				if (elevation >= this.layerElevations[index])
				{
					return index - 1;
				}
			}
			
			return layerNumber;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
	
	/**
	 * Returns minus the time, scaled by 1000, to travel from layerTop to the given elevation. Each
	 * group contributes the distance it covers divided by its velocity. For example, with
	 * boundaries [100, 90, 70], velocities [500, 1000, 2000], a start of 98 and a target of 60: 16
	 * + 20 + 5 gives -41.
	 */
	protected float computeTravelTime(double elevation) throws Exception
	{ 
		try
		{
			int lastIndex = settings.getGroupCount() - 1;
			double delay = 0.0;
			
			// A start at or below the deepest boundary skips the loop and uses only the last
			// velocity. The result is (elevation - layerTop), so it is negative when the target
			// lies below the start.
			if (this.layerTop <= this.layerElevations[lastIndex])
			{
				// Start lies at or below the deepest layer boundary.
				return (float)(1000.0 * (elevation - this.layerTop) / this.layerVelocities[lastIndex]);
			}
					
			double currentPosition = this.layerTop;
			float staticInterval = 0.0f;
		
			// Shifts below 1.0 are ignored. Otherwise the stretch from layerTop down to the
			// surface minus the shift is timed with referenceVelocity. That time is kept apart in
			// staticInterval and added at the end.
			if (this.surfaceShift >= 1.0)
			{ 
				// Shift at surface.
				double topPosition = this.layerElevations[0] - this.surfaceShift;
		
				if (currentPosition > topPosition)
				{
					staticInterval = (float)(1000.0 * (currentPosition - topPosition) / referenceVelocity);
					currentPosition = topPosition;
				}
			}
		
			int layerIndex = 1;
							
			for (; layerIndex <= lastIndex; layerIndex++)
			{
				// With an uphole model, the first group is crossed sample by sample. Each sample
				// lying strictly between the current position and boundary 1 adds its interval
				// timed with that sample's velocity.
				if (upholeModel != null && layerIndex == 1)
				{
					int lastSample = -1;

					// Step through the uphole samples above the layer boundary.
					if (currentPosition > this.layerElevations[layerIndex])
					{
						for (int sampleNumber = 0; sampleNumber < sampleDepths.length; sampleNumber++)
						{
							double sampleElevation = this.layerElevations[0] - sampleDepths[sampleNumber];
							double sampleVelocity = sampleVelocities[sampleNumber];
						
							if (currentPosition > sampleElevation && sampleElevation > this.layerElevations[layerIndex])
							{
								double deltaElevation = 1000.0 * (currentPosition - sampleElevation);
								delay += deltaElevation / sampleVelocity;
								currentPosition = sampleElevation;
								lastSample = sampleNumber;
							}
						}
					}
						
					// The final gap between the last sample used and the boundary reuses that
					// sample's velocity. When no sample fell in the interval, the position is left
					// unchanged, and the next boundary's step measures from it.
					if (currentPosition > this.layerElevations[layerIndex] && lastSample >= 0)
					{
						// Snap to layer boundary using the last sample's velocity.
						double deltaElevation = 1000.0 * (currentPosition - this.layerElevations[layerIndex]);
						delay += deltaElevation / sampleVelocities[lastSample];	
						currentPosition = this.layerElevations[layerIndex];
					}
				}
				else
				{
					// Treat the layer above this boundary as having a constant velocity.
					if (currentPosition > this.layerElevations[layerIndex])
					{
						// Constant-velocity step: the distance down to boundary layerIndex is
						// timed with the velocity of the group above that boundary, index
						// layerIndex - 1.
						double deltaElevation = 1000.0 * (currentPosition - this.layerElevations[layerIndex]);
						delay += deltaElevation / this.layerVelocities[layerIndex - 1];
						currentPosition = this.layerElevations[layerIndex];
					}
				}
			}
		
			// Apply computed delay for last layer.
			return -(float) (staticInterval + delay + 1000.0 * (this.layerElevations[lastIndex] - elevation) / this.layerVelocities[lastIndex]);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	/**
	 * Times the path from layerTop to the elevation through the groups between them, using
	 * findLayerIndex to find the start and end groups. When surfaceShift is at least 1.0, it first
	 * times the shift stretch and overwrites layerTop with the shifted surface. loadRow must
	 * therefore run again before that row is reused.
	 */
	protected float computeReverseTime(double elevation) throws Exception
	{
		try
		{
			float delay = 0.0f;
		
			if (this.surfaceShift >= 1.0)
			{
				// Shift at surface.
				double topPosition = this.layerElevations[0] - this.surfaceShift;
		
				if (this.layerTop > topPosition)
				{
					delay = (float)(1000.0 * (this.layerTop - topPosition) / this.referenceVelocity);
				}
				else
				{
					// When layerTop already lies below the shifted surface, the difference is
					// negative and is timed with group 0's velocity.
					delay = (float)(1000.0 * (this.layerTop - topPosition) / this.layerVelocities[0]);
				}

				this.layerTop = topPosition;
			}
		
			int topIndex = findLayerIndex(this.layerTop);
			int bottomIndex = findLayerIndex(elevation);
		
			// Start and end in the same group: a single segment timed with that group's velocity.
			if (topIndex == bottomIndex)
			{
				// Ray ends in the same layer where it starts.
				return (float)(1000.0 * (elevation - this.layerTop) / this.layerVelocities[bottomIndex]);
			}
			
			double deltaElevation;
			int layerIndex;	
			float topDelay;
			float bottomDelay;
			float intervalDelay = 0.0f;
		
			// The start group lies deeper than the end group, so the path runs upward. It sums the
			// partial top segment, the partial bottom segment and every full group strictly
			// between them, and returns the total as a positive value.
			if (topIndex > bottomIndex)
			{
				topDelay = (float)(1000.0 * (this.layerElevations[topIndex] - this.layerTop) / this.layerVelocities[topIndex]);
				bottomDelay = (float)(1000.0 * (elevation - this.layerElevations[bottomIndex + 1]) / this.layerVelocities[bottomIndex]);
		
				// Noninclusive.
				for (layerIndex = bottomIndex + 1; layerIndex < topIndex; layerIndex++)
				{
					deltaElevation = this.layerElevations[layerIndex] - this.layerElevations[layerIndex + 1];
					intervalDelay += (float)(1000.0 * deltaElevation / this.layerVelocities[layerIndex]);
				}
		
				return intervalDelay + topDelay + bottomDelay;
			}
			
			// Downward path: the same three parts, with the partial segments measured from the
			// other side of each group. The total, plus the shift delay, is returned negated.
			bottomDelay = (float)(1000.0 * (this.layerElevations[bottomIndex] - elevation) / this.layerVelocities[bottomIndex]);
			topDelay = (float)(1000.0 * (this.layerTop - this.layerElevations[topIndex + 1]) / this.layerVelocities[topIndex]);
				
			// Noninclusive.
			for (layerIndex = topIndex + 1; layerIndex < bottomIndex; layerIndex++)
			{
				deltaElevation = this.layerElevations[layerIndex] - this.layerElevations[layerIndex + 1];
				intervalDelay += (float)(1000.0 * deltaElevation / this.layerVelocities[layerIndex]);
			}
			
			return -(intervalDelay + topDelay + bottomDelay + delay);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
	
	/**
	 * Runs the whole correction pass. It works on the secondary table before the primary in most
	 * steps, and notifies listeners after each shared column changes. The order matters:
	 * elevations feed the travel times, depths feed computeStatistics, and the mean computed there
	 * feeds normalization.
	 */
	public void applyCorrections()  throws Exception
	{
		try
		{
			ProjectSession session = ProjectSession.getInstance();
			
			referenceVelocity = session.getReferenceVelocity();
			// Both the depth and elevation columns start from this marker value before the chosen
			// modes write them.
			final double depthPlaceholder = -999999.0;
			
			settings.fillColumn(lookupStrings[19], depthPlaceholder);
			settings.fillColumn(lookupStrings[5], depthPlaceholder);
			
			// Creates the correction column in both tables, zeroed, so later steps can resolve it
			// by name.
			initCorrectionColumn(settings.getSecondaryTable());
			initCorrectionColumn(settings.getPrimaryTable());
			
			if (elevationMode == ElevationMode.FixedDepth)
			{ 
				// Use a fixed depth from surface elevation.
				applyFixedDepth(settings.getSecondaryTable());
				applyFixedDepth(settings.getPrimaryTable());
			}
			else if (elevationMode == ElevationMode.Surface)
			{ 
				applyLowerLimit();
			}
			else if (elevationMode == ElevationMode.LayerSurface)
			{ 
				if (hasOffset == false)
				{
					copyDeepestElevation(settings.getSecondaryTable());
					copyDeepestElevation(settings.getPrimaryTable());
				}
				else
				{ 
					// Apply a limit.
					applyUpperLimit();
				} 
			}
			else
			{ 
				// Use a fixed elevation.
				settings.fillColumn(lookupStrings[5], fixedElevation);
			}

			settings.getColumnNotifier().columnChanged(settings.getPrimaryTable(), lookupStrings[5]);
			settings.getColumnNotifier().columnChanged(settings.getSecondaryTable(), lookupStrings[5]);
			
			// Writes the raw travel time into the correction column. This uses referenceVelocity,
			// set above.
			fillDelayColumn(settings.getPrimaryTable());
			fillDelayColumn(settings.getSecondaryTable());

			// Reset the running sums used for the mean.
	
			weightedSum = 0.0;
			// The running sums must start over here, because computeStatistics adds both tables
			// into them.
			weightTotal = 1E-40;
	
			if (depthMode == DepthMode.FixedElevation)
			{				
				// Use an elevation as depth.

				fillOffsetColumn(settings.getSecondaryTable());
				fillOffsetColumn(settings.getPrimaryTable());
			}
			else
			{		
				 // Use an offset from elevation as depth.
	
				fillDepthColumn(settings.getSecondaryTable());
				fillDepthColumn(settings.getPrimaryTable());
			 
				// Thresholds of 3.0 or less leave the depth column unclipped.
				if (thresholdValue > 3.0)
				{
				   settings.clipColumn(lookupStrings[19], -9.9999999E7, thresholdValue, PolygonUsage.NotUsed);
				}
			}

			settings.getColumnNotifier().columnChanged(settings.getPrimaryTable(), lookupStrings[19]);
			settings.getColumnNotifier().columnChanged(settings.getSecondaryTable(), lookupStrings[19]);
			 
			computeStatistics(settings.getSecondaryTable());
			computeStatistics(settings.getPrimaryTable());

			meanOffset = weightedSum / weightTotal;

			// ZeroMean subtracts meanOffset from every correction. TieToAnother applies only when
			// the primary table has the tie column, and then shifts both tables by the value
			// settings reports for that column minus the mean. For example, a tie value of 12.5
			// and a mean of 10 add 2.5 to each correction.
			if (normalization == NormalizationMode.ZeroMean)
			{
				removeMean(settings.getSecondaryTable());
				removeMean(settings.getPrimaryTable());
			}
			else if (normalization == NormalizationMode.TieToAnother && settings.getPrimaryTable().column_exists (tieColumnName))
			{
				double fixedAmount = settings.getColumnValue(tieColumnName, -1e20, +1e20) - meanOffset;
				shiftColumn(settings.getPrimaryTable(), (float)fixedAmount);
				shiftColumn(settings.getSecondaryTable(), (float)fixedAmount);
			}

			settings.getColumnNotifier().columnChanged(settings.getSecondaryTable(), correctionColumn);
			settings.getColumnNotifier().columnChanged(settings.getPrimaryTable(), correctionColumn);
		 }
		 catch (Exception ex)
		 {
			 ExceptionMonitor.add(ex);
			 throw ex;
		 }
	}
	
	/**
	 * Appends a float velocity column computed as 1000 * |elevation - depth column| / |correction
	 * + depth value|. For example, 100 and 90 with a correction of -15 and a depth of 5 give 1000
	 * * 10 / 10 = 1000. A zero denominator gives infinity or NaN under float rules rather than
	 * throwing. Errors are recorded and not rethrown.
	 */
	protected void addVelocityColumn(Table_Abstract table) 
	{
		try
		{
			int depthIndex = table.column_indexOfColumn(lookupStrings[24]);
			int staticIndex = table.column_indexOfColumn(correctionColumn);
			int elevationIndex = table.column_indexOfColumn(lookupStrings[5]);
			int depthApproximationIndex = table.column_indexOfColumn(lookupStrings[19]);
			int velocityIndex = table.column_append (lookupStrings[25], DataType.Float);
		
			for (int rowIndex = 0; rowIndex < table.row_count(); rowIndex++)
			{
				float depthValue = table.getFloat(rowIndex, depthIndex);
				float staticValue = table.getFloat(rowIndex, staticIndex);
				float elevationValue = table.getFloat(rowIndex, elevationIndex);
				float depthApproximationValue = table.getFloat(rowIndex, depthApproximationIndex);
				float shotDepth = Math.abs(staticValue + depthValue);
				final float secondsToMilliseconds = 1000.0f;
				float velocityValue = secondsToMilliseconds * Math.abs(elevationValue - depthApproximationValue) / shotDepth;
		
				table.putFloat(rowIndex, velocityIndex, velocityValue);
			}

		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
 
	/**
	 * Depth mode FixedElevation: writes fixedDepthValue into the depth column of every row.
	 * loadColumns runs first only to resolve depthColumn for this table.
	 */
	public void fillOffsetColumn(Table_Abstract table) throws Exception
	{
		try
		{
			loadColumns(table);
	 			 
			for (int rowIndex = 0; rowIndex < table.row_count(); rowIndex++)
			{
				table.putDouble(rowIndex, this.depthColumn, this.fixedDepthValue);
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
 
	/**
	 * Depth mode FixedDepth: for each row, the surface elevation minus referenceOffset becomes the
	 * depth. loadRow runs first so that the surface column index and the row's other fields are
	 * current.
	 */
	public void fillDepthColumn(Table_Abstract table) throws Exception
	{
		try
		{
			loadColumns(table);
		
			for (int rowIndex = 0; rowIndex < table.row_count(); rowIndex++)
			{
				loadRow(table, rowIndex);

				double elevationValue = table.getDouble(rowIndex, this.elevationColumns[0]);
				this.currentDepth = elevationValue - this.referenceOffset;

				table.putDouble(rowIndex, depthColumn, this.currentDepth);
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
	    	throw ex;
		}
	}
 
	/**
	 * For each row, adds 1000 * (depth - elevation) / unitScale to the correction and writes it
	 * back. Rows whose mask column reads false are also added to weightedSum and weightTotal.
	 * Those sums are not reset here, so repeated calls accumulate into the same mean.
	 */
	public void computeStatistics(Table_Abstract table) throws Exception
	{
	   try
	   {
		   loadColumns(table);

		   float maximum = -1000000.0f;
		   float minimum =  1000000.0f;
		   int maskedValueCount = 0;
		        
		   int maskIndex = table.column_indexOfColumn(lookupStrings[26]);

		   for (int rowIndex = 0; rowIndex < table.row_count(); rowIndex++)
	       {
			   loadRow(table, rowIndex);

			   // Example: a depth of 95, an elevation of 100 and a unitScale of 1000 give -5,
			   // which is added to the stored travel time.
			   double depthValue = 1000.0 * (this.currentDepth - this.currentElevation) / this.unitScale;
			   float staticShiftValue = table.getFloat(rowIndex, this.correctionIndex) + (float)depthValue;

			   if (!table.getBool(rowIndex, maskIndex))
			   {
				   this.weightedSum += (double)staticShiftValue;
				   this.weightTotal++;
			   }
			   
			   table.putFloat(rowIndex, this.correctionIndex, staticShiftValue);
	       }
		   
		   String output = String.format(lookupStrings[27], minimum, maximum, maskedValueCount);
	       System.out.println(output);
	   }
	   
	   catch (Exception ex)
	   {
		   ExceptionMonitor.add(ex);
		   throw ex;
	   }
	}
 
	/**
	 * Adds the same amount to the correction of every row, after loadColumns has resolved
	 * correctionIndex for this table.
	 */
	public void shiftColumn(Table_Abstract table, float value) throws Exception
	{
		try
		{
			loadColumns(table);
		
			for (int rowIndex = 0; rowIndex < table.row_count(); rowIndex++)
			{
				float staticShiftValue = table.getFloat(rowIndex, correctionIndex) + value;
				table.putFloat(rowIndex, correctionIndex, staticShiftValue);
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		    throw ex;
		}
	}
 
	/**
	 * Subtracts meanOffset, cast to float, from every correction. applyCorrections must have
	 * computed the mean first.
	 */
	public void removeMean(Table_Abstract table) throws Exception
	{
		try
		{
			loadColumns(table);
		
			for (int rowIndex = 0; rowIndex < table.row_count(); rowIndex++)
			{
				float staticShiftValue = table.getFloat(rowIndex, correctionIndex) - (float)meanOffset;
				table.putFloat(rowIndex, correctionIndex, staticShiftValue);
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		    throw ex;
		}
	}
	
	/**
	 * LayerSurface with an offset: copies the chosen group's boundary into the elevation column of
	 * both tables. It then clips that column with an upper bound of max(upperLimit, 1.0) and
	 * offsets it by -upperOffset. With the defaults the bound is 2000 and the offset 0.
	 */
	public void applyUpperLimit() throws Exception
	{
		try
		{
			ProjectSession.getInstance();
	 			 
			copyDeepestElevation(settings.getSecondaryTable());
			copyDeepestElevation(settings.getPrimaryTable());
	 			 
			double fixedElevation = Math.max(upperLimit, 1.0);
			settings.clipColumn(lookupStrings[5], -9.9999999E7, fixedElevation, PolygonUsage.NotUsed);
			double fudgeFactor = this.upperOffset;
	 			 
			settings.offsetColumn(lookupStrings[5], -fudgeFactor);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		    throw ex;
		}
	}
 
	/**
	 * Surface mode: copies the surface elevation into the elevation column of both tables. It then
	 * clips with an upper bound of max(lowerLimit, 1.0) and offsets by -lowerOffset, which by
	 * default are 2000 and -1000.
	 */
	public void applyLowerLimit() throws Exception
	{
		try
		{
			ProjectSession.getInstance();
 			 
			copyBaseElevation(settings.getSecondaryTable());
			copyBaseElevation(settings.getPrimaryTable());
 			 
			double fixedElevation = Math.max(lowerLimit, 1.0);
			settings.clipColumn(lookupStrings[5], -9.9999999E7, fixedElevation, PolygonUsage.NotUsed);
			double fudgeFactor = this.lowerOffset;
 			 
			settings.offsetColumn(lookupStrings[5], -fudgeFactor);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		    throw ex;
		}
	}
 
	/**
	 * Copies the surface column from entry 6, the same column loadColumns uses for group 0's top,
	 * into the elevation column of every row.
	 */
	public void copyBaseElevation(Table_Abstract table) throws Exception
	{
		try
		{
			int elevationIndex = table.column_indexOfColumn(lookupStrings[5]);
			String elevationColumn = lookupStrings[6];
	 			 
			int elevationColumnIndex = table.column_indexOfColumn(elevationColumn);
	 			 
			for (int rowIndex = 0; rowIndex < table.row_count(); rowIndex++)
			{
				double elevationValue = table.getDouble(rowIndex, elevationColumnIndex);
						 
				table.putDouble(rowIndex, elevationIndex, elevationValue);
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		    throw ex;
		}
	}
 
	/**
	 * Copies the elevation column of group layerNumber - 1 into the elevation column of every row.
	 * For example, a layerNumber of 2 copies group 1's boundary.
	 */
	public void copyDeepestElevation(Table_Abstract table) throws Exception
	{
		try
		{
			int elevationIndex = table.column_indexOfColumn(lookupStrings[5]);
	 			 
			int layerIndex = this.layerNumber - 1;
			String elevationColumn = settings.getColumnName(layerIndex, GroupKey.Elevation);
	 			 
			int elevationColumnIndex = table.column_indexOfColumn(elevationColumn);
	 			 
	 			 
			for (int rowIndex = 0; rowIndex < table.row_count(); rowIndex++)
			{
				double elevationValue = table.getDouble(rowIndex, elevationColumnIndex);
				table.putDouble(rowIndex, elevationIndex, elevationValue);
			}
			
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		    throw ex;
		}
	}
	
	/**
	 * Replaces the correction of every row with computeTravelTime from the row's layerTop to its
	 * elevation-column value. loadRow must refresh the shared fields for each row before the call.
	 */
	public void fillDelayColumn(Table_Abstract table) throws Exception
	{
		try
		{
			loadColumns(table);

			// Set the correction column to the travel time estimate.
			for (int rowIndex = 0; rowIndex < table.row_count(); rowIndex++)
	        {
				loadRow(table, rowIndex);
				float delayValue = computeTravelTime(this.currentElevation);
				table.putFloat(rowIndex, correctionIndex, delayValue);
	        }	
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		    throw ex;
		}
	}
    
	/**
	 * FixedDepth elevation mode: the elevation of each row becomes the value in the column named
	 * by Pecos.getColNameElev(0), minus fixedDepth.
	 */
	public void applyFixedDepth(Table_Abstract table) throws Exception
	{
		try
		{
			loadColumns(table);
	 			 
			int altitudeIndex = table.column_indexOfColumn(lookupStrings[5]);
			String altitudeColumn = Pecos.getColNameElev(0);
	 			 
			int altitudeColumnIndex = table.column_indexOfColumn(altitudeColumn);
	 			 
	 			 
			for (int rowIndex = 0; rowIndex < table.row_count(); rowIndex++)
			{
				double altitudeValue = table.getDouble(rowIndex, altitudeColumnIndex) - this.fixedDepth;
				table.putDouble(rowIndex, altitudeIndex, altitudeValue);
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		    throw ex;
		}
	}
 
	/**
	 * Appends the correction column, using the index column_append returns, and sets every row to
	 * 0.0. That gives every later step a defined starting value.
	 */
	protected void initCorrectionColumn(Table_Abstract table) throws Exception
	{
		try
		{
			int correctionIndex = table.column_append(correctionColumn, DataType.Float);
		
			for (int rowIndex = 0; rowIndex < table.row_count(); rowIndex++)
			{
				table.putFloat(rowIndex, correctionIndex, 0.0f);
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		    throw ex;
		}
	}
}
