package com;

public class Bucket
{
	public int index;
	public int group;
	public int count;
	public double minValue;
	public double maxValue;
	final Histogram owner;

	public Bucket(Histogram _owner,
		int _index, int _group, int _count, double _minValue, double _maxValue)
	{
		owner = _owner;
		index = _index;
		group = _group;
		count = _count;
		minValue = _minValue;
		maxValue = _maxValue;
		if (ErrorLog.flag != 0) Profile.instanceCount++;
	}
}
