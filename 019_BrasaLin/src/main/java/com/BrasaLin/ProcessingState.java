/*
 * Holds the shared working objects of one processing session as public fields that other classes
 * read and replace directly. The constructor creates three Ensemble instances, general, color and
 * axis settings with their copies, and an EnsembleHistory, but leaves listener and sequenceWorker
 * null until something else assigns them.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

public class ProcessingState 
{	
	public MenuState listener;
	final ProcessingHost host;
	public EnsembleHistory registry;
	public AxisSettings indexList;
	public AxisSettings indexListCopy;
	public EnsembleWorker_Sequence sequenceWorker;
	public Ensemble primaryEnsemble;
	public Ensemble secondaryEnsemble;
	public Ensemble tempEnsemble;
	public GeneralSettings traceBuffer;
	public GeneralSettings traceBufferCopy;
	public ColorSettings surveySettings;
	public int lastIndex;
	
	// Constructor
	
	protected ProcessingState (ProcessingHost host)
	{
		this.host = host;
		lastIndex = -9999;
		
		primaryEnsemble = new Ensemble ();
		secondaryEnsemble = new Ensemble ();
		tempEnsemble = new Ensemble ();
		
		traceBuffer = new GeneralSettings ();
		// The copies differ from their originals only in constructor arguments: GeneralSettings
		// (true) against the no-argument form here, and AxisSettings (2) against AxisSettings (1)
		// for indexList.
		traceBufferCopy = new GeneralSettings (true);
		surveySettings = new ColorSettings ();
		
		indexList = new AxisSettings (1);

		registry = new EnsembleHistory ();
		indexListCopy = new AxisSettings (2);
		
	} // done with constructor
	
} // done with class ProcessingState
