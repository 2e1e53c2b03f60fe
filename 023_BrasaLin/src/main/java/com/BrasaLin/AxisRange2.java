package com.BrasaLin;

/**
 * A Range of values in an axis
 */
public class AxisRange2
{
	public double minimum;
	public double maximum;
	public boolean autoScale;
	public double step;
	public boolean inverted;
	public int decimals;
	public int gridCount;
	
	final ChartModel owner;

	/**
	 * Constructor
	 * @param a_owner - the model
	 */
	protected AxisRange2(ChartModel a_owner)
	{
		owner = a_owner;		
		
		autoScale = false;
		inverted = false;
	}	
}
