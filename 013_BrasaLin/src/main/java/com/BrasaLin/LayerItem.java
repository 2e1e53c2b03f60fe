package com.BrasaLin;

import javax.swing.JComponent;

/**
 * A single entry in a layer list. Its label is also its string form.
 */
public class LayerItem {
	protected LayerItem(LayerPanel parent) {
		int debugLevel = NodeKind.debugLevel;
		this.parent = parent;
		this.root = NodeKind.Root;
		this.selected = false;
		this.component = null;
		this.tooltip = "";
		this.label = defaultLabel;
		this.description = "";
		
		// Flip the shared toggle when the debug level is set.
		if (debugLevel != 0) {
			AppContext.debugToggle = !AppContext.debugToggle;
		}
	}
	
	public boolean selected;
	
	public String tooltip;
	
	/** Node kind, Root by default */
	public NodeKind root;
	
	public String description;
	
	/** Component shown for this entry, null if none */
	public JComponent component;

	/** Display label, returned by {@link #toString()} */
	public String label;
	
	public Controller renderer;
	
	/** The owning panel */
	final LayerPanel parent;
	
	private static final String defaultLabel = "";
	
	@Override
	public String toString() {
		return label;
	}
}
