/*
 * Fits y = c0 + c1·x + c2·x² by least squares from running sums, so samples are never stored.
 * addSample accumulates the power sums and clears solved. solve builds the 3×3 normal equations
 * from those sums and, on success, sets the coefficients and solved. evaluate uses whatever
 * coefficients were last solved, and reset clears the sums but leaves the coefficients.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class PolynomialFit {
	/**
	 * Power sums of x, plus sums of y, x·y and x²·y, over all samples; solve copies them into the
	 * normal-equation matrices.
	 */
	public double sumX = 0;
	public double sumX2 = 0;
	public double sumX3 = 0;
	public double sumX4 = 0;
	public double sumY = 0;
	public double sumXY = 0;
	public double sumX2Y = 0;
	public int count = 0;
	public double c0=0;
	public double c1=0;
	public double c2=0;
	public boolean solved = false;
	
	/**
	 * Fits 100 exact points of 0.5 − 3x + 5x² at random x in [-20, 20) and compares the solved
	 * coefficients with those values.
	 */
	public static void runDemo ()
	{try
	{
		double temp0 = 0.5;
		double temp1 = -3;
		double temp2 = 5;
		
		PolynomialFit test2 = new PolynomialFit ();
		for (int i=0; i<100; i++)
		{
			double x = -20 + 40*Math.random ();
			double y = temp0 + temp1*x +temp2*x*x;
			test2.addSample (x, y);
		}
		test2.solve ();
		double dc0 = test2.c0 - temp0;
		double dc1 = test2.c1 - temp1;
		double dc2 = test2.c2 - temp2;		
		test2.solved = true;
	}
	catch (Exception ex)
	{ExceptionMonitor.add (ex);}}
	
	public PolynomialFit ()
	{
	}
	
	public double evaluate (double position)
	{
		return c0 + c1*position + c2*position*position;		
	}
	
	public void addSample (double position, double value)
	{
		solved = false;
		
		count += 1;
		sumX += position;
		sumX2 += position*position;
		sumX3 += position*position*position;
		sumX4 += position*position*position*position;
		sumY += value;
		sumXY += position*value;
		sumX2Y += position*position*value;	
	}
	
	public void reset ()
	{
		solved = false;
		
		sumX = 0;
		sumX2 = 0;
		sumX3 = 0;
		sumX4 = 0;
		sumY = 0;
		sumXY = 0;
		sumX2Y = 0;
		count = 0;
	}
	
	public void solve ()
	{try
	{
		// Coefficients are zeroed first, so if building or solving the matrices throws, they stay
		// 0 and solved stays false.
		solved = false;
		c0 = 0;
		c1 = 0;
		c2 = 0;
		
		// Row i holds the sums of x^(i+j), and the right side holds the sums of x^i·y. For samples
		// (0,1), (1,2) and (2,5), row 0 is 3, 3, 5 and the right side starts with 8, giving y = 1
		// + x².
		Matrix poly = new Matrix (3,3);
		poly.data [0][0] = count;
		poly.data [0][1] = sumX;
		poly.data [0][2] = sumX2;
		poly.data [1][0] = sumX;
		poly.data [1][1] = sumX2;
		poly.data [1][2] = sumX3;
		poly.data [2][0] = sumX2;
		poly.data [2][1] = sumX3;
		poly.data [2][2] = sumX4;
		
		Matrix answer1 = new Matrix (3, 1);
		answer1.data [0][0] = sumY;
		answer1.data [1][0] = sumXY;
		answer1.data [2][0] = sumX2Y;
		
		Matrix result = poly.solve (answer1);
		
		c0 = result.data [0][0];
		c1 = result.data [1][0];
		c2 = result.data [2][0];
		solved = true;
	}
	catch (Exception ex)
	{
		ExceptionMonitor.add (ex);
	}}

}
