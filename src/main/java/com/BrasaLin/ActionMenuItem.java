package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;

import javax.swing.JMenuItem;


/**
 * Menu entry associated with a specific BasePanel, showing its title.
 *
 */
public class ActionMenuItem extends JMenuItem
{
	public EnsembleWorker_Base item;
	

/**
 * Constructs a new item.
 * @param item the BasePanel associated with this menu item.
 */
public ActionMenuItem(EnsembleWorker_Base item)
{
	 super();
	 setText(item.concat());
	 this.item = item;
}

}
