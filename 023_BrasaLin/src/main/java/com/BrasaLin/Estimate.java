/*
 * Holds one estimate's value, error, weight and coefficient array, linked to the solver passed in.
 */
package com.BrasaLin;

public class Estimate {

	public double value;
	public double error;
	public double weight;
	public double[] coefficients;
	final EstimateSolver owner;

	public Estimate(final EstimateSolver solver) {
		super();
		owner = solver;
	}
}
