/*
 * Menu item whose text comes from worker.concat() and which keeps the worker in a public field.
 * Creating one flips AppContext.toggle when RuntimeFlags.enabled is set.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;

import javax.swing.JMenuItem;

public class EnsembleMenuItem extends JMenuItem
{
	public EnsembleMenuItem(EnsembleWorker_Base worker)
	{
		super();
		
		boolean enabled = RuntimeFlags.enabled;
		
		this.setText(worker.concat());
		
		this.worker = worker;
		
		if (enabled) AppContext.toggle = ! AppContext.toggle;
	}
	
	public EnsembleWorker_Base worker;
}
