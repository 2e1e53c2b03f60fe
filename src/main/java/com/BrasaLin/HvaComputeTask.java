package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

/**
 *	Worker action that computes semblance and, optionally, HVA values for each ensemble.
 */
public class HvaComputeTask extends WorkerActionBase
{
	// Fields
	public SemblanceSolver solver;
	public EnsembleDataset dataset;
	public EnsembleWorker_Sequence worker;
	public boolean updateOutput = true;
	public boolean hvaEnabled = false;
	protected float[][] hvaValues;
	public NmoCorrector profile;
	public double[] thresholds;
	
	// Access
	public float[][] getHvaValues() { return hvaValues; }
	
	// Construction
	public HvaComputeTask()
	{
		super();
		this.name = defaultName;
		this.sizeLimit = 512;
		this.profile = new NmoCorrector();
		this.solver = new SemblanceSolver(this.profile);

		started = true;
		running = false;
		return;
	}
	
	// Initialize
	@Override
	protected void onParametersLoaded() { }

	// Run the computation
	@Override
	public boolean execute(IProgressMonitor progress)
	{
		try
		{
			// Need to pass ensemble through processing workflow
			AppContext context = AppContext.getInstance();
			Ensemble e = new Ensemble();
			
			// Setup new hva data
			solver.allocate(dataset.getEnsembleCount(), dataset.getOutput());
			if (hvaEnabled)
				hvaValues = new float[dataset.getEnsembleCount()][solver.getValueCount()];
			
			// Process each ensemble in turn
			for (int i = 0; i < dataset.getEnsembleCount(); ++i)
			{
				e.clearTraces(false);
				dataset.loadEnsemble(i, e);
				
				context.correctEnsemble(e, true, true);
				context.refineEnsemble(e);
				
				// Run the worker sequence on a copy
				Ensemble result = worker.work(e.clone());
                profile.loadTraces(result, true);

                // Compute and store it
    	    	solver.compute(80, 8);
				if (updateOutput)
				{
					// Save output
					solver.storeResult(i, dataset.getOutput());
				}

				// Compute HVA values for this ensemble
				if (hvaEnabled)
					solver.computeHva(thresholds[i], hvaValues[i]);

				// Update progress
				progress.setPercentDone(100.0*i/dataset.getEnsembleCount());
			}

			// Refresh the output
			if(updateOutput) { dataset.getOutput().refresh(); }
			if(updateOutput) { Messenger.broadcast(Messenger.Message.ProfileSemblanceRecomputed, null, null); }
			if(hvaEnabled)
			{
				dataset.hvaValues = hvaValues;
				dataset.hvaRangeEnd = solver.getRangeEnd();
				dataset.hvaRangeStart = solver.getRangeStart();
				Messenger.broadcast(Messenger.Message.HvaComputed, this, null);
			}
		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
			this.failureReason = err.getMessage();
			failed = true;
			return false;
		}

		return true;
	}
	
	// Fields, constants
	private static final String defaultName = "";
}
