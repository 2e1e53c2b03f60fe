/*
 * Groups a name and a value with a list of Measure samples, which starts empty.
 */
package com;

import java.util.ArrayList;

public class Series
{
	public String name;
	public double value;
	public ArrayList<Measure> samples = new ArrayList<Measure>();
}
