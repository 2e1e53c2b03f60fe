/*
 * Holds grid size, a position, per-axis scale factors and a value range, all protected, tied at
 * construction to its owning ProjectWindow.
 */
package com.BrasaLin;

public class LayoutParams 
{
	protected int 		rows;
	protected int		columns;
	protected int		x;
	protected int		y;
	protected double	scaleX;
	protected double	scaleY;
	protected double	minValue;
	protected double	maxValue;
	
	final ProjectWindow owner;

	/**
	 * LayoutParams: Constructor
	 */
	public LayoutParams(ProjectWindow HandlerInstance)
	{
		this.owner = HandlerInstance;
	}
	

}
