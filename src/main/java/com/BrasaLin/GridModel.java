package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Ensemble.Ensemble;

/**
 * Computes an HVA profile-matrix from sequential Ensemble snapshots.
 */
public class GridModel extends AbstractTask {


	public NmoCorrector sampleBuffer = new NmoCorrector();


	public SemblanceSolver solver = new SemblanceSolver(sampleBuffer);


	// dataset whose rows are processed
	public EnsembleDataset dataset;


	// encodes each loaded record set
	public EnsembleWorker_Sequence encoder;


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


	@Override public boolean validate(ItemContext listener) {
		try {
			AppContext context = AppContext.current();
			Ensemble  recordSet = new Ensemble();

			solver.allocate(dataset.getEnsembleCount(), dataset.getOutput());

			if (allocateGrid) {
				matrix = new float[dataset.getEnsembleCount()][solver.getValueCount()];
			}

			for (int t = 0; t < dataset.getEnsembleCount(); ++t) {
				recordSet.clearTraces(false);
				dataset.loadEnsemble(t, recordSet);
				context.correctEnsemble(recordSet, true, true);
				context.refineEnsemble(recordSet);

				Ensemble selected = encoder.work(recordSet.clone());

				sampleBuffer.loadTraces(selected, true);

				solver.compute(80, 8);

				if (writeBack) {
					solver.storeResult(t, dataset.getOutput());
				}

				if (allocateGrid) {
					solver.computeHva(targets[t], matrix[t]);
				}

				// report progress
				listener.setProgress(100.0 * t / dataset.getEnsembleCount());
			}

			if (writeBack) {
				dataset.getOutput().refresh();
			}

			if (writeBack) {
				Messenger.broadcast(Messenger.Message.ProfileSemblanceRecomputed, null, null);
			}

			if (allocateGrid) {
				dataset.hvaValues = matrix;
				dataset.hvaRangeEnd = solver.getRangeEnd();
				dataset.hvaRangeStart = solver.getRangeStart();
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
