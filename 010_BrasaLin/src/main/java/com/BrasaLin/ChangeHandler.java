package com.BrasaLin;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Forwards change events to its owner */
class ChangeHandler implements ChangeListener
{
	/** Object notified of changes */
	final ChangeReceiver owner;

	ChangeHandler(ChangeReceiver owner)
	{
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent ce)
	{
		ChangeReceiver.handleChange(owner);
	} 
}
