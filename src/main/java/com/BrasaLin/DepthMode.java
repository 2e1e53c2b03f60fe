package com.BrasaLin;

/**
 * How the near-surface layer model (LayerModel) sets the depth of the point it traces from:
 * one fixed value for every point, or the surface elevation less a reference value (with a
 * limit). Its editors list DepthMode.values() by Description and keep the chosen index.
 * Written from those callers (other parts name it ThicknessMode, ElevationMode2, InputMode,
 * ...); no part declares it.
 */
public enum DepthMode
{
	FixedElevation,
	FixedDepth;

	public final String Description;

	DepthMode()
	{
		Description = name();
	}
}
