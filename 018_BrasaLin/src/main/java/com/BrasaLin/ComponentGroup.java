/*
 * Holds the toolbar, label, panels and view state of one group owned by a ChartView, and shows or
 * hides them together. The constructor creates the toolbar, label, selection and marker and sets
 * index, level and zoom defaults. The panel, statusBar and overlay fields are left null here, so
 * they must be assigned before setComponentsVisible is called.
 */
package com.BrasaLin;

import javax.swing.JLabel;

public class ComponentGroup
{
	// A group of components whose visibility is switched together.
	
	public ComponentGroup(ChartView chartView)
	{
		boolean flag = ChartModel.controlFlag;
		this.owner = chartView;
		this.toolbar = new ToolbarPanel();
		// A horizontal alignment of 0 is SwingConstants.CENTER.
		this.label = new JLabel(string, 0);
		this.selection = new SelectionState();
		this.rowIndex = 0;
		this.colIndex = 0;
		this.level = 0;
		this.zoom = 1.0D;
		this.enabled = true;
		this.history = new Marker();
		// A nonzero AppContext2.counter inverts the static ChartModel.controlFlag, which every
		// group reads in setComponentsVisible.
		if(AppContext2.counter != 0)
		{
			ChartModel.controlFlag = !flag;
		}
	}
	
	public void setComponentsVisible(boolean visible, boolean showLabel)
	{
		boolean flag = ChartModel.controlFlag;
		this.panel.setVisible(visible);
		// When controlFlag is false, the label needs both visible and showLabel, and the overlay
		// needs both visible and enabled. With visible=true and showLabel=false, the label is
		// hidden.
		this.label.setVisible(flag ? visible : (visible && showLabel));
		this.statusBar.setVisible(visible);
		this.toolbar.setVisible(visible);
		this.overlay.setVisible(flag ? visible : (visible && this.enabled));
	}
	
	public ToolbarPanel toolbar;
	public ChartPlot panel;
	public ChartModel view;
	public JLabel label;
	public StatusPanel statusBar;
	public OverlayPanel overlay;
	public SelectionState selection;
	public int rowIndex;
	public int colIndex;
	public int level;
	public double zoom;
	public boolean enabled;
	public Marker history;
	final ChartView owner;
	private static final String string;
	static
	{
		// decode the XOR-encoded label text
		char[] chars = "".toCharArray();
		int[] key = { 58, 110, 94, 118, 49 };
		int len = chars.length;
		for(int i = 0; i < len; i++)
		{
			chars[i] ^= key[i % 5];
		}
		string = new String(chars).intern();
	}
}
