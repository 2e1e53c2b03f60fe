/*
 * Fits y = constant + linear·x + quadratic·x² by least squares, keeping only running sums of
 * powers of x and of y weighted by x. addSample updates the sums and clears solved, solve builds
 * the 3×3 normal equations from them and stores the coefficients, and evaluate uses whatever was
 * stored last. reset clears the sums but keeps the coefficients.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class CubicFit
{

	public double evaluate(double x)
	{
		// Does not check solved; before any solve it returns 0.
		return constant + linear * x + quadratic * x * x;
	}

	public double constant = 0.0d;
	public double linear = 0.0d;
	public double quadratic = 0.0d;
	public boolean solved = false;
	public double sumX = 0d;
	public double sumX2 = 0d;
	public double sumX3 = 0d;
	public double sumX4 = 0d;
	public double sumY = 0d;
	public double sumXY = 0d;
	public double sumX2Y = 0d;
	public int count = 0;


	public void addSample(double x, double y)
	{
		solved = false;
		count++;
		sumX += x;
		sumX2 += x * x;
		sumX3 += x * x * x;
		sumX4 += x * x * x * x;
		sumY += y;
		sumXY += x * y;
		sumX2Y += x * x * y;
	}

	public void reset()
	{
		solved = false;
		sumX = 0d;
		sumX2 = 0d;
		sumX3 = 0d;
		sumX4 = 0d;
		sumY = 0d;
		sumXY = 0d;
		sumX2Y = 0d;
		count = 0;
	}


	public void solve()
	{
		try {

			// Zeroed first, so a failed solve leaves every coefficient at 0 and solved false.
			solved = false;
			constant = 0.0d;
			linear = 0.0d;
			quadratic = 0.0d;

			// Cell (r, c) holds the sum of x^(r+c), and row r of b holds the sum of x^r·y.
			Matrix A = new Matrix(3, 3);
			A.values[0][0] = count;
			A.values[0][1] = sumX;
			A.values[0][2] = sumX2;
			A.values[1][0] = sumX;
			A.values[1][1] = sumX2;
			A.values[1][2] = sumX3;
			A.values[2][0] = sumX2;
			A.values[2][1] = sumX3;
			A.values[2][2] = sumX4;

			Matrix b = new Matrix(3, 1);
			b.values[0][0] = sumY;
			b.values[1][0] = sumXY;
			b.values[2][0] = sumX2Y;

			Matrix x = A.solve(b);

			constant = x.values[0][0];
			linear = x.values[1][0];
			quadratic = x.values[2][0];

			solved = true;

		} catch (Exception e) { ExceptionMonitor.add(e); }
	}

	//=================================================================================================
	// Test
	//-------------------------------------------------------------------------------------------------

	public static void runDemo()
	{

		try {

		// y = Ax^2 + Bx + C
		double C = 0.5d;
		double B = -3.0d;
		double A = 5.0d;

		CubicFit fit = new CubicFit();

		// Samples lie exactly on the known curve for x in [-20, 20).
		for (int i = 0; i < 100; i++)
		{
			double x = -20.0d + Math.random() * 40.0d;
			double y = C + B * x + A * x * x;
			fit.addSample(x, y);
		}

		fit.solve();

		double a = fit.constant - C;
		double b = fit.linear - B;
		double c = fit.quadratic - A;

		fit.solved = true;

		} catch (Exception e) { ExceptionMonitor.add(e); }
	}

} // end class CubicFit
