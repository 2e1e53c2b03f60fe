package com.BrasaLin;

import javax.swing.JComponent;

import com.GridPanel;

/**
 * This class supplies data type of cells used for describing the grid layout of
 * a {@link GridPanel}.
 * <br><br><B>Major data members</B><br>
 * <b>component</b> default null, a {@link JComponent} to be placed in the
 * grid position of this object<br>
 * <b>minWidth</b> minimum width for this component, at least 0<br>
 * <b>minHeight</b> minimum height for this component, at least 2<br>
 * <b>gapTop</b>, <b>gapLeft</b>, <b>weight</b> - further layout constraints<br>
 */
public class LayoutCell {
	
	public JComponent component;
	public int minWidth;
	public int minHeight;
	public int gapTop;
	public int gapLeft;
	public int weight;

	final GridPanel owner;

	/**
	 * Constructor
	 * @param owner the panel owning this LayoutCell
	 * @param component a component addressed in this LayoutCell
	 * @param minWidth a minimum width sufficient for the addressed component
	 * @param minHeight a minimum height sufficient for the addressed component
	 */
	public LayoutCell(GridPanel owner, JComponent component, int minWidth, int minHeight) {
		this.owner = owner;
		this.component = null;
		this.minWidth = 0;
		this.minHeight = 0;
		this.minWidth = Math.max(minWidth, 0);
		this.minHeight = Math.max(minHeight, 2);
		this.component = component;
		
	}
	
}
