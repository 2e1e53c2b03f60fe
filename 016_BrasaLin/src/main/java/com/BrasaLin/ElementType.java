package com.BrasaLin;

/**
 * The type of a surface of the refraction model's surface list (ElementList): a refracting
 * surface, the base, or a free surface. Written for 016's surface editor (ElementTableModel,
 * RecordTablePanel, SelectionBarPanel), the values it names; no part declares it.
 */
public enum ElementType
{
	Refracting,
	Base,
	Free
}
