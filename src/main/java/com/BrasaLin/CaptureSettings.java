/*
 * Holds an index and min, max, step and offset values for one owner; debugMode is class-wide.
 */
package com.BrasaLin;

public class CaptureSettings {
	public static boolean debugMode;
	public int index;
	public double minValue;
	public double maxValue;
	public double stepValue;
	public double offsetValue;
	final Owner owner;
	
	protected CaptureSettings(Owner owner) {
		this.owner = owner;
	}
}
