/*
 * Bundles three Ensembles with bounds, grid, table, mouse and storage state and a sequence worker,
 * all tied to the SettingsWindow that owns them. The constructor creates every holder except
 * storageState and sequenceWorker, which it leaves null.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

/**
 * A group of Ensembles with the state holders used alongside them.
 */
public class EnsembleGroup{
	
	//The object owning this
	final SettingsWindow owner;
	//Initialised to -9999
	public int sentinel;
	
	//Ensembles
	public Ensemble primaryEnsemble;
	public Ensemble secondaryEnsemble;
	public Ensemble tertiaryEnsemble;
	public BoundsSource boundsStats;
	public BoundsSource boundsStatsMirror;
	public GridSettings gridState;
	public DataTable tableState;
	public MousePositionTracker mouseState;
	public DataTable tableStateAlt;
	public Storage storageState;
	
	public EnsembleWorker_Sequence sequenceWorker;
	
	
	protected EnsembleGroup(SettingsWindow owner) {
		this.owner = owner;
		this.sentinel = -9999;
		this.primaryEnsemble = new Ensemble();
		this.secondaryEnsemble = new Ensemble();
		this.tertiaryEnsemble = new Ensemble();
		this.boundsStats = new BoundsSource();
		// The mirror is built with the flag set, which is its only difference from boundsStats at
		// construction.
		this.boundsStatsMirror = new BoundsSource(true);
		this.gridState = new GridSettings();
		// The two tables differ only in the argument passed, 1 here and 2 for tableStateAlt.
		this.tableState = new DataTable(1);
		this.mouseState = new MousePositionTracker();
		this.tableStateAlt = new DataTable(2);
	}
}
