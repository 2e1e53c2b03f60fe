package com.SoldeBex.Windows.Refraction.Picking;

// The plane picks are made in: shot gathers or receiver gathers.
public enum PickPlaneEnum
{
	Shot,
	Receiver
}
