package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/*
 * NiceScale is a simple utility which returns a nice looking scale
 * unit for use with axes on a chart.
 */
public class NiceScale
{
	/*
	 * Obtains a major tick spacing for an axis whose maximum
	 * value is given, aiming at roughly the target number of
	 * major ticks.
	 */
	public static double computeStep(
			double max_X,
			int targetSteps)
	{
		try
		{
			// Clamp the target to between 5 and 100
			targetSteps = Math.max(Math.min(
					targetSteps,
					100),
					5);
			
			int doubleSteps = targetSteps * 2;
			int halfSteps = targetSteps / 2;
			
		   max_X = Math.max(0.01,
				   max_X);
		   
		   double stepValue = 0.01;

		   // While there are too many steps, grow the step tenfold
		   int numSteps = (int)(max_X / 
				   stepValue);
		   
		   while (numSteps > doubleSteps)
		   {
			   stepValue *= 10;
			   numSteps = (int)(max_X / stepValue);
		   }
		   
		   if (numSteps > halfSteps)
			   return stepValue;
		   
		   stepValue /= 2;
		   numSteps = (int) (max_X / 
				   stepValue);
		   
		   if (numSteps > halfSteps)
			   return stepValue;
		   
		   return (stepValue / 2.5);
	   }
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			return max_X / 5;
		}
	}	
}
