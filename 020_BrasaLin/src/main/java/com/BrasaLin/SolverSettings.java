/*
 * Holds solver parameters for an owner panel, with defaults of 0.0 for the minimum, 1.0e-7 for the
 * tolerance and 3000 for the limit.
 */
package com.BrasaLin;

public class SolverSettings {

	final OwnerPanel2 owner;
	
	public double minValue;
	public double tolerance;
	public double limit;

	protected SolverSettings(OwnerPanel2 owner) {

		this.owner = owner;
		minValue = 0.0;
		tolerance = 1.0e-7;
		limit = 3000;

	}

}
