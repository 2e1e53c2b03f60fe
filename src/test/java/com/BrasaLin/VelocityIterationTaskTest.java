package com.BrasaLin;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Part 023's velocity iteration task, run on the result store of a line of traces over a 3000 m/s refractor. */
public class VelocityIterationTaskTest
{
	@Test
	public void iterationsMoveBothModelsTowardTheRefractorVelocity() throws Exception
	{
		VelocityIterationTask task = new VelocityIterationTask();
		task.resultStore = AppMenuTest.refractorLines("iteration-023-test");
		task.useInlineWeighting = false;
		task.parameters.int_put("", 5);

		assertTrue(task.execute(AppContext.getInstance().monitor()));
		assertTrue(task.resultStore.velocityModel.valueAt(1, 3) > 2300);
		assertTrue(task.resultStore.interceptModel.valueAt(1, 10) > 2300);
	}
}
