/*
 * Accumulates weighted least-squares sums for a straight line of v against t, then solve() turns
 * them into scale (1000 divided by the slope) and offset (the intercept).
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class LinearRegression {

	final EmptyMarker marker ;

	public LinearRegression(EmptyMarker sm) {
		 marker = sm ;
		 scale = 1000.0;
	}
	public double valueA;
	public double valueB;
	public double weightSum;
	public double sumX;
	public double sumXX;
	public double sumXY;
	public double sumY;
	public boolean solved;
	public double scale;
	public double offset;
	public void addSample( final double t, final double v, final double w ) {
		// Weights below 1e-3 are raised to 1e-3, so a zero or negative weight still counts a
		// little.
		final double weight = Math.max( w, 1e-3 );
		weightSum += weight;
		sumX += weight * t;
		sumXX += weight * t * t;
		sumXY += weight * t * v;
		sumY += weight * v;
	}
	public void solve() {
		try {
			solved = false;
			// d is zero when all t are equal. For (0,0) and (1,2) at weight 1: d=1-2=-1, numerator
			// -2, slope 2, scale 500, offset (2-2)/-1=0.
			final double d = sumX * sumX - weightSum * sumXX;
			double numerator = Math.abs( d );
			double denominator = 1e-4;
			if( !CurveFactory.skipCheck ) {
				if( numerator < denominator ) return;
				numerator = sumY * sumX - weightSum * sumXY;
				denominator = d;
			}
			// When skipCheck is set, the degenerate test is bypassed and scale becomes
			// 1000*1e-4/|d|.
			scale = 1000.0 / ( numerator / denominator );
			offset = ( sumX * sumXY - sumY * sumXX ) / d;
			solved = true;
		} catch( Exception e ) {
			ExceptionMonitor.add( e );
			solved = false;
		}
	}
}
