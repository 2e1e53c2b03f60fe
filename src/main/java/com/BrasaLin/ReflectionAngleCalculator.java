package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

/** 
 * Computes the reflection angle columns for the receiver and shot tables.
 */
public class ReflectionAngleCalculator
{
	private static transient final String[] lookupStrings;
	static 
	{
		String[] _LS_ = new String[2];
		for (int _LS_i_ = 0; _LS_i_ < _LS_.length; ++_LS_i_)
			_LS_[_LS_i_] = decode("");
		lookupStrings = _LS_;
	}

	/** Reverses the XOR masking applied to the stored strings. */
	private static String decode(String value)
	{
		char[] chars = value.toCharArray();
		for (int u = 0; u < chars.length; ++u)
		{
			int mask;
			switch (u % 5)
			{
				case 0: mask = 44; break;
				case 1: mask = 51; break;
				case 2: mask = 18; break;
				case 3: mask = 81; break;
				default: mask = 109; break;
			}
			chars[u] = (char) (chars[u] ^ mask);
		}
		return new String(chars).intern();
	}

    /** Recomputes the reflection angles for all tables. */
    public static void updateAllTables()
    {
        try
        {
        	computeReflectionAngles(ProjectSession.getInstance().receiverTable());
        	computeReflectionAngles(ProjectSession.getInstance().shotTable());
        }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }

    /** Updates the reflection columns for a specific table. */
    public static void computeReflectionAngles(Table_Abstract source)
    {
    	boolean halt = (ExceptionMonitor.a != 0);
        try
        {
	        //Parametric columns to copy or work with
	        int anisComp = source.column_indexOfColumn(Pecos.getColNameDtAnisMag(1));
	        int velO = source.column_indexOfColumn(Pecos.getColNameVel(0));
	        int velR = source.column_indexOfColumn(Pecos.getColNameVel(1));
	        int rmsR = source.column_indexOfColumn(Pecos.getColNameDT(1));
	        
	        //These are the columns to fill
	        int angleA = source.column_append(lookupStrings[1], DataType.Double);
	        int angleB = source.column_append(lookupStrings[0], DataType.Double);
	        
	        //Angles from velocities, travel times and anisotropy
	        double av = 0;
	        double bv = 0;
	        double vr = 0;
	        double r = 0;
	        double a = 0;
	        double b = 0;
	        double lc = 0;
	        double minLayerV = 0.1;
	        double maxLayerV = 0.99;
	        
	        for (int u = 0; u < source.row_count(); ++u)
	        {
	        	//Compute speeds based on overriding constraints
	        	av = source.getDouble(u, velO);
	        	vr = source.getDouble(u, velR);
	        	a = Math.min(maxLayerV * vr, Math.max(minLayerV * vr, av));
	        	
		        //Need spacing along reflection line
	        	r = source.getDouble(u, rmsR);
	        	b = source.getDouble(u, anisComp);
	        	r = Math.max(1, r);
		        lc = 0.001 * r * (vr * a) / Math.sqrt(vr * vr - a * a);
	        	
		        //Estimate A angle using a right angle and no layering
		        a = Math.max(0.001, 0.001 * (r + b));
		        av = (lc * vr) / Math.sqrt(lc * lc + a * a * vr * vr);

		        //Estimate B angle using a right angle and no layering
		        b = Math.max(0.001, 0.001 * (r - b));
		        bv = (lc * vr) / Math.sqrt(lc * lc + b * b * vr * vr);
		        
		        //Larger angle goes into the A column, smaller into the B column
		        r = Math.max(av, bv);
		        b = Math.min(av, bv);

		        //Copy values to the table
		        source.putDouble(u, angleA, r);
		        source.putDouble(u, angleB, b);
		        if (halt) return;
	        }
	        ProjectSession.getInstance().columnRegistry().register(source, lookupStrings[1]);
	        ProjectSession.getInstance().columnRegistry().register(source, lookupStrings[0]);
        }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }

} /*End of class ReflectionAngleCalculator*/
