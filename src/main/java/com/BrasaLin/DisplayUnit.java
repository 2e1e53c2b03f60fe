package com.BrasaLin;

/** The unit system lengths are shown in: the project's metres or feet (AppContext.units_feet). UnitComboBox lists these. */
public enum DisplayUnit
	{
	Meters,
	Feet
	}
