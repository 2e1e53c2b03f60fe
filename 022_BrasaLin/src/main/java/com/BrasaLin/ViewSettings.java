/*
 * Holds public start/end and minimum/maximum values plus an index, bound to the PlotContext passed
 * in.
 */
package com.BrasaLin;

public class ViewSettings {
	public double start, end, minimum, maximum;
	public int index;
	public static boolean verbose;
	final PlotContext plot;
	protected ViewSettings(PlotContext parent) {
		plot = parent;
	}
}
