/*
 * Checks that a TraceTable and its huge variant round-trip rows written in chunks through a
 * reusable Table_Memory. It also checks the indexers that group row numbers by the values of one
 * or two columns. The first test writes five rows in two appends, reopens the table by directory
 * and name, and queries columns and indexes. The second test repeats the check with long row
 * indexes.
 */
package com.SoldeBex.Data.TraceTable;

import static org.junit.Assert.*;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge_SingleColumnIndexer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.Arrays;

public class TraceTableTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	// shot, channel, time of 5 traces, appended in two chunks through a memory table (as the importers do)
	private static final int[] SHOT = { 7, 3, 7, 3, 7 };
	/**
	 * The channel of each of the five traces, matched by position with SHOT.
	 */
	private static final int[] CHAN = { 1, 1, 2, 1, 1 };

	/**
	 * Clears the memory table, then appends rows from (inclusive) to to (exclusive). Time is 0.5 ×
	 * i, so row 4 holds 2.0.
	 */
	private Table_Memory fill(Table_Memory t, int from, int to) throws Exception {
		t.row_clear(false);
		for (int i = from; i < to; i++) {
			int r = t.row_increment();
			t.putInt(r, 0, SHOT[i]);
			t.putInt(r, 1, CHAN[i]);
			t.putFloat(r, 2, 0.5F * i);
		}
		return t;
	}

	/**
	 * The chan column is declared Short although CHAN holds ints, so putInt and getInt must work
	 * on a short column.
	 */
	private Table_Memory template() throws Exception {
		Table_Memory t = new Table_Memory();
		t.column_append("shot", DataType.Int);
		t.column_append("chan", DataType.Short);
		t.column_append("time", DataType.Float);
		return t;
	}

	@Test
	public void appendReopenAndIndex() throws Exception {
		String d = dir.getRoot().getPath();
		Table_Memory mem = template();
		TraceTable written = new TraceTable(d, "traces", mem, 4);
		// Both appends reuse mem, and fill clears it each time, so each chunk carries only its own
		// rows: 3, then 2.
		written.appendTable(fill(mem, 0, 3));
		written.appendTable(fill(mem, 3, 5));
		written.finishedAppending(null);

		// The two-argument constructor opens what was written, and the checks below read back the
		// rows that were appended.
		TraceTable table = new TraceTable(d, "traces");
		assertEquals(5, table.rowCount());
		// The column is looked up as "TIME" although it was declared "time".
		int time = table.column_indexOfColumn("TIME");
		assertEquals(2.0F, table.getFloat(4, time), 0F);
		assertEquals(2, table.getInt(2, table.column_indexOfColumn("chan")));

		TraceTable_SingleColumnIndexer byShot = new TraceTable_SingleColumnIndexer(table, "shot");
		assertArrayEquals(new int[] { 0, 2, 4 }, byShot.entry(7).Row);
		assertArrayEquals(new int[] { 1, 3 }, byShot.entry(3).Row);
		// A shot value that is not present gives null, unlike the two-column indexer, which
		// returns an empty array.
		assertNull(byShot.entry(5));
		// The first entry holds shot 3, the smaller of the two keys, although shot 7 appears first
		// in the rows.
		assertEquals(3, byShot.entries().get(0).Value);

		TraceTable_TwoColumnIndexer byShotChan = new TraceTable_TwoColumnIndexer(table, "shot", "chan");
		assertArrayEquals(new int[] { 0, 4 }, byShotChan.rows(7, 1));
		assertArrayEquals(new int[] { 2 }, byShotChan.rows(7, 2));
		assertArrayEquals(new int[] { 1, 3 }, byShotChan.rows(3, 1));
		// No row has shot 3 with channel 2, so the result is an empty array, not null.
		assertEquals(0, byShotChan.rows(3, 2).length);
	}

	@Test
	public void hugeTableAndIndexer() throws Exception {
		String d = dir.getRoot().getPath();
		Table_Memory mem = template();
		TraceTable_Huge written = new TraceTable_Huge(d, "huge", mem, 8);
		written.appendTable(fill(mem, 0, 5));
		written.finishedAppending(null);

		TraceTable_Huge table = new TraceTable_Huge(d, "huge");
		assertEquals(5L, table.rowCount());
		// Row 3 holds time 0.5 × 3 = 1.5, read here through a long row index.
		assertEquals(1.5F, table.getFloat(3L, 2), 0F);
		TraceTable_Huge_SingleColumnIndexer byShot = new TraceTable_Huge_SingleColumnIndexer(table, "shot");
		assertEquals("[1, 3]", Arrays.toString(byShot.entry(3).Row));
		// Shot 7 occurs in rows 0, 2 and 4, so the count is 3.
		assertEquals(3, byShot.entry(7).Count);
	}
}
