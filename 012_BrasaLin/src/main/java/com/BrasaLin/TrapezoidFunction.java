/*
 * Trapezoid curve: 0 outside the outer edges, a linear rise from lowEdge to midLowEdge, 1 on the
 * plateau, and a linear fall to highEdge.
 */
package com.BrasaLin;

public class TrapezoidFunction extends CurveBase
	{
	public void setPoints(float lo, float midLo, float midHi, float hi)
		{
		// Edges are replaced only when some point moves by at least 0.001.
		if((Math.abs(lo-lowEdge)>=.001f)||(Math.abs(midLo-midLowEdge)>=.001f)||
						(Math.abs(midHi-midHighEdge)>=.001f)||(Math.abs(hi-highEdge)>=.001f))
			{
			changed=true;
			lowEdge=lo;
			// Clamping keeps the edges strictly increasing, so no slope divides by zero. For
			// example, setPoints(0,0,0,0) gives 1e-5, 1.1e-4, 2.1e-4 and 3.1e-4.
			lowEdge=Math.max(1e-5f,lowEdge);
			midLowEdge=midLo;
			midLowEdge=Math.max(lowEdge+1e-4f,midLowEdge);
			midHighEdge=midHi;
			midHighEdge=Math.max(midLowEdge+1e-4f,midHighEdge);
			highEdge=hi;
			highEdge=Math.max(midHighEdge+1e-4f,highEdge);
			}
		}
	@Override
	public float evaluate(float x)
		{
		// With the default edges, evaluate(12) returns (12-10)/5 = 0.4.
		if (x<=lowEdge)
			return(0);
		else if (x<=midLowEdge)
			return((x-lowEdge)/(midLowEdge-lowEdge));

		else if (x<=midHighEdge)
			return(1);
		else if (x<=highEdge)
			return((highEdge-x)/(highEdge-midHighEdge));
		else return(0);
		}
	
	protected float lowEdge=10;
	protected float midLowEdge=15;
	protected float midHighEdge=35;
	protected float highEdge=45;
	}
