/*
 * Groups the working objects of one ChartWindow: three Ensembles, two BinningSettings, an
 * OffsetSettings, two MouseButtonTrackers and a MouseTrackerTool, all created fresh by the
 * constructor. The scheduler and sequenceWorker fields start null here, so anything using them
 * must assign them first.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

public class EnsembleSet2 {

	public int bestIndex;
	public Ensemble sourceEnsemble;
	public Ensemble targetEnsemble;
	public Ensemble resultEnsemble;
	public BinningSettings primaryState;
	public BinningSettings bufferState;
	public OffsetSettings summaryData;
	public MouseButtonTracker firstChannel;
	public MouseTrackerTool statistics;
	public MouseButtonTracker secondChannel;
	public RenderFlags scheduler;
	public EnsembleWorker_Sequence sequenceWorker;
	final ChartWindow owner;
	
	protected EnsembleSet2(ChartWindow owner) {
		boolean flag = DebugFlags3.guardFlag;
		this.owner = owner;
		// bestIndex starts at -9999 rather than at zero.
		this.bestIndex = -9999;
		this.sourceEnsemble = new Ensemble();
		this.targetEnsemble = new Ensemble();
		this.resultEnsemble = new Ensemble();
		this.primaryState = new BinningSettings();
		// Only bufferState is built through the boolean constructor with true; primaryState uses
		// the no-argument one.
		this.bufferState = new BinningSettings(true);
		this.summaryData = new OffsetSettings();
		// The two trackers differ only by the argument 1 or 2.
		this.firstChannel = new MouseButtonTracker(1);
		this.statistics = new MouseTrackerTool();
		this.secondChannel = new MouseButtonTracker(2);
		// When the guard flag is set, each new instance flips the shared AppContext.toggleFlag.
		if (flag) {
			AppContext.toggleFlag = !AppContext.toggleFlag;
		}
	}
}
