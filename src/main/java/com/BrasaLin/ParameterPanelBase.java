package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

/**
 * Base of the panels that edit one trace selection criterion kept in a parameter tree: a titled
 * grid whose rows a subclass adds (addSimple(row++, ...)), the tree, the listeners told when a value
 * changes, and the keys under which the tree names the header entry (group, name) the criterion reads.
 */
public class ParameterPanelBase extends GridLayoutWidget
{
	protected ParameterTree parameters;
	protected GenericObjectListener listener = new GenericObjectListener();
	protected String entryGroupKey, entryNameKey;
	protected int row = 0;
	/** The same under the names 009's TraceSelectionPanel gives them (its rows count in nextRow). */
	protected ParameterTree tree;
	protected GenericObjectListener broadcaster = listener;
	protected String sectionKey, entryKey;
	protected int nextRow = 0;

	public ParameterPanelBase(String title, int sortOrder, ParameterTree tree, GenericObjectListener.Listener changeListener,
		String groupKey, String nameKey, String firstAnchorKey, String secondAnchorKey)
	{
		super(2, title);
		parameters = tree;
		this.tree = tree;
		entryGroupKey = sectionKey = groupKey;
		entryNameKey = entryKey = nameKey;
		if (changeListener != null) listener.addListener(changeListener);
	}
}
