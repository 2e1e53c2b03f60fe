/*
 * Pairs a Coordinate with a weight; neither can be changed after construction because there are no
 * setters.
 */
package com.BrasaLin;

public class LevelEntry {

	private Coordinate source;
	private double weight;

	public LevelEntry(Coordinate source, double weight) {
		this.source = source;
		this.weight = weight;
	}

	/**
	 * Copies the reference, so both entries share one Coordinate object.
	 */
	public LevelEntry(LevelEntry entry) {
		this.source = entry.source;
		this.weight = entry.weight;
	}


	@Override
	public String toString() {
		// The parts are joined with no separators; a weight of 10.0 prints its value followed by
		// 3, the rounded square root.
		return "" + source.toString() + "" + weight + "" + (int) Math.round(Math.sqrt(weight)) + "";
	}

	public Coordinate getSource() {
		return source;
	}

	public double getWeight() {
		return weight;

	}

}
