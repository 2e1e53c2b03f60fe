package com.BrasaLin;

import com.RecordSet;

//========================================================================================================================
public class PointSet
{
	public RecordSet primary;
	public RecordSet secondary;
	public RecordSet tertiary;
	
	final PointModel owner;
	
	public PointSet(PointModel model)
	{
		owner = model;
		primary = new RecordSet();
		secondary = new RecordSet();
		tertiary = new RecordSet();
	} // PointSet
} // PointSet
