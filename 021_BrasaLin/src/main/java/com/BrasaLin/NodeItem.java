/*
 * Holds the state of one named tree or list entry: expansion, an optional component, tooltip,
 * description and an editor. toString returns displayName, so Swing views that render the object
 * as text show that name.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class NodeItem {

	public id rootNode;
	public boolean expanded;
	public JComponent component;
	public String tooltip;
	public String displayName;
	public String description;
	public Database valueEditor;
	final NodeItemOwner owner;
	private static final String lookupText = "".intern();
	
	protected NodeItem(NodeItemOwner owner) {
		boolean flag = id.guardFlag;
		this.owner = owner;
		this.rootNode = id.Root;
		this.expanded = false;
		this.component = null;
		// Tooltip and description start as empty strings rather than null.
		this.tooltip = "";
		this.displayName = lookupText;
		this.description = "";
		// When the guard flag is set, each new instance flips the shared AppContext.toggleFlag.
		if (flag) {
			AppContext.toggleFlag = !AppContext.toggleFlag;
		}
		
	}
	
	@Override
	public String toString() {
		return this.displayName;
	}
}
