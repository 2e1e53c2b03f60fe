/*
 * Shows one row of an editor, laid out horizontally: a label with an element's one-based index, a
 * combo box of every ElementType, and a button. refresh copies an Element's index and type into
 * these widgets. Captions come from a static table of strings decoded by a positional XOR. The
 * document, item and action callbacks take no action.
 */
package com.BrasaLin;


import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ItemEditorPanel extends LinearLayoutWidget
  implements DocumentListener, ItemListener, ActionListener
{
	protected JLabel indexLabel = new JLabel("");
	protected JComboBox typeCombo;
	protected JButton browseButton;

	private static final String[] strings = new String[4];

	static
	{
		String[] encoded = { "", "", "", "" };
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mod = j % 5;
				chars[j] = (char)(chars[j] ^ (mod == 0 ? 42 : mod == 1 ? 68 : mod == 2 ? 78 : mod == 3 ? 23 : 106));
			}
			strings[i] = new String(chars).intern();
		}
	}

	/**
	 * When ExceptionMonitor.a is nonzero, the combo box gets only the first ElementType and the
	 * trailing gap label is never added.
	 */
	public ItemEditorPanel()
	{
		super(LinearLayoutWidget.Direction.Horizontal, 3, null);
		boolean hidden = (ExceptionMonitor.a != 0);
		try
		{
			this.indexLabel = createLabel(strings[2], 0, 10);
			this.typeCombo = createSubComboBox(strings[1], this);
			this.browseButton = addButton(strings[3], this, 10);
			Dimension size;

			size = new Dimension();
			size.height = 25;
			size.width = 300;


			this.indexLabel.setMaximumSize(size);
			this.typeCombo.setMaximumSize(size);

			for (ElementType type : ElementType.values()) {
				this.typeCombo.addItem(type);
				if (hidden)
					return;
			}

			createGapLabel(10);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	public void refresh(Element item)
	{
		boolean hidden = (ExceptionMonitor.a != 0);

		// The label shows the index one-based. For example, an element with index 4 is shown as
		// strings[0] followed by "5".
		int i = item.getIndex();
		int j = 1;
		i += j;
		String str = strings[0] + 
				Integer.toString(i);
		this.indexLabel.setText(str);

		int k = this.typeCombo.getItemCount();
		j = -1;

		// The loop compares by reference. If more than one entry matches, the last one wins. If
		// nothing matches, j stays -1 and the current selection is left as it is. A nonzero
		// ExceptionMonitor.a returns before anything is selected.
		for (int m = 0; m < k; m++) {
			Object entry = this.typeCombo.getItemAt(m);
			if (hidden)
				return;
			if (entry == item.getType())
				j = m;	
		}
		if (j >= 0)
			this.typeCombo.setSelectedIndex(j);
	}

	public String getText() {
		return this.indexLabel.getText();
	}

	public void setText(String text) {
		this.indexLabel.setText(text);
	}

	@Override
	public void insertUpdate(DocumentEvent event)
	{
	}

	@Override
	public void removeUpdate(DocumentEvent event)
	{
	}

	@Override
	public void changedUpdate(DocumentEvent event)
	{
	}

	@Override
	public void itemStateChanged(ItemEvent event)
	{
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
	}
}
