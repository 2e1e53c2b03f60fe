/*
 * Groups the working objects used by one owner window into a single holder with public fields:
 * three Ensemble instances, two BoundsSource instances, grid settings, two DataTable instances, a
 * header table and a sequence worker. The constructor builds each of these fresh and sets sentinel
 * to -9999. It leaves sequenceWorker and storage null.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

//
//       Implementation
//

public class EnsembleHolder
{
	//
	//       Variables
	//

	public Ensemble                       inputEnsemble,
	                                      outputEnsemble,
	                                      tempEnsemble;
	
	public BoundsSource                   boundsSource,
	                                      flippedBounds;
	
	public GridSettings                   gridSettings;
	public EnsembleWorker_Sequence        sequenceWorker;

	public DataTable                      firstTable,
	                                      secondTable;
	
	public HeaderTable                    headerTable;
	
	public Storage                        storage;
	
	public int sentinel;

	/**
	 * Set once by the protected constructor and never reassigned, since it is final.
	 */
	final HelpWindow                      owner;

	//
	//       Constructor
	//

	protected EnsembleHolder (HelpWindow owner)
	{
		this.owner      = owner;
		sentinel        = -9999;
		inputEnsemble   = new Ensemble ();
		outputEnsemble  = new Ensemble ();
		tempEnsemble    = new Ensemble ();
		boundsSource    = new BoundsSource ();
		// The second bounds source is built with the constructor flag set to true, unlike
		// boundsSource.
		flippedBounds   = new BoundsSource (true);
		gridSettings    = new GridSettings ();
		firstTable  = new DataTable (1);
		headerTable = new HeaderTable ();
		secondTable  = new DataTable (2);
	}
}
