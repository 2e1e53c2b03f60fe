/*
 * Builds a shot, flags and time table in memory, writes it to a project folder as a
 * TraceTable_Huge, and reopens it through TraceTable_Wrapper. The tests then check that reads,
 * edits, added columns, flag bits, and filling an ensemble and merging it back all survive a close
 * and reopen. The TemporaryFolder rule gives each test a fresh folder, so each test can name its
 * project folder "project".
 */
package com.SoldeBex;

import static org.junit.Assert.*;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable_Wrapper;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Ensemble.Ensemble;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class TraceTableHugeTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Row i gets SHOT[i % 5], so among five rows, shot 7 sits in rows 0, 2 and 4 and shot 3 sits
	 * in rows 1 and 3.
	 */
	private static final int[] SHOT = { 7, 3, 7, 3, 7 };

	/** Writes a table of shot, flags, time (rows as the loaders append them) in FOLDER/traces; returns FOLDER. */
	private String writeProject(String folder, int rows, int spareSlots) throws Exception {
		Table_Memory mem = new Table_Memory();
		mem.column_append("shot", DataType.Int);
		mem.column_append("flags", DataType.Int);
		mem.column_append("time", DataType.Float);
		for (int i = 0; i < rows; i++) {
			int r = mem.row_increment();
			mem.putInt(r, 0, SHOT[i % 5]);
			mem.putInt(r, 1, 0);
			// Time is ten times the row number, so row 3 holds 30 and row 22 holds 220.
			mem.putFloat(r, 2, 10F * i);
		}
		File project = dir.newFolder(folder);
		TraceTable_Huge written = new TraceTable_Huge(new File(project, "traces").getPath(), "headers", mem, spareSlots);
		written.appendTable(mem);
		// Appending is finished and the table is closed before any test reopens the folder.
		written.finishedAppending(null);
		written.close();
		return project.getPath();
	}

	@Test
	public void writtenTableIsFoundReopenedAndKeepsWrites() throws Exception {
		String project = writeProject("project", 5, 2);
		TraceTable_Wrapper traces = TraceTable_Wrapper.open(project);
		ITraceTable table = traces.traceTable();
		assertEquals(5L, table.rowCount());
		assertEquals("[shot, flags, time]", table.columns().toString());
		// The column named time is still found when it is looked up as TIME.
		int time = table.column_indexOfColumn("TIME");
		assertEquals(30F, table.getFloat(3, time), 0F);
		assertEquals("7", table.getString(4, 0));

		table.putFloat(1, time, 2.5F);
		int pick = table.column_append("pick", DataType.Float);
		// Every row of the new column is set to -1 before row 4 is changed, which row 0 shows
		// after the reopen.
		table.setColumnValue(pick, -1F);
		table.putFloat(4, pick, 12F);
		// The edits are saved and the wrapper closed, so the reopen below reads them from disk.
		table.saveCurrentSection();
		traces.close();

		table = TraceTable_Wrapper.open(project).traceTable();
		assertEquals(2.5F, table.getFloat(1, time), 0F);
		assertEquals(-1F, table.getFloat(0, table.column_indexOfColumn("pick")), 0F);
		assertEquals(12F, table.getFloat(4, table.column_indexOfColumn("pick")), 0F);
	}

	@Test
	public void populateEnsembleFillsTheRowsOfTheKeyAndMergesBack() throws Exception {
		TraceTable_Wrapper traces = TraceTable_Wrapper.open(writeProject("project", 5, 2));
		Ensemble shot = new Ensemble();
		traces.populateEnsemble(shot, "shot", 7, 7);
		assertEquals(3, shot.traceCount());
		int time = shot.dictionary().getEntryIndex("headers", "time");
		int row = shot.dictionary().getEntryIndex("headers", TraceTable_Huge.RowEntry);
		for (int t = 0; t < 3; t++) {
			// Trace t comes from row 2t, one of the rows holding shot 7, so its time is 10 * 2t.
			assertEquals(2 * t, shot.trace(t).header().getLong(row));
			assertEquals(20F * t, shot.trace(t).header().getFloat(time), 0F);
			shot.trace(t).header().putFloat(time, 100F + t);
		}

		traces.traceTable().mergeHeaderValue(shot, "time");
		// Only the rows behind the ensemble take the new times: row 2, which is trace 1, gets 101,
		// while row 1 keeps 10.
		assertEquals(101F, traces.traceTable().getFloat(2, 2), 0F);
		assertEquals(10F, traces.traceTable().getFloat(1, 2), 0F);

		Ensemble picked = new Ensemble();
		// Rows are read in the order 3 then 1, so trace 0 has time 30 and trace 1 has shot 3; the
		// entry indices taken from shot are reused here, so both ensembles must get the same
		// dictionary layout.
		traces.traceTable().populateEnsemble(picked, new long[] { 3, 1 }, 2);
		assertEquals(30F, picked.trace(0).header().getFloat(time), 0F);
		assertEquals(3, picked.trace(1).header().getInt(shot.dictionary().getEntryIndex("headers", "shot")));
	}

	@Test
	public void flagsSetAndClearOnlyTheirBits() throws Exception {
		ITraceTable table = TraceTable_Wrapper.open(writeProject("project", 5, 2)).traceTable();
		table.putInt(2, 1, 0b1001);
		// Setting bits 0b0110 on 0b1001 gives 0b1111, clearing 0b0001 leaves 0b1110, and toggling
		// 0b0100 then gives 0b1010 and returns false.
		table.setFlag(2, 1, 0b0110, true);
		table.setFlag(2, 1, 0b0001, false);
		assertEquals(0b1110, table.getInt(2, 1));
		assertTrue(table.getFlag(2, 1, 0b0100));
		assertFalse(table.toggleFlag(2, 1, 0b0100));
		assertEquals(0b1010, table.getInt(2, 1));
	}

	@Test
	public void writesInSeveralSectionsAndAColumnBeyondTheSpareRoomAreKept() throws Exception {
		String project = writeProject("project", 25, 50000); // rows of 200 kB: 20 rows a section
		TraceTable_Wrapper traces = TraceTable_Wrapper.open(project);
		ITraceTable table = traces.traceTable();
		// Rows 2 and 23 lie in the first and second sections, so the writes to both sections must
		// be kept.
		assertEquals(20, table.sectionRowCount());
		table.putFloat(2, 2, -2F);
		table.putFloat(23, 2, -23F);
		traces.close();

		String small = writeProject("small", 5, 0);
		traces = TraceTable_Wrapper.open(small);
		table = traces.traceTable();
		// With no spare slots, another Int column does not fit unless the table memory is
		// expanded.
		assertTrue(table.needToExpandTableMemory(DataType.Int));
		int extra = table.column_append("extra", DataType.Int);
		table.putInt(4, extra, 44);
		traces.close();

		table = TraceTable_Wrapper.open(project).traceTable();
		assertEquals(-2F, table.getFloat(2, 2), 0F);
		assertEquals(-23F, table.getFloat(23, 2), 0F);
		assertEquals(220F, table.getFloat(22, 2), 0F);
		table = TraceTable_Wrapper.open(small).traceTable();
		assertEquals(40F, table.getFloat(4, 2), 0F);
		assertEquals(44, table.getInt(4, extra));
		// Rows that were never written in the added column read back as 0.
		assertEquals(0, table.getInt(3, extra));
	}
}
