package com.BrasaLin;

import javax.swing.JComponent;

/**
 * Base class for view elements, holding their title, tooltip, description,
 * editor, visibility, component, owning node tree and parent.
 * The tooltip text is also the string representation.
 *
 * @see ViewEditor
 * @see NodeTree
 */
public class ViewBase
{ // class ViewBase
	/**
	 * Default tooltip text.
	 */
	private static final String textValue = decode("");

	/**
	 * Title text of this view.
	 */
	public String title;
	
	/**
	 * Tooltip text.
	 */
	public String toolTip;
	
	/**
	 * Description text for the view element.
	 */
	public String description;
	
	/**
	 * Editor associated with this view.
	 */
	public ViewEditor editor;
	
	/**
	 * Whether this view is visible.
	 */
	public boolean visible;
	
	/**
	 * The Swing component of this view.
	 */
	public JComponent component;
	
	/**
	 * The owning NodeTree.
	 */
	public NodeTree owner;
	
	/**
	 * Reference to the parent ViewParent.
	 */
	final ViewParent parent;

	// -----------------------------------------------------------------------------
	// constructors
		
	/**
	 * Constructs a new ViewBase as a child of the specified parent.
	 * Starts with an empty title and description, the default tooltip text
	 * and hidden visibility state.
	 *
	 * @param parent the parent ViewParent
	 */
	 protected ViewBase(ViewParent parent) 
	 { // constructor
	 		super();

	 		// Store the parent reference
	 		this.parent = parent;
	 		// Set default values for view properties
			this.owner = NodeTree.Root;
	 		this.visible = false;
	 		this.component = null;
	 		this.title = "";
	 		this.toolTip = ViewBase.textValue;
	 		this.description = "";

	 		if (NodeTree.enabled) { AppContext2.usageCount++; }
	 } // constructor

	/**
	 * Returns the tooltip text.
	 *
	 * @return the tooltip text
	 */
	@Override
	public String toString() { return toolTip; } // toString

	/**
	 * Restores a stored text.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 118; break;
				case 1: key = 83; break;
				case 2: key = 14; break;
				case 3: key = 29; break;
				default: key = 122; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

} // class ViewBase
