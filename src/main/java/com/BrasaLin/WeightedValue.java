/*
 * Pairs a PlanePoint with a double weight. The copy constructor shares the same PlanePoint object,
 * and toString joins a decoded prefix, the point, the weight and its rounded square root.
 */
package com.BrasaLin;

public class WeightedValue {
	private PlanePoint source;
	private double weight;
	private static final String PREFIX;
	
	static {
		// Uses the five keys 124, 61, 65, 44, 41 in turn.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 124;
					break;
				case 1:
					key = 61;
					break;
				case 2:
					key = 65;
					break;
				case 3:
					key = 44;
					break;
				default:
					key = 41;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		PREFIX = new String(chars).intern();
	}
	
	public WeightedValue(PlanePoint source, double weight) {
		this.source = source;
		this.weight = weight;
	}
	
	public WeightedValue(WeightedValue existing) {
		source = existing.source;
		weight = existing.weight;
	}
	
	@Override
	public String toString() {
		// A weight of 10 gives sqrt ≈ 3.162, which rounds to 3; a negative weight gives NaN, which
		// Math.round turns into 0.
		return new String(PREFIX + source.toString() + "" + weight + "" + (int) Math.round(Math.sqrt(weight)) + "");
	}
	
	public PlanePoint getSource() { return source; }
	public double getWeight() { return weight; }
}
