package com;

public class FloatPoint
{
	public float x;
	public float y;
	final SignalFilterImpl owner;

	protected FloatPoint(SignalFilterImpl _owner)
	{
		owner = _owner;
	}
}
