package com.BrasaLin;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Part 023's iterative calibration, run on the inline and crossline models of a line over a 3000 m/s refractor. */
public class IterativeCalibrationTaskTest
{
	@Test
	public void passesMoveBothModelsTowardTheRefractorVelocity() throws Exception
	{
		IterativeCalibrationTask task = new IterativeCalibrationTask();
		task.resultStore = AppMenuTest.refractorLines("calibration-023-test");
		task.iterateFlag = false;

		assertTrue(task.execute(AppContext.getInstance().monitor()));
		assertTrue(task.resultStore.inlineModel.getVelocity(1, 3) > 2300);
		assertTrue(task.resultStore.crosslineModel.getVelocity(1, 10) > 2300);
	}
}
