/*
 * Builds a horizontal row holding a label, a combo box listing every ElementType constant, and a
 * button, with their text taken from a static string table. selectRow shows an element's one-based
 * index in the label and selects the combo entry for its type. The listener methods are empty, so
 * edits and clicks in the row trigger nothing. Exceptions thrown while building the row go to
 * ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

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

public class LabeledComboRow extends LinearLayoutWidget implements DocumentListener, ItemListener, ActionListener
	{
	protected JLabel label = new JLabel("");
	protected JComboBox comboBox;		
	protected JButton button;
	
	public LabeledComboRow()
		{
		super(Direction.Horizontal, 3, null);
		try {
			label = this.createLabel(strings[0], 0, 10);
			comboBox = this.createSubComboBox(strings[2], this);
			button = this.createButton(strings[1], this, 10);	
			// One Dimension object caps both the label and the combo box at 300 by 25 pixels.
			Dimension d = new Dimension();
			d.height = 25;
			d.width = 300;
			label.setMaximumSize(d);
			comboBox.setMaximumSize(d);
			
			// The items are the enum constants themselves rather than strings, and selectRow
			// relies on that for its reference comparison.
			for (int i=0; i<ElementType.values().length; ++i)
				{
				comboBox.addItem(ElementType.values()[i]);	
				}
			
			this.addStretch(10);
			}
		catch (Exception e) {ExceptionMonitor.add(e);}
		}
	
	public void selectRow(Element node)
		{
		int index = node.getIndex();
		String label_c = strings[3];
		// The prefix is followed by the one-based index, so an index of 0 shows as 1.
		label_c += Integer.toString(index+1);
		this.label.setText(label_c);
		// A value of -1 means no match. If the node's type is not in the list, the current
		// selection is left as it is.
		int select = -1;
		for (int i=0; i<this.comboBox.getItemCount(); ++i)
			{
			Object o = this.comboBox.getItemAt(i);
			if (o == node.getType())		
				select = i;
			}
		if (select >= 0)	
			this.comboBox.setSelectedIndex(select);
		}
		
	public String getLabel()					{return this.label.getText();}
	public void setLabel(String s)				{this.label.setText(s);}
	
	/**
	 * These handlers are empty, so the events they receive as the registered listener have no
	 * effect.
	 */
	public void insertUpdate(DocumentEvent e)		{}
	public void removeUpdate(DocumentEvent e)		{}
	public void changedUpdate(DocumentEvent e)		{}
	public void itemStateChanged(ItemEvent e)	{}
	public void actionPerformed(ActionEvent e)	{}
	
	/**
	 * Built once when the class loads. Entries 0 to 2 supply the constructor's widget text, and
	 * entry 3 is the label prefix used in selectRow.
	 */
	private static final String strings [] = LabeledComboRow.class_init();
	private static final String [] class_init()
		{
		return new String [] {
				decode(""),
				decode(""),
				decode(""),
				decode("")
			};
		}
	
	// Removes the XOR mask from a stored string
	private static String decode(String s)
		{
		// Each char is XORed with a mask chosen by its position modulo 5. Because XOR undoes
		// itself, the same function both applies and removes the mask. The result is interned.
		char[] cs = s.toCharArray();
		for (int i=0; i<cs.length; ++i)
			{
			int mask;
			switch (i % 5)
				{
				case 0: mask = 96; break;
				case 1: mask = 12; break;
				case 2: mask = 63; break;
				case 3: mask = 44; break;
				default: mask = 18; break;
				}
			cs[i] = (char)(cs[i] ^ mask);
			}
		return new String(cs).intern();
		}
	
	}
