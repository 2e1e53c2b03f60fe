package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NumberedItemBar
	extends LinearLayoutWidget
	implements DocumentListener, ItemListener, ActionListener {


	// Variables.
	protected JLabel label;
	protected JComboBox comboBox;
	protected JButton button;


	public NumberedItemBar() {
		super(LinearLayoutWidget.Direction.Horizontal, 3, null);
		this.label = new JLabel("");
		try {
			this.label = this.createLabel(strings[3], 0,
				10);
			this.comboBox = this.createSubComboBox(strings[2], this);
			this.button = this.createButton(strings[1], this,
				GridBagConstraints.CENTER);
			Dimension maxSize = new Dimension();
			maxSize.height = 25;
			maxSize.width = 300;
			this.label.setMaximumSize(maxSize);
			this.comboBox.setMaximumSize(maxSize);
			ElementType[] types = ElementType.values();
			for (int index = 0; index < types.length; ++index) {
				this.comboBox.addItem(types[index]);
				if (ExceptionMonitor.a != 0) {
					return;
				}
			}
			addStretch(GridBagConstraints.CENTER);
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}


	/**
	 * Selects the item with the given item index.  The numbered
	 * combo box item bar will be labeled by number, and the combo box
	 * should be set to the given element.
	 *
	 * @param element Item.
	 */
	public void selectItem(Element element) {

		// Variables.
		String newLabelText;
		int n;
		int indexToSet;
		int index2;
		int count;
		Object finalCombo;
		
		// Set the new text for the item label.
		n = element.getIndex() + 1;
		newLabelText = strings[0]+Integer.toString(n);
		this.label.setText(newLabelText);

		// Set the combo to match the selected item.
		count = this.comboBox.getItemCount();
		indexToSet = -1;
		for (index2 = 0; index2 < count; index2++) {
			finalCombo = this.comboBox.getItemAt(index2);
			if (ExceptionMonitor.a != 0) {
				return;
			}
			if (finalCombo == element.getType()) {
				indexToSet = index2;
			}
		}
		if (indexToSet >= 0) {
			this.comboBox.setSelectedIndex(indexToSet);
		}
	}


	/**
	 * Returns the label text.
	 *
	 * @return Label text.
	 */
	public String getLabelText() {
		return this.label.getText();
	}


	/**
	 * Sets the label text.
	 *
	 * @param text Text.
	 */
	public void setLabelText(String text) {
		this.label.setText(text);
	}


	// DocumentListener interface.

	public void insertUpdate(DocumentEvent event) {
	}

	public void removeUpdate(DocumentEvent event) {
	}

	public void changedUpdate(DocumentEvent event) {
	}


	// ItemListener interface.

	public void itemStateChanged(ItemEvent event) {
	}


	// ActionListener interface.

	public void actionPerformed(ActionEvent event) {
	}


	/// Encoded strings, decoded when the class is loaded.
	private static final String[] strings;

	static {
		String[] encoded = new String[] {
			"", "", "", ""
		};
		strings = new String[encoded.length];
		for (int stringIndex = 0; stringIndex < encoded.length;
			stringIndex++)
		{
			char[] chars = encoded[stringIndex].toCharArray();
			for (int charIndex = 0; charIndex < chars.length; charIndex++) {
				int mask;
				switch (charIndex % 5) {
					case 0:
						mask = 27;
						break;
					case 1:
						mask = 73;
						break;
					case 2:
						mask = 25;
						break;
					case 3:
						mask = 124;
						break;
					default:
						mask = 52;
						break;
				}
				chars[charIndex] = (char)(chars[charIndex] ^ mask);
			}
			strings[stringIndex] = new String(chars).intern();
		}
	}


}
