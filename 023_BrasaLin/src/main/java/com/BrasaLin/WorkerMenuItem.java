/*
 * Menu item whose text is the string returned by the given worker's concat call; the same worker
 * is kept in a public field.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;

import javax.swing.JMenuItem;

public class WorkerMenuItem extends JMenuItem
	{
	public WorkerMenuItem(EnsembleWorker_Base iWorker)
		{
		super();
		
		int flag = AppConstants.flag;
		
		this.setText(iWorker.concat());		
		worker = iWorker;
		
		if (flag != 0)
			AppContext.toggleFlag = !AppContext.toggleFlag;
		}
	
	public EnsembleWorker_Base worker;
	}
