/*
 * Swing panel that keeps a fixed reference to the EnsembleTraceWidget given at construction.
 */
package com.BrasaLin;

public class OwnedPanel extends javax.swing.JPanel 
{
	final EnsembleTraceWidget owner;
	protected OwnedPanel(EnsembleTraceWidget in_owner)
	{
		super();

		// save our owner
		owner = in_owner;
	}

}
/*==========================================================================================*/
