package com.BrasaLin;

/** How a plot's axes run: normal, inverted (values growing downwards) or as a base map. */
public enum AxisOrientation
	{
	Normal,
	Inverted,
	Basemap
	}
