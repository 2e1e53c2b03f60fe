/*
 * Picks a rounded spacing that splits a span into roughly divisions parts. divisions is clamped to
 * 5..100 and the span to at least 0.01.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class NiceStepCalculator
{
	public static double getNiceStep(double stepSize, int divisions)
	{
		try
		{
			divisions=Math.max(Math.min(divisions, 100), 5);
			int high=2*divisions;
			int low=divisions/2;
			
			stepSize=Math.max(0.01, stepSize);
			
			double resultStep=0.01;
			int steps=(int)(stepSize/resultStep);
			// For example, with span 37 and 10 divisions, the step grows to 10, giving 3 steps.
			// That is not above 5, so the step is halved to 5, which gives 7 steps and is
			// returned.
			while(steps>high)
			{
				resultStep*=10.0;
				steps=(int)(stepSize/resultStep);
			}
			if(steps>low)
				return resultStep;
			resultStep/=2.0;
			steps=(int)(stepSize/resultStep);
			if(steps>low)
				return resultStep;
			return resultStep/2.5;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			return stepSize/5.0;
		}
	}
}
