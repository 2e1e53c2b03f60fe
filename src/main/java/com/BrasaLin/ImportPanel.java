/*
 * Holds one import entry's state for an owner object: an active flag, title and description text,
 * a scroll pane, a captioned button, a centered label and a memory table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;

import javax.swing.JButton;
import javax.swing.JLabel;

public class ImportPanel
{
	private static final String caption = "" ;

	public boolean active = false;

	public String title = "";

	public String description = "";

	public TableScrollPane model = new TableScrollPane();

	public JButton button = new JButton(caption);

	public JLabel label = new JLabel("", 0);

	public Table_Abstract table = new Table_Memory();

	final Object owner;

	protected ImportPanel(Object panelHost2)
	{
		owner = panelHost2;
	}
}
