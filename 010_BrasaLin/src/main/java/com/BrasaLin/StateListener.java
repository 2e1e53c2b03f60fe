package com.BrasaLin;

/**
 * listen for state change
 *
 */
public interface StateListener
{
	public void onSelected(StateEvent e);

	public void onDeselected(StateEvent e);
}
