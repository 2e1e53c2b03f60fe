package com.BrasaLin;

/** An entry of a list that ListItemRenderer shows by its text (toString). */
public interface ListEntry
	{
	}
