/*
 * Accumulates float samples for one bin into a running sum and a weight that counts the samples.
 */
package com.BrasaLin;

public class RunningAverage {

	public int sampleCount;
	public int binIndex;
	public double sum;
	public double weight;
	public double minimum;
	final DocumentSettings owner;

	public RunningAverage(final DocumentSettings documentSettings, int binIndex, int sampleCount) {
		boolean flag = DocumentSettings.branchFlag;
		owner = documentSettings;
		sum = 0.0D;
		// Weight starts just above zero, so sum divided by weight stays finite before any sample
		// is added. After three samples the weight is 3 plus that tiny offset.
		weight = 1e-20;
		minimum = 0.0D;
		this.binIndex = binIndex;
		this.sampleCount = sampleCount;
		if (AppContext.guardFlag) {
			DocumentSettings.branchFlag = !flag;
		}
	}

	public void addSample(float v) {
		sum += v;
		weight++;
	}
}
