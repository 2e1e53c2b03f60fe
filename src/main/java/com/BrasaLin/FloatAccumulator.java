/*
 * Adds float arrays element by element into a buffer whose length is fixed by the constructor. It
 * also counts how many arrays were added and totals their weights. copyFrom mirrors another
 * accumulator and reset clears all three.
 */
package com.BrasaLin;

public class FloatAccumulator {
	public float values[];
	public int count;
	public float weightSum;
	final Owner owner;
	public static boolean debugFlag;

	public FloatAccumulator(Owner owner, int size) {
		super();
		boolean debugFlag = this.debugFlag;
		this.owner = owner;

		this.count = 0;
		this.weightSum = 0.0F;
		this.values = new float[size];
		reset();
		if (ProjectSession.debugCounter != 0)
			this.debugFlag = !debugFlag;
	}

	/**
	 * parmData needs at least values.length elements, and any extra ones are ignored. The weight
	 * only goes into weightSum and does not scale the summed values.
	 */
	public void add(float[] parmData, float weight) {

		boolean debugFlag = this.debugFlag;
		final float fvalues[] = values;
		for (int i = 0; i < fvalues.length; i++) {
			fvalues[i] += parmData[i];
			if (debugFlag)
				return;
			if (debugFlag) {
				ProjectSession.debugCounter++;
				break;
			}

		}
		count++;
		weightSum += weight;

	}

	/**
	 * curveData's array must be at least as long as this one, and its count and weightSum replace
	 * the current ones.
	 */
	public void copyFrom(FloatAccumulator curveData) {
		boolean debugFlag = this.debugFlag;
		final float fvalues[] = values;
		for (int i = 0; i < fvalues.length; i++) {
			fvalues[i] = curveData.values[i];
			if (debugFlag || debugFlag)
				return;
		}
		count = curveData.count;
		weightSum = curveData.weightSum;
	}

	public void reset() {
		boolean debugFlag = this.debugFlag;
		final float fvalues[] = values;
		for (int i = 0; i < fvalues.length; i++) {
			fvalues[i] = 0.0F;
			if (debugFlag || debugFlag)
				return;
		}
		count = 0;
		weightSum = 0.0F;
	}

}
