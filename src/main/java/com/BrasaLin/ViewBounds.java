/*
 * Holds minimum coordinates, spans, and starting column and row with counts, all tied to one
 * Session fixed at construction.
 */
package com.BrasaLin;

public class ViewBounds
{
	final Session session;
	
	protected double minX;
	protected double minY;
	protected double spanX;
	protected double spanY;
	protected int colStart;
	protected int rowStart;
	protected int colCount;
	protected int rowCount;
	
	public ViewBounds(Session session)
	{
		this.session=session;
	}
}
