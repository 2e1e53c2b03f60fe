package com.BrasaLin;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ControllerStateListener implements ChangeListener
{
	final Controller owner;
	ControllerStateListener (Controller o)
	{
		owner = o;
	}
	@Override
	public void stateChanged (ChangeEvent e) 
	{
			Controller.handleStateChanged(owner);
  }
}
