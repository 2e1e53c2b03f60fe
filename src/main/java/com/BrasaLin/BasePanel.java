/*
 * A Swing JPanel that keeps a fixed reference to its StatusPanel.
 */
package com.BrasaLin;

import javax.swing.JPanel;

public class BasePanel extends JPanel 
{
	final StatusPanel parent;

	protected BasePanel(StatusPanel theParent)
	{
		parent = theParent;
	}

}
