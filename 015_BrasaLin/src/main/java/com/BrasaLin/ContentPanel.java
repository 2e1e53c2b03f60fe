package com.BrasaLin;

import javax.swing.JPanel;

/**
 * Panel that belongs to a ChoicePanel.
 *
 */
public class ContentPanel extends JPanel
{
	final EnsembleTraceWidget owner;
	

/**
 * Constructs a new panel.
 *         
 * @param owner the ChoicePanel that contains this panel.         
 */
protected ContentPanel(EnsembleTraceWidget owner)
{
	this.owner = owner;
}

}
