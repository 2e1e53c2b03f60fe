package com.BrasaLin;

/**
 * The type of a surface of the refraction model's surface list (ElementList): a refracting
 * surface, the base, or a free surface; the first layer may also be the uphole survey (the
 * near-surface layer model, LayerModel, reads it through the layer's interpolator). Written for
 * 016's surface editor (ElementTableModel, RecordTablePanel, SelectionBarPanel) and 023's layer
 * model, the values they name; no part declares it.
 */
public enum ElementType
{
	Refracting,
	Base,
	Free,
	UpholeSurvey
}
