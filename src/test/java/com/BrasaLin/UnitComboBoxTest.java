/*
 * Checks in both directions that the unit box and the project's units stay in step. Selecting feet
 * in the box switches the project, and a conversion to metres made through AppContext resets the
 * box.
 */
package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** UnitComboBox (014): picking a unit converts the project's units; a conversion made elsewhere (AppContext) moves the box. */
public class UnitComboBoxTest
	{
	/**
	 * Restoring metres after each test keeps a left-over feet setting from reaching later tests.
	 */
	@After
	public void backToMetres() { AppContext.getInstance().convertToMeters(); }

	@Test
	public void boxAndProjectUnitsFollowEachOther()
		{
		AppContext.getInstance().convertToMeters();
		UnitComboBox box = new UnitComboBox();
		assertEquals(DisplayUnit.Meters.name(), box.getSelectedItem());

		box.setSelectedItem(DisplayUnit.Feet.name());
		assertTrue(AppContext.getInstance().units_feet());

		AppContext.getInstance().convertToMeters();
		assertFalse(AppContext.getInstance().units_feet());
		assertEquals(DisplayUnit.Meters.name(), box.getSelectedItem());
		}
	}
