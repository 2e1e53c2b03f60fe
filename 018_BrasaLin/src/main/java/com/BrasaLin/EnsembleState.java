/*
 * Holds the shared working objects: three ensembles, two populations, a histogram, an archive and
 * two drag trackers, all created by the protected constructor. The trace widget and sequence
 * worker are not set there and stay null until assigned.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

public class EnsembleState {
	public Ensemble primary;
	public Ensemble secondary;
	public Ensemble tertiary;

	public Population populationA;
	public Population populationB;

	public int bestIndex;

	public ButtonDragTracker scheduleOne;
	public ButtonDragTracker scheduleTwo;
	public Histogram histogram;

	public Archive archive;

	public SequenceWidget trace;
	public EnsembleWorker_Sequence sequenceWorker;

	final Owner owner;
	protected EnsembleState(Owner owner) {
		this.owner = owner;
		// -9999 is the starting value, outside any valid array index.
		bestIndex = -9999;
		primary = new Ensemble();
		secondary = new Ensemble();
		tertiary= new Ensemble();
		populationA = new Population();
		populationB = new Population(true);
		histogram = new Histogram();

		scheduleOne = new ButtonDragTracker(1);
		archive = new Archive();
		scheduleTwo = new ButtonDragTracker(2);

		// Each construction bumps the shared counter only while this flag is active.
		if(AppFlags.active) {
			AppContext.counter++;
		}
	}
}
