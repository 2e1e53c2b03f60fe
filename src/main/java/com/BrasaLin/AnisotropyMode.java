package com.BrasaLin;

/**
 * Which velocity of the first layer the near-surface layer model (LayerModel) reads: the layer's
 * own, or the fast or slow anisotropic one where the tables hold it. Written from its callers
 * (023 names it FieldStatus); no part declares it.
 */
public enum AnisotropyMode
{
	Normal,
	AnisotropicFast,
	AnisotropicSlow
}
