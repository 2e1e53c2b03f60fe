package com.BrasaLin;

/**
 * Where the near-surface layer model (LayerModel) puts the elevation it corrects to: a fixed
 * elevation, the surface less a fixed depth, a layer's base (optionally limited and offset), or
 * the surface limited and offset. Written from its callers (the models and their editors of
 * parts 009 to 023; 022 names it DatumType); no part declares it.
 */
public enum ElevationMode
{
	FixedElevation,
	FixedDepth,
	LayerSurface,
	Surface;

	public final String Description;

	ElevationMode()
	{
		Description = name();
	}
}
