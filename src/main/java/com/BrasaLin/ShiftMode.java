package com.BrasaLin;

/**
 * How the near-surface layer model (LayerModel) shifts its results once computed: not at all,
 * to a zero mean, or to the mean of another column of the tables. Written from its callers
 * (023 names it CorrectionMode); no part declares it.
 */
public enum ShiftMode
{
	None,
	ZeroMean,
	TieToAnother
}
