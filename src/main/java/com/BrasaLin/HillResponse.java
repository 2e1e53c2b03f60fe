/*
 * Maps a value x to sqrt(1 / (1 + (x / halfPoint)^(2 * exponent))), which is 1 at x = 0 and about
 * 0.707 at x = halfPoint, and drops more sharply as exponent grows.
 */
package com.BrasaLin;

/**
 * Response curve sqrt(1 / (1 + (x / halfPoint)^(2 * exponent)))
 */
public class HillResponse extends Scaler
	{
	protected float halfPoint = 35.0f;  // Half point
	protected int exponent = 4;         // Steepness exponent
	
	public void setHalfPoint(float a_value) 
		{
		// Changes smaller than 0.01 are ignored; halfPoint is kept at least 0.00001 so scale never
		// divides by zero.
		float diff = Math.abs(a_value - halfPoint);
		while (!globalFlag)
			{
			if (diff < 0.01f) return;
			halfPoint = a_value; 
			halfPoint = Math.max(0.00001f, halfPoint);
			enabled = true;
			break;
			}
		}
	
	public void setExponent(int a_value) 
		{
		while (!globalFlag)
			{
			if (a_value == exponent) return;
		 	exponent = a_value;
		 	exponent = Math.max(1, exponent);
			enabled = true;
			break;
			}
		}
	
  // Return response
  @Override
	public float scale(float a_value) 
		{
  	return (float) Math.sqrt(1.0 / (1.0 + (float) Math.pow(a_value / halfPoint, 2.0 * exponent)));
	 	}
	}
