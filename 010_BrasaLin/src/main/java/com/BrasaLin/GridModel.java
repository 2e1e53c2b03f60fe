package com.BrasaLin;

import com.Controller;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Ensemble.Ensemble;

/**
 * Computes an HVA profile-matrix from sequential Ensemble snapshots.
 */
public class GridModel extends AbstractTask {


	public SeriesAccumulator sampleBuffer = new SeriesAccumulator();


	public Solver solver = new Solver(sampleBuffer);


	// dataset whose rows are processed
	public Dataset dataset;


	// encodes each loaded record set
	public Controller encoder;


	// indicates whether completed HVA results should be written back to the source dataset
	public boolean	writeBack = true;


	// when set, the full profile-matrix is also allocated and filled
	public boolean allocateGrid = false;


	protected float[][] matrix;


	public float[][] getMatrix() {
		return matrix;
	}


	// per-row values passed along with each matrix row
	public double[] targets;


	public GridModel() {
		visible        = true;
		displayName    = "";
		editable       = false;
		maxLength      = 512;
	}


	@Override protected void onChanged() {

	}


	@Override public boolean validate(ValueListener listener) {
		try {
			AppContext context = AppContext.currentContext();
			Ensemble  recordSet = new Ensemble();

			solver.prepare(dataset.count(), dataset.layout());

			if (allocateGrid) {
				matrix = new float[dataset.count()][solver.getColumnCount()];
			}

			for (int t = 0; t < dataset.count(); ++t) {
				recordSet.setActive(false);
				dataset.load(t, recordSet);
				context.process(recordSet, true, true);
				context.apply(recordSet);

				Ensemble selected = encoder.encode(recordSet.snapshot());

				sampleBuffer.buildLayers(selected, true);

				solver.setGridSize(80, 8);

				if (writeBack) {
					solver.fill(t, dataset.layout());
				}

				if (allocateGrid) {
					solver.addRow(targets[t], matrix[t]);
				}

				// report progress
				listener.showValue(100.0 * t / dataset.count());
			}

			if (writeBack) {
				dataset.layout().finish();
			}

			if (writeBack) {
				Messenger.broadcast(Messenger.Message.ProfileSemblanceRecomputed, null, null);
			}

			if (allocateGrid) {
				dataset.matrix   = matrix;
				dataset.colAxis = solver.getColAxis();
				dataset.rowAxis = solver.getRowAxis();
				Messenger.broadcast(Messenger.Message.HvaComputed, this, null);
			}

			return true;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			notes   = ex.getMessage();
			enabled = true;
			return false;
		}
	}


}
