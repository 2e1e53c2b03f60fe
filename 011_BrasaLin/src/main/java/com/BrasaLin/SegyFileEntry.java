/*
 * Pairs one Segy object, null until assigned, with its list of entry items and its owning file
 * set.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy;

import java.util.ArrayList;

public class SegyFileEntry
{
	protected SegyFileEntry(SegyFileSet own)
	{
		owner = own;
		segy = null;
		entries = new ArrayList<SegyEntryItem>();
	}

	public Segy segy;
	public ArrayList<SegyEntryItem> entries;
	final SegyFileSet owner;
}
