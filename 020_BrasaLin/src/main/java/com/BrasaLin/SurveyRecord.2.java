package com.BrasaLin;

public class SurveyRecord {
	final OwnerPanel2 owner;
	public double mean;
	public double variance;
	public double minValue, maxValue;
	public int minIndex, maxIndex;
	public double sum, sumSquares;

	protected SurveyRecord(OwnerPanel2 owner) {
		this.owner = owner;
	}
}
