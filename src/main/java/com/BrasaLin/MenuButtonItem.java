/*
 * Bundles the parts of one menu button: the button, a centred status label, a TableScrollPane, an
 * in-memory table and label text, tied to an owning OwnerPanel. It starts disabled with an empty
 * label.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class MenuButtonItem {
	private static final String BUTTON_TEXT="";

	public boolean enabled;
	public String label;
	public TableScrollPane menu;
	public JButton button;
	public JLabel statusLabel;
	public Table_Abstract table;
	final OwnerPanel parent;

	protected MenuButtonItem(OwnerPanel parent) {
		this.parent=parent;
		enabled= false;
		label = "";
		menu=new TableScrollPane();
		button = new JButton(BUTTON_TEXT);
		statusLabel=new JLabel("",SwingConstants.CENTER);
		table = new Table_Memory();
	}
}
