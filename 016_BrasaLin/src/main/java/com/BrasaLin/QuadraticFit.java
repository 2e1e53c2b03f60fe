/*
 * Fits y = coefA + coefB x + coefC x^2 by least squares from running sums. Call addSample for each
 * point, then solve, then evaluate; addSample and reset clear solved.
 */
package com.BrasaLin;

import com.ErrorLog;

public class QuadraticFit {

	// for the equation: y = coefA + coefB * x + coefC * x^2
	public double coefA, coefB, coefC;
	public boolean solved = false;

	public double sumX = 0;
	public double sumX2 = 0;
	public double sumX3 = 0;
	public double sumX4 = 0;
	public double sumY = 0;
	public double sumXY = 0;
	public double sumX2Y = 0;
	public int sampleCount = 0;

	/**
	 * Feeds 100 points with x in [-20, 20) from known coefficients 0.5, -3 and 5, then solves.
	 */
	public static void runSelfTest() {

		try {

			double a = 0.5;
			double b = -3;
			double c = 5;

			QuadraticFit fit = new QuadraticFit();

			for (int i = 0; i < 100; i++) {
				double x = -20 + 40 * Math.random();
				double y = a + b * x + c * x * x;
				fit.addSample(x, y);
			}

			fit.solve();

			double diffA = fit.coefA - a;
			double diffB = fit.coefB - b;
			double diffC = fit.coefC - c;

			fit.solved = true;

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public double evaluate(double x) {
		return (coefA + coefB * x + coefC * x * x);
	}

	public void addSample(double x, double y) {

		// A new point invalidates any previous solve until solve is called again.
		solved = false;

		sampleCount++;

		sumX += x;
		sumX2 += x * x;
		sumX3 += x * x * x;
		sumX4 += x * x * x * x;

		sumY += y;
		sumXY += x * y;
		sumX2Y += x * x * y;
	}

	/**
	 * Clears the sums only, so evaluate keeps using the last solved coefficients.
	 */
	public void reset() {

		solved = false;

		sumX = 0;
		sumX2 = 0;
		sumX3 = 0;
		sumX4 = 0;

		sumY = 0;
		sumXY = 0;
		sumX2Y = 0;

		sampleCount = 0;
	}

	public void solve() {

		try {
			// The coefficients are zeroed first, so if Matrix.solve throws, they stay 0 and solved
			// stays false.
			solved = false;

			coefA = 0;
			coefB = 0;
			coefC = 0;

			// least-squares normal equations for the three coefficients
			Matrix mXY = new Matrix(3, 3);
			// Entry [k][j] is the sum of x to the power j+k, with the sample count at [0][0].
			mXY.data[0][0] = sampleCount;
			mXY.data[0][1] = sumX;
			mXY.data[0][2] = sumX2;

			mXY.data[1][0] = sumX;
			mXY.data[1][1] = sumX2;
			mXY.data[1][2] = sumX3;

			mXY.data[2][0] = sumX2;
			mXY.data[2][1] = sumX3;
			mXY.data[2][2] = sumX4;

			Matrix mY = new Matrix(3, 1);
			mY.data[0][0] = sumY;
			mY.data[1][0] = sumXY;
			mY.data[2][0] = sumX2Y;

			Matrix mABC = mXY.solve(mY);
			coefA = mABC.data[0][0];
			coefB = mABC.data[1][0];
			coefC = mABC.data[2][0];

			solved = true;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
