package com.BrasaLin;

import javax.swing.JPanel;

/**
 * Panel that belongs to a ChoicePanel.
 *
 */
public class ContentPanel extends JPanel
{
	final ChoicePanel owner;
	

/**
 * Constructs a new panel.
 *         
 * @param owner the ChoicePanel that contains this panel.         
 */
protected ContentPanel(ChoicePanel owner)
{
	this.owner = owner;
}

}
