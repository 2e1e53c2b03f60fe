package com.BrasaLin;

import static org.junit.Assert.*;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

import java.util.Arrays;

import org.junit.Test;

/** The HVA of two synthetic gathers, each a reflection at 200 ms with its own moveout velocity. */
public class HvaComputeTaskTest {

	/** Offsets 0..1000 m; a Gaussian wavelet on the hyperbola of velocity (m/s); 4 ms samples. */
	static Ensemble gather(double velocity) throws Exception {
		Ensemble e = new Ensemble();
		int offsetEntry = e.dictionary().addEntry("", "", DataType.Double); // NmoCorrector's (hidden) offset entry
		for (int x = 0; x <= 1000; x += 100) {
			EnsembleTrace t = e.addTrace();
			t.header().putDouble(offsetEntry, x);
			float[] s = new float[150];
			double time = Math.sqrt(200 * 200 + Math.pow(1000 * x / velocity, 2));
			for (int i = 0; i < s.length; i++)
				s[i] = (float) Math.exp(-Math.pow((4 * i - time) / 8, 2));
			t.data().insertArray(s, s.length);
			t.data().setSampleInterval(4);
		}
		// a killed trace with the reflection far off: the analysis drops it
		EnsembleTrace killed = e.addTrace();
		killed.header().putDouble(offsetEntry, 500);
		float[] s = new float[150];
		s[100] = 50;
		killed.data().insertArray(s, s.length);
		killed.data().setSampleInterval(4);
		killed.Removed = true;
		return e;
	}

	@Test
	public void hvaPeaksAtTheGathersVelocities() throws Exception {
		EnsembleDataset data = new EnsembleDataset(Arrays.asList(gather(2000), gather(3000)), 1500, 100, 26);
		HvaComputeTask task = new HvaComputeTask();
		task.dataset = data;
		task.worker = new EnsembleWorker_Sequence(EnsembleWorker_Sequence.SequenceType.Interactive);
		task.hvaEnabled = true;
		task.thresholds = new double[] { 200, 200 };
		assertTrue(task.execute(new TaskMonitor()));

		assertEquals(1500, data.hvaRangeStart, 0);
		assertEquals(4000, data.hvaRangeEnd, 0);
		assertEquals(150, data.semblance[1].length);
		int[] peaks = new int[2];
		for (int g = 0; g < 2; g++)
			for (int v = 0; v < 26; v++)
				if (data.hvaValues[g][v] > data.hvaValues[g][peaks[g]]) peaks[g] = v;
		assertEquals(2000, 1500 + 100 * peaks[0], 0);
		assertEquals(3000, 1500 + 100 * peaks[1], 0);
		assertTrue(data.hvaValues[0][peaks[0]] > 0.8);
	}
}
