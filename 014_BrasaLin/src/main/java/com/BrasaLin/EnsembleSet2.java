/*
 * Groups the ensembles, worker pools, statistics and trackers used together for one owner panel.
 * The constructor creates three empty ensembles, two worker pools (the second built with true), a
 * statistics object, and trackers numbered 1 and 2 around a mouse tracker; it leaves controller
 * and sequenceWorker null.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

public class EnsembleSet2
	{
	public int selectedIndex;
	public Ensemble primary;
	public Ensemble secondary;
	public Ensemble tertiary;
	public WorkerPool primaryPool;
	public WorkerPool secondaryPool;
	public Statistics statistics;
	public Tracker firstTracker;
	public MouseTracker mouseTracker;
	public Tracker secondTracker;
	public Controller controller;
	public EnsembleWorker_Sequence sequenceWorker;
	final HelpPanel owner;


	//------------------------------------------------------------------------------
	//
	//   Name:     EnsembleSet2
	//
	//   Function: Class constructor
	//

	protected EnsembleSet2(final HelpPanel owner)
		{
		boolean flag;

		flag = DebugFlags.enabled;

		this.owner = owner;
		// -9999 lies outside every valid array index.
		selectedIndex = -9999;
		primary = new Ensemble();
		secondary = new Ensemble();
		tertiary = new Ensemble();
		primaryPool = new WorkerPool();
		secondaryPool = new WorkerPool(true);
		statistics = new Statistics();
		firstTracker = new Tracker(1);
		mouseTracker = new MouseTracker();
		secondTracker = new Tracker(2);

		// While DebugFlags.enabled is set, each construction flips the shared AppContext.enabled
		// flag.
		if (flag)
			{
			AppContext.enabled = !AppContext.enabled;
			}

		return;
		}
	}
