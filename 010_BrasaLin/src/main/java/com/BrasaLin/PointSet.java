/*
 * Groups three Ensemble instances, each freshly constructed here, and keeps a reference to the
 * PointModel that owns this set.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

//========================================================================================================================
public class PointSet
{
	public Ensemble primary;
	public Ensemble secondary;
	public Ensemble tertiary;
	
	final PointModel owner;
	
	public PointSet(PointModel model)
	{
		owner = model;
		primary = new Ensemble();
		secondary = new Ensemble();
		tertiary = new Ensemble();
	} // PointSet
} // PointSet
