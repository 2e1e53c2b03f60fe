/*
 * Groups per-window state owned by a TableWindow: three Ensemble instances, two BinningSettings,
 * offset settings and mouse tracking helpers, all built once in the constructor, which is
 * protected so only package or subclass code can create the set.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

public class EnsembleSet3 {
	public int currentIndex;
	public Ensemble ensembleOne;
	public Ensemble ensembleTwo;
	public Ensemble ensembleThree;
	public BinningSettings pendingQueue;
	public BinningSettings priorityQueue;
	public OffsetSettings statistics;
	public MouseButtonTracker stageOne;
	public MouseTrackerTool scheduler; 	
	public MouseButtonTracker stageTwo;
	public RenderFlags solver;
	public EnsembleWorker_Sequence worker;
	final TableWindow owner;

	
	protected EnsembleSet3(TableWindow owner) {
		this.owner = owner;
		// -9999 lies below any valid array index.
		currentIndex = -9999;
		ensembleOne = new Ensemble();
		ensembleTwo = new Ensemble();
		ensembleThree = new Ensemble();
		pendingQueue = new BinningSettings();
		// The second BinningSettings is built with the true flag, so the two queues start out
		// configured differently.
		priorityQueue = new BinningSettings(true);
		statistics = new OffsetSettings();
		// stageOne and stageTwo get arguments 1 and 2; solver and worker are left null by this
		// constructor.
		stageOne = new MouseButtonTracker(1);
		scheduler = new MouseTrackerTool();
		stageTwo = new MouseButtonTracker(2);
	}
}
