package com.BrasaLin;

/**
 * The values a layer of the near-surface layer model holds in the project's tables: its
 * velocity and the elevation of its base. A layer (Element) has one node (LeafNode) for each;
 * ElementList.getColumnName gives the column of a layer's value. Written from its callers
 * (LayerModel, ProjectTreeModel, ValueFormatter); no part declares it.
 */
public enum ChildKey
{
	Velocity,
	Elevation
}
