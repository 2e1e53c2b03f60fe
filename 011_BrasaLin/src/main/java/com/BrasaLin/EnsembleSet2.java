/*
 * Bundles the working objects for one ensemble set that a ShotPanel owns. It holds input, output
 * and scratch ensembles with matching input and output state buffers, options, a mouse tracker and
 * two worker queues. The constructor creates each of these fresh, so no two sets share them.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

public class EnsembleSet2 {
	public int index;
	public Ensemble inputEnsemble;
	public Ensemble outputEnsemble;
	public Ensemble scratchEnsemble;
	public StateBuffer inputState;
	public StateBuffer outputState;
	public FlowOptions statistics;
	public WorkerQueue firstQueue;
	public MouseTracker history;
	public WorkerQueue secondQueue;
	/**
	 * The constructor leaves worker and sink null, and callers must assign them before they are
	 * used.
	 */
	public EnsembleWorker_Sequence worker;
	public DebugFlags3 sink;


	final ShotPanel owner;


	protected EnsembleSet2(ShotPanel param0) {
		int flag = Settings.debugFlag;
		owner = param0;
		// The constructor sets -9999 rather than a real position, and callers overwrite the public
		// index afterwards.
		index = -9999;
		inputEnsemble = new Ensemble();
		outputEnsemble = new Ensemble();
		scratchEnsemble = new Ensemble();
		inputState = new StateBuffer();
		outputState = new StateBuffer(true);
		statistics = new FlowOptions();
		firstQueue = new WorkerQueue(1);
		history = new MouseTracker();
		secondQueue = new WorkerQueue(2);
		if (flag != 0) {
			AppController.dirty = !AppController.dirty;
		}
	}
}
