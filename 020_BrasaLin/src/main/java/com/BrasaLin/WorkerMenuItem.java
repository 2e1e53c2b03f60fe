/*
 * Menu item captioned by worker.concat() that holds the worker in a public field; each
 * construction while MenuState.mode is non-zero flips DisplayFlags.toggled.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;

import javax.swing.JMenuItem;

public class WorkerMenuItem
	extends JMenuItem
	{
	public EnsembleWorker_Base worker;

	public WorkerMenuItem(EnsembleWorker_Base worker)
		{
		super();

		int mode = MenuState.mode;

		setText(worker.concat());

		this.worker = worker;

		if (mode != 0)
			{
			DisplayFlags.toggled = !DisplayFlags.toggled;
			}
		}
	}
