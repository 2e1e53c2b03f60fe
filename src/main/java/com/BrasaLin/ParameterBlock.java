package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ParameterBlock extends BaseTask2
{
	public int rowIndex = -9999;
	public float cellValue = -9999f;
	public boolean useCountLimit = false;
	public boolean useBounds = false;
	public double lowerBound = 0.0;
	public double upperBound = 0.0;
	
	public ParameterBlock() throws Exception {}
	
	@Override
	public void scanFinished() throws Exception {}

	@Override
	public void scanStep() throws Exception
	{
		try { boolean cancel = ExceptionMonitor.a != 0;
			
			//With the cancel flag raised, only the first element (or the first gate) decides
			if (cancel)
			{
				boolean enabled = elements.size() > 0 ? elements.get(0).passed : firstRequired;
				if (enabled)
					store.putFloat(key, rowIndex, cellValue);
				return;
			}
			
			boolean signal = true;
			
			//Every element has to be enabled
			for ( int i=0; i<elements.size(); i++ )
			{
				if (!elements.get(i).passed)
					signal = false;
			}
			
			//Logical gates: a required condition has to be met
			if (firstRequired && !firstMet)
				signal = false;
			
			if (secondRequired && !secondMet)
				signal = false;
			
			if (thirdRequired && !thirdMet)
				signal = false;
			
			//Count limit
			if (useCountLimit && count >= 1)
				signal = false;
			
			//When bounds are used, the value has to lie within them; this replaces the checks above
			if (useBounds)
				signal = value >= lowerBound && value <= upperBound;
			
			//Write the value
			if ( signal )
				store.putFloat(key, rowIndex, cellValue);
		}
		catch (Exception e) { ExceptionMonitor.add(e); throw e;	}
	}
}
