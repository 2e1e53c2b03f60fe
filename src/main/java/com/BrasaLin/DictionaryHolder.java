package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;

/**
 * What holds the SEG-Y header dictionary that the dictionary panels (SegyDictionaryPanel,
 * OwnerPanel) show and edit.
 */
public class DictionaryHolder
{
	/** The dictionary being edited. */
	public Segy_Dictionary dictionary = new Segy_Dictionary();
}
