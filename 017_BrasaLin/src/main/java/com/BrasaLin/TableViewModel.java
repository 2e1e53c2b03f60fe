package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A reference to a data table together with its display components.
 */
public class TableViewModel
{
	final ViewContext owner;
	/** Indicates if the table is selected. */
	public boolean selected;
	/** The name of the table. */
	public String name;
	/** The title for the table. */
	public String title;
	/** The button for the table. */
	public JButton button;
	/** A label for the table. */
	public JLabel label;
	/** The reference to the table. */
	public Table_Abstract table;
	/** A scroll pane that shows a table. */
	public TableScrollPane scrollPane;

	/**
	 * Initialize the instance of the TableViewModel.
	 * 
	 * @param _owner
	 *            the owner of this table reference
	 */
	protected TableViewModel(ViewContext _owner)
	{
		boolean verbose = Options.verbose;
		owner = _owner;
		selected = false;
		name = "";
		title = "";
		scrollPane = new TableScrollPane();
		button = new JButton(lookupString);
		label = new JLabel("",SwingConstants.CENTER);
		table = new Table_Memory();
		if(AppContext.checkCount != 0)
		{
			Options.verbose = !verbose;
		}
	}

	private static final String lookupString;
	static
	{
		// Decodes the lookup string.
		char[] ds = "".toCharArray();
		for(int j=0;j < ds.length;j++)
			ds[j] ^= new char[]{95, 22, 113, 94, 31}[j % 5];
		lookupString = new String(ds).intern();
	}
}
