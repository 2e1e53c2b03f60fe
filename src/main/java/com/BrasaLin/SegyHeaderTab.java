package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * The header tab of SegyTabbedPane (written from that pane, its one caller): the trace-header
 * entries of the pane's dictionary, edited as SegyHeaderPanel edits them; the pane's SEG-Y file
 * reads its trace headers with that dictionary (SegyTraceTab shows them).
 */
public class SegyHeaderTab extends SegyHeaderPanel
{
	public SegyHeaderTab(Segy segy, Segy_Dictionary dictionary)
	{
		super(holderOf(dictionary));
		try
		{
			segy.setSegyDictionary(dictionary);
			refresh();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	// ------------------------------------------------------------------------
	private static DictionaryHolder holderOf(Segy_Dictionary dictionary)
	{
		DictionaryHolder holder = new DictionaryHolder();
		holder.dictionary = dictionary;
		return holder;
	}
}
