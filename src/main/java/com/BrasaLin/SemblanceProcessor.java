package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

/**
 * Sweeps all loaded profiles through a semblance grid, optionally picking
 * and storing the semblance rows, and publishes the results.
 */
public class SemblanceProcessor extends ProgressTask {
	public NmoCorrector accumulator = new NmoCorrector();
	
	@Override
	protected void initialize() {}
	
	/**
	 * Performs the full sweep over every profile and reports progress.
	 * Returns false if the sweep failed.
	 */
	@Override
	public boolean execute(IProgressMonitor progress) {
		boolean debug = SemblanceProcessor.debug;
		
		try {
			AppContext eventBus = AppContext.getInstance();
			Ensemble traces = new Ensemble();
			
			semblanceGrid.allocate(profiles.getEnsembleCount(), profiles.getOutput());
			
			//  With the debug flag set the sweep starts at the index given by
			//  useProfile and no semblance cube is allocated.
			int first = useProfile ? 1 : 0;
			if (!debug) {
				if (useProfile) {
					semblance = new float[profiles.getEnsembleCount()][semblanceGrid.getValueCount()];
				}
				first = 0;
			}
			
			for (int i = first; i < profiles.getEnsembleCount(); i++) {
				traces.clearTraces(false);
				profiles.loadEnsemble(i, traces);
				
				eventBus.correctEnsemble(traces, true, true);
				eventBus.refineEnsemble(traces);
				
				Ensemble source = mapper.work(traces.clone());
				
				accumulator.loadTraces(source, true);
				
				semblanceGrid.compute(80, 8);
				
				if (debug) {
					return recompute;
				}
				
				if (recompute) {
					semblanceGrid.storeResult(i, profiles.getOutput());
				}
				
				if (useProfile) {
					semblanceGrid.computeHva(times[i], semblance[i]);
				}
				
				progress.setPercentDone(100.0 * (double) i / (double) profiles.getEnsembleCount());
			}
			
			if (debug) {
				return recompute;
			}
			
			if (recompute) {
				profiles.getOutput().refresh();
			}
			
			if (recompute) {
				Messenger.broadcast(Messenger.Message.ProfileSemblanceRecomputed, null, null);
			}
			
			//  Store the semblance results in the profiles and announce them.
			if (useProfile) {
				profiles.hvaValues = this.semblance;
				profiles.hvaRangeEnd = semblanceGrid.getRangeEnd();
				profiles.hvaRangeStart = semblanceGrid.getRangeStart();
				Messenger.broadcast(Messenger.Message.HvaComputed, this, null);
			}
			
			return true;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			errorMessage = ex.getMessage();
			failed = true;
			return false;
		}
	}
	
	/**
	 * Returns the semblance cube, or null if it was not computed.
	 */
	public float[][] getSemblance() {
		return semblance;
	}
	
	protected float[][] semblance;
	public EnsembleDataset profiles;
	public EnsembleWorker_Sequence mapper;
	public SemblanceSolver semblanceGrid = new SemblanceSolver(accumulator);
	public boolean recompute = true;
	public boolean useProfile = false;
	public double times[];
	public static boolean debug = false;
	
	private static final String defaultName = "";
	
	public SemblanceProcessor() {
		boolean debug = SemblanceProcessor.debug;
		name = defaultName;
		locked = true;
		blockSize = 512;
		cancelable = false;
		
		if (debug) {
			AppContext.debugToggle = !AppContext.debugToggle;
		}
	}
}
