/*
 * Opens the TraceTableScanTest survey in a temporary folder and sets one Bin at 500,0 with a 75 m
 * radius. It then runs TargetWrapperTask.scan and checks the traces and values that bin receives.
 */
package com.BrasaLin;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The bin-filling scan step hands the traces of TraceTableScanTest's survey to the super-gather bins. */
public class TargetWrapperTaskTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@After
	public void closeSurvey() {
		AppContext.getInstance().setSurvey(null);
		AppContext.getInstance().setTables(null, null);
	}

	@Test
	public void theBinAtAMidpointGathersItsTracesStationsPicksAndOffsets() throws Exception {
		TraceTableScanTest.openSurvey(dir);
		TraceBinner binner = new TraceBinner("");
		binner.bins.add(new Bin(binner, 500, 0));
		// Holds the squared radius, 5625, so midpoints at 450 and 500 lie within 75 of the bin at
		// 500.
		binner.radiusSquared = 75 * 75;
		TargetWrapperTask task = new TargetWrapperTask(binner);
		// Reads the per-trace value from column 2 of the survey.
		task.scanValueColumn = 2;
		task.scan();

		// midpoints 450 and 500: shot 1 with receivers 109 and 110
		Bin bin = binner.bins.get(0);
		assertEquals(2, bin.traceCount);
		assertArrayEquals(new int[] { 1, 1 }, bin.tracesX);
		assertArrayEquals(new int[] { 109, 110 }, bin.tracesY);
		assertArrayEquals(new float[] { 450, 500 }, bin.depths, 1e-3f);
		// For both traces, the thickness is twice the depth.
		assertArrayEquals(new float[] { 900, 1000 }, bin.thicknesses, 1e-3f);
	}
}
