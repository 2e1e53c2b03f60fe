package com.BrasaLin;

import com.SoldeBex.Map.HashMap_Integers;

/** The analysis under way: maps of the shots and receivers it works on, and whether their values were updated. */
public class AnalysisContext
	{
	public HashMap_Integers shotMap;
	public HashMap_Integers receiverMap;

	protected boolean shotsChanged=false;
	protected boolean receiversChanged=false;

	public void shotsUpdated() { shotsChanged=true; }

	public void receiversUpdated() { receiversChanged=true; }
	}
