/*
 * Evaluates a piecewise-linear curve given by pointCount breakpoints in xValues and yValues, which
 * are arrays sized to GridConfig.MAX_POINTS. interpolate finds the segment holding x and blends
 * its end values linearly. It returns -9999.0 when x lies in no segment or an exception occurs.
 */
package com.BrasaLin;

public class PiecewiseInterpolator
{

	public double xScale;

	public double yScale;

	public int pointCount;		
	
	public double xsTemp[];
	
	public double ysTemp[];
	
	public double xValues[];

	public double yValues[];

	final GridConfig owner;

	public PiecewiseInterpolator(GridConfig owner)
	{
    this.owner = owner;

		xScale = 1000;
		
		yScale = 1000;
		
		pointCount = 0;
		
		xsTemp=new double[GridConfig.MAX_POINTS];
		
		ysTemp=new double[GridConfig.MAX_POINTS];
		
		xValues = new double[GridConfig.MAX_POINTS];
		
		yValues = new double[GridConfig.MAX_POINTS];		
	}
	
	public double interpolate(double x)
	{
		try
		{			
			for (int i=0; i<pointCount;  i++)
			{
				// The half-open test expects ascending xValues; an x equal to a breakpoint uses
				// the segment starting there.
				if ( x >= xValues[i] && x < xValues[i+1] ) 
				{
					double denom = xValues[i+1] - xValues[i];
					double numer = x - xValues[i];					
					double weight = numer / denom;
					
					// Example: breakpoints (10,100) and (20,200) with x 15 give weight 0.5 and
					// result 150.
					return weight * ( yValues[i+1] - yValues[i] ) + yValues[i];
				}
			}	
			
			return -9999.0;
	        
		}
		catch (Exception e)
		{
			 e.printStackTrace();
			 
			return -9999.0;
		}
		
	}
	
	

}
