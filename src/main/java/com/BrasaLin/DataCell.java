package com.BrasaLin;

/**
 * A cell of a form or table: its text. Written from its callers (no file declares it): NameComparator2
 * orders cells by their text, and an EntryHandler is handed one with the entry's name.
 */
public class DataCell
{
	public String text;
}
