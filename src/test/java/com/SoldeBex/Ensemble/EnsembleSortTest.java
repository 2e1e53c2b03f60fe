/*
 * Checks Ensemble's header sorting, child ensembles, cloning and grouping on a four-trace
 * ensemble. build registers shot, rec and offset header entries and fills each trace with two
 * samples. The tests then reorder, split, copy, clear and group the traces, and check the header
 * values that result.
 */
package com.SoldeBex.Ensemble;

import static org.junit.Assert.assertEquals;

import com.SoldeBex.Data.DataType;

import java.util.Arrays;

import org.junit.Test;

public class EnsembleSortTest {

	/**
	 * Each trace i gets the shot and rec from rows[i], the offset offsets[i], and the samples {i,
	 * -i}.
	 */
	private Ensemble build() throws Exception {
		Ensemble e = new Ensemble();
		int shot = e.dictionary().addEntry("shot", "id", DataType.Int);
		int rec = e.dictionary().addEntry("rec", "id", DataType.Int);
		int off = e.dictionary().addEntry("trace", "offset", DataType.Double);
		int[][] rows = { { 2, 7 }, { 1, 9 }, { 2, 3 }, { 1, 4 } };
		double[] offsets = { 30.5, 10.25, 20.0, 40.75 };
		for (int i = 0; i < rows.length; i++) {
			EnsembleTrace t = e.addTrace();
			t.header().putInt(shot, rows[i][0]);
			t.header().putInt(rec, rows[i][1]);
			t.header().putDouble(off, offsets[i]);
			t.data().insertArray(new float[] { i, -i }, 2);
		}
		return e;
	}

	@Test
	public void sortsByTwoIntegerHeadersAndByDouble() throws Exception {
		Ensemble e = build();
		// Sorting by shot and then by rec orders the traces as (1,4), (1,9), (2,3), (2,7), which
		// gives recs [4, 9, 3, 7].
		e.sortInt(0, "shot", "id", "rec", "id");
		int rec = e.dictionary().getEntryIndex("rec", "id");
		int[] recs = new int[4];
		for (int i = 0; i < 4; i++) recs[i] = e.trace(i).header().getInt(rec);
		assertEquals("[4, 9, 3, 7]", Arrays.toString(recs));

		// Only the ascending order and the smallest offset, 10.25, are checked after the sort by
		// offset.
		e.sortDouble(0, "trace", "offset");
		int off = e.dictionary().getEntryIndex("trace", "offset");
		for (int i = 1; i < 4; i++)
			assertEquals(true, e.trace(i - 1).header().getDouble(off) <= e.trace(i).header().getDouble(off));
		assertEquals(10.25, e.trace(0).header().getDouble(off), 0);
	}

	@Test
	public void childEnsemblesAndGroups() throws Exception {
		Ensemble e = build();
		assertEquals(Arrays.asList(1, 2), Tools_Ensemble.getUniqueHeaderArray(e, "shot", "id"));
		// Shot 2 occurs in two traces, so the child ensemble holds 2 traces.
		Ensemble child = Tools_Ensemble.createChildEnsemble(e, "shot", "id", 2);
		assertEquals(2, child.traceCount());
		Ensemble copy = e.clone();
		// Clearing the original leaves the clone with 4 traces of 2 samples each, so the clone
		// does not depend on the original's trace list.
		e.clearTraces(false);
		assertEquals(0, e.traceCount());
		assertEquals(4, copy.traceCount());
		assertEquals(2, copy.trace(3).data().length());

		EnsembleGroupManager groups = new EnsembleGroupManager();
		groups.setParentEnsemble(copy);
		// Grouping by shot gives two groups: value 1 first, and the second group holds the two
		// shot-2 traces.
		groups.prepareGroupsBasedOnInteger("shot", "id");
		assertEquals(2, groups.GroupList.size());
		assertEquals(1, groups.GroupList.get(0).GroupValue);
		assertEquals(2, groups.GroupList.get(1).GroupEnsemble.traceCount());
	}
}
