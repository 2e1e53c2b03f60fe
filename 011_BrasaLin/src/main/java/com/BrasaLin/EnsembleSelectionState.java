/*
 * Groups the state an EnsembleBrowser keeps for picking an ensemble; the constructor builds every
 * helper up front and leaves only the ensemble unset.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

public class EnsembleSelectionState
{   
    final EnsembleBrowser owner;

	public ComboStringListWrapper comboStringList;
    public Ensemble ensemble;
    public StateBuffer controller;
    public FlowOptions model;
    public WorkerQueue primarySelection;
    public WorkerQueue secondarySelection;
    
    protected EnsembleSelectionState(EnsembleBrowser owner)
    {   this.owner = owner;
        
    	comboStringList = new ComboStringListWrapper();
        // Starts null until something assigns an ensemble, so code reading it must allow for no
        // ensemble yet.
        ensemble = null;
        controller = new StateBuffer();
        model = new FlowOptions();
        primarySelection = new WorkerQueue(1);
        secondarySelection = new WorkerQueue(2);
    }
}
