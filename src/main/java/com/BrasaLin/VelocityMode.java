package com.BrasaLin;

/** What a velocity panel fills its grid with at the offset entered: the velocity of the first arrival, or its time (TimeSource). */
public enum VelocityMode
{
	Velocity,
	Time
}
