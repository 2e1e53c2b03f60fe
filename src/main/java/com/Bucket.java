/*
 * Plain record of a bucket's index, group, count and value bounds, holding its owning TableParser.
 */
package com;

import com.SoldeBex.Geometry.TableParser;
import com.SoldeBex.Shared.ExceptionMonitor;

public class Bucket
{
	public int index;
	public int group;
	public int count;
	public double minValue;
	public double maxValue;
	final TableParser owner;

	public Bucket(TableParser _owner,
		int _index, int _group, int _count, double _minValue, double _maxValue)
	{
		owner = _owner;
		index = _index;
		group = _group;
		count = _count;
		minValue = _minValue;
		maxValue = _maxValue;
		// The counter moves only once it is already nonzero; at zero it stays zero.
		if (ExceptionMonitor.a != 0) ExceptionMonitor.a++;
	}
}
