package com.BrasaLin;

import static org.junit.Assert.assertTrue;

import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.Pecos;

import org.junit.Test;

/** ProteinTrainer: the passes of the refractor fit on the shot (velocity) and receiver (intercept) models. */
public class ProteinTrainerTest
{
	@Test
	public void shotModelIsDampedTowardItsLayerVelocity() throws Exception
	{
		// the shots' layer holds the refractor's 3000 m/s; the receivers have no layer velocity yet (2000 m/s in the model)
		Table_Memory shots = AppMenuTest.stations(5, 400, new String[] { Pecos.getColNameVel(1) }, new double[][] { { 3000, 3000, 3000, 3000, 3000 } });
		ProteinTrainer task = new ProteinTrainer();
		task.validator = new RefractionLines(AppMenuTest.refractorLines("protein-test").traceTable, shots, AppMenuTest.stations(20, 100, new String[0], new double[0][]), 100.0);

		assertTrue(task.validate(new ItemContext()
		{
			@Override public void setProgress(double percent) { }
			@Override public void setMessage(String message) { }
			@Override public void setStatus(String status) { }
			@Override public void setDetail(String detail) { }
		}));
		// held toward the layer's velocity, not pulled toward the model's median of 2000 m/s
		assertTrue(task.validator.velocityModel.valueAt(1, 3) > 3000);
	}
}
