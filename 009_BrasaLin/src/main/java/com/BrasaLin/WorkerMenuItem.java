/*
 * Menu item that keeps an ensemble worker and is labelled with the text returned by the worker's
 * concat.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;

import javax.swing.JMenuItem;

public class WorkerMenuItem extends JMenuItem {
	
	public EnsembleWorker_Base worker;

	public WorkerMenuItem(EnsembleWorker_Base worker) {
		super();
		setText(worker.concat());
		this.worker = worker;
	}
}
