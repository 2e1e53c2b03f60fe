/*
 * Pairs a Segy object, null until assigned, with a list of ExtentBounds entries, tied to its
 * owning Workflow.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy;

import java.util.ArrayList;

public class SegyFileData
{
  public ArrayList<ExtentBounds> entries;
  
  public Segy segy;
  
  final Workflow owner;
	
	protected SegyFileData(Workflow owner)
	{
    this.owner = owner;
		
		segy = null;
		
		entries = new ArrayList<ExtentBounds>();
	}

}
