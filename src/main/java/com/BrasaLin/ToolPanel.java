/*
 * Holds the Swing parts of one tool panel and switches their visibility together. setSelection
 * stores a table and passes it to the scale panel, legend, view options and display options in
 * that order. The constructor builds most parts, but toolbar, statusBar and canvas start null.
 * toolbar and statusBar must be assigned before hideAll or setPanelsVisible is called, because
 * both methods use them.
 */
package com.BrasaLin;

import javax.swing.JComponent;
import javax.swing.JLabel;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SelectionEvent;

public class ToolPanel {

	public Transform2 canvas;
	public StatusBar statusBar;
	public ChangeEvent2 toolbar;
	public Owner2 legend;
	public SidePanel sidePanel;
	public ScalePanel scalePanel;
	public JComponent component;
	public JLabel label;
	public TraceType traceType;
	public StateHolder state;
	public int mode;
	public String title;
	public String name;
	public int flags;
	public int index;
	public ViewOptions viewOptions;
	public DisplayOptions displayOptions;
	public Extras extras;
	public SelectionEvent settings;
	protected Table_Abstract selection;
	
	public void setSelection(Table_Abstract selection) 
	{
		// The field is stored first, so if a later handoff throws, getSelection returns the new
		// table while the remaining parts keep the old one.
		try {
			this.selection = selection;
			scalePanel.setSelection(selection);
			legend.setSelection(selection);		
			viewOptions.setSelection(selection);
			displayOptions.setSelection(selection);		
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}
	public Table_Abstract getSelection() { return selection; }
	
	public ToolPanel()
	{
		int count = PanelFlags.count;
		sidePanel = new SidePanel();
		legend = new Owner2();
		scalePanel = new ScalePanel();
		// The label, title and name text come from the strings array, which the static initializer
		// fills before any constructor runs.
		label = new JLabel(strings[2], JLabel.CENTER);
		component = null;
		state = new StateHolder();
		traceType = TraceType.TraceHeader;
		title = strings[1];
		name = strings[0];
		mode = 0;
		index = 0;
		flags = 0;
		viewOptions = new ViewOptions();
		displayOptions = new DisplayOptions();
		extras = new Extras();
		settings = new SelectionEvent();
		// count holds the PanelFlags.count value read at the start of the constructor.
		if (count != 0)
			AppContext.toggled = !AppContext.toggled;
	}
	
	public void hideAll()
	{
		toolbar.setVisible(false);
		label.setVisible(false);
		scalePanel.setVisible(false);
		legend.setVisible(false);
		statusBar.setVisible(false);
		sidePanel.setVisible(false);
	}
	
	public void setPanelsVisible(boolean value, int lines, boolean iconsVisible, 
			boolean showScalePanel, boolean showSidePanel, boolean showLine2)
	{
		int count = PanelFlags.count;
		// A value of false hides every part. With true, the legend also needs icons and at least
		// one line, so a lines value of 0 keeps it hidden.
		toolbar.setVisible(value);
		label.setVisible(value && showLine2);
		scalePanel.setVisible(value && showScalePanel);
		legend.setVisible(value && iconsVisible && lines >= 1);
		statusBar.setVisible(value);
		sidePanel.setVisible(value && showSidePanel);
		// Writes back the count read on entry plus one, so a change made to PanelFlags.count
		// during the setVisible calls is overwritten.
		if (AppContext.toggled)
			PanelFlags.count = count + 1;
	}

	// decoded once when the class is loaded
	private static final String[] strings;

	static
	{
		String[] encoded = { "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				int mask;
				switch (k % 5)
				{
					case 0: mask = 31; break;
					case 1: mask = 108; break;
					case 2: mask = 46; break;
					case 3: mask = 108; break;
					default: mask = 24; break;
				}
				chars[k] = (char) (chars[k] ^ mask);
			}
			strings[n] = new String(chars).intern();
		}
	}
}
