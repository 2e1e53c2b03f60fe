/*
 * Forwards every mouse click it receives to the static ChartPanel.handleClick, passing the panel
 * given at construction.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickForwarder extends MouseAdapter
{
	final ChartPanel owner;

	ClickForwarder(ChartPanel owner)
	{
		super();
		this.owner = owner;
	};

	@Override
	public void mouseClicked(MouseEvent e)
	{
		ChartPanel.handleClick(owner, e);
	};
};
