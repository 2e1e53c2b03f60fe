/*
 * Menu item labelled with a worker's concat() text that keeps that worker in a public field. When
 * BuildFlags.level is nonzero, each construction flips the shared AppContext.enabled flag.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;

import javax.swing.JMenuItem;

public class WorkerMenuItem extends JMenuItem
	{
	public EnsembleWorker_Base worker;


	//------------------------------------------------------------------------------
	//
	//   Name:     WorkerMenuItem
	//
	//   Function: Class constructor
	//

	public WorkerMenuItem(final EnsembleWorker_Base base)
		{
		super();
		int level;

		setText(base.concat());
		worker = base;

		level = BuildFlags.level;

		if (level != 0)
			{
			AppContext.enabled = !AppContext.enabled;
			}

		return;
		}
	}
