package com.BrasaLin;

/**
 * Stores four edge values, a scale and a row and column index
 * for a {@link PlotPanel}.
 */
public class ViewBounds
{
	/**
	 * Creates a new holder owned by the given panel.
	 * @param board  the panel that owns this state
	 */
	public ViewBounds(PlotPanel board)
	{
		this.owner = board;
	}//ViewBounds

	/** The panel that owns this state. */
	final PlotPanel	owner;

	/** Left edge. */
	public double	left;

	/** Top edge. */
	public double	top;

	/** Right edge. */
	public double	right;

	/** Bottom edge. */
	public double	bottom;

	/** Scale factor. */
	public double	scale;

	/** Row index. */
	public int		rowIndex;

	/** Column index. */
	public int		colIndex;
}//ViewBounds
