/*
 * Plain holder of view scales, steps, title and axis labels; scales and steps start at 1.
 */
package com.BrasaLin;

public class ViewSettings {
	public int scaleX = 1;
	public int scaleY = 1;
	public int stepX = 1;
	public int stepY = 1;
	public String title = "";
	public String xLabel = "";
	public String yLabel = "";
}
