/*
 * Checks that TableParserConflict collects distinct values for each column name. Names are matched
 * without regard to case, a value within 0.5 of a stored one is treated as the same, and the first
 * initial value is kept.
 */
package com.SoldeBex.Geometry;

import static org.junit.Assert.*;

import org.junit.Test;

public class TableParserConflictTest {

	@Test
	public void collectsDistinctValuesPerColumn() {
		TableParserConflict c = new TableParserConflict();
		assertTrue(c.addConflict("Elev", 10.0, 12.0, 1, 5));
		assertFalse(c.addConflict("ELEV", 99.0, 12.4, 2, 6));   // within 0.5 of 12.0: the same value
		assertTrue(c.addConflict("elev", 99.0, 13.0, 2, 7));
		// X is a separate column, and adding to it returns true.
		assertTrue(c.addConflict("X", 500.0, 501.0, 1, 5));

		assertEquals(2, c.Columns.size());
		TableParserConflict.ConflictColumn elev = c.getConflictColumn("elev", 0.0);
		assertEquals(10.0, elev.InitialValue, 0.0);             // the first initial value is kept
		assertEquals(2, elev.Entries.size());
		assertEquals(13.0, elev.Entries.get(1).Value, 0.0);
		// The last argument of addConflict is stored as IndexInFile, so the 13.0 entry keeps 7.
		assertEquals(7, elev.Entries.get(1).IndexInFile);
	}
}
