package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

/**
 * Build a velocity grid from the trace table rows of a single sequence and
 * record the run in the history.
 *
 */
public class VelocityGridTask extends WorkTask
{
	private static final String[] strings;

	static
	{
		String[] strs=new String[7];String code="";int shift=-1;char[] codeChars;int key;
		while (true)
		{
			codeChars=code.toCharArray();
			for (int i=0, cl=codeChars.length;i<cl;i++)
			{
				key=i%5;
				codeChars[i]^=key==0?0x6f:key==1?0x3b:key==2?0x3e:key==3?0x60:0x1e;
			}
			code=new String(codeChars).intern();
			switch (shift)
			{
				case 0: shift=1; strs[1]=code; code=""; continue;
				case 1: shift=2; strs[2]=code; code=""; continue;
				case 2: shift=3; strs[3]=code; code=""; continue;
				case 3: shift=4; strs[4]=code; code=""; continue;
				case 4: shift=5; strs[5]=code; code=""; continue;
				case 5: strs[6]=code; break;
				default: shift=0; strs[0]=code; code=""; continue;
			} 
			break;
		}
		strings=strs;
	}

	/**
	 * Selects the wider smoothing followed by five interpolation passes.
	 */
	public boolean enabled2 = true;

	/**
	 * Number of interpolation passes used with the narrow smoothing.
	 */
	public boolean dummyPlaceholderNeverUsed_removed = false;
}
