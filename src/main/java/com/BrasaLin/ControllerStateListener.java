/*
 * Forwards every Swing change event to EnsembleWorker_Sequence.handleStateChanged with the worker
 * given at construction; the event itself is not passed on.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ControllerStateListener implements ChangeListener
{
	final EnsembleWorker_Sequence owner;
	ControllerStateListener (EnsembleWorker_Sequence o)
	{
		owner = o;
	}
	@Override
	public void stateChanged (ChangeEvent e) 
	{
			EnsembleWorker_Sequence.handleStateChanged(owner);
  }
}
