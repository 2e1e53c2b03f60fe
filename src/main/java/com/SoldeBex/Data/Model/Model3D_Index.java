/*
 * Splits a position into two neighbouring bin indices with linear weights: unit 0.25, range 10 and
 * bins 5 give ix 2.5, so indices 2 and 3 are each weighted 0.5.
 */
package com.SoldeBex.Data.Model;

public class Model3D_Index {
	public int LowerIndex = 0;
	public int UpperIndex = 0;
	public float LowerWeight = 0;
	public float UpperWeight = (float) 0.0;
	
	public void set(double unit, double offset, double range, int bins) {
		if(unit < 0) {
			LowerIndex = 0;
			UpperIndex = 0;
			LowerWeight = 0;
			UpperWeight = (float) 1.0;
		} else {
			double ix = unit * range;
							
			LowerIndex = (int) ix;
			UpperIndex = LowerIndex + 1;
			
			UpperWeight = (float) (ix - LowerIndex);
			LowerWeight = 1 - UpperWeight;
							
			// From the last bin onward both indices clamp to bins-1 with full weight, so the upper
			// index never passes the array end.
			if(LowerIndex >= bins - 1) {
				LowerIndex = bins - 1;
				UpperIndex = bins - 1;
				LowerWeight = (float) 1.0;
				UpperWeight = 0;
			}
		}
	}
}
