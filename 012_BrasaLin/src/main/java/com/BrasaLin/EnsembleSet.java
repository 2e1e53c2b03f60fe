/*
 * Bundles, for one owning ExportComponent, three separate Ensemble instances with two Parent
 * objects, a ComboSettings, two ModeSetting objects (1 and 2) and a MouseCoordinatesTracker, all
 * created by the constructor. The slot starts at -9999, and sequenceState and sequenceWorker stay
 * null until assigned from outside.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

/**
 * Groups three ensembles of an {@link ExportComponent} with their associated
 * helper objects. The slot starts at -9999.
 */
public class EnsembleSet {
// {{{ EnsembleSet ---------------------------------------------------------------------------|

protected EnsembleSet(ExportComponent owner) {
	// The shared counter is read into a local and written back incremented only when
	// ProjectContext.toggle is set.
	int counter = AppConstants.counter;
	this.owner = owner;
	this.slot = -9999;
	this.ensemble = new Ensemble();
	this.backupEnsemble = new Ensemble();
	this.scratchEnsemble = new Ensemble();
	this.statistics = new Parent();
	this.altStatistics = new Parent(true);
	this.reservoir = new ComboSettings();
	this.primaryQueue = new ModeSetting(1);
	this.monitor = new MouseCoordinatesTracker();
	this.secondaryQueue = new ModeSetting(2);
	if (ProjectContext.toggle) {
		AppConstants.counter = ++counter;
	}
}
// }}} EnsembleSet

// {{{ properties ----------------------------------------------------------------------------|

final ExportComponent  owner;

/**
 * Not set by the constructor, so it stays null until assigned.
 */
public Config2  sequenceState;

public Ensemble  ensemble;

public Parent  statistics, altStatistics;

public Ensemble  backupEnsemble;

public Ensemble  scratchEnsemble;

/**
 * Not set by the constructor, so it stays null until assigned.
 */
public EnsembleWorker_Sequence  sequenceWorker;

public int  slot;

public ComboSettings  reservoir;

public ModeSetting  primaryQueue, secondaryQueue;

public MouseCoordinatesTracker  monitor;

// --------------------------------------------------------------------------------------------
}
// }}} class EnsembleSet
