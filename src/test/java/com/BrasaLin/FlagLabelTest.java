package com.BrasaLin;

import static org.junit.Assert.assertNull;

import org.junit.Test;

/** FlagLabel (021): the icon it shows follows the flag it is set to. */
public class FlagLabelTest
	{
	@Test
	public void noneAfterAColouredFlagClearsTheIcon()
		{
		FlagLabel label = new FlagLabel();
		label.setFlag(FlagType.RedFlag);
		label.setFlag(FlagType.None);
		assertNull(label.getIcon());
		}
	}
