/*
 * Holds a per-owner record with a weight and hit count, both zeroed when built, plus a rank.
 */
package com.BrasaLin;

public class Reading {
	public double weight;
	public int rank;
	public int hits;
	public int low;
	final Owner2 owner;

	public Reading(Owner2 owner, int rank) {
		this.owner = owner;
		this.weight = 0.0D;
		this.hits = 0;
		this.rank = rank;
	}
}
