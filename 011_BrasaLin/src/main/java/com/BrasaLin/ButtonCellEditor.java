/*
 * Shows a JButton as the editor for a table cell, built on the checkbox-based default editor.
 * getTableCellEditorComponent puts the cell value's text on the button and records the value.
 * getCellEditorValue then acts on that value by its type and returns a new String of the button
 * text. The editing flag links the two calls: it is set when an edit starts and cleared by
 * getCellEditorValue and stopCellEditing. As a result, the action runs at most once per edit that
 * was started.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class ButtonCellEditor
	extends DefaultCellEditor
	{
	protected JButton button;
	private String text;
	private boolean editing;
	private Object value;

	public ButtonCellEditor(JCheckBox checkBox)
		{
		// DefaultCellEditor needs a delegate component, so the checkbox supplies the stop
		// behaviour while the button is what the table displays.
		super(checkBox);
		button=new JButton();
		button.setOpaque(true);
		// Each click on the button reaches an EditorStopListener built with this editor.
		button.addActionListener(new EditorStopListener(this));
		}

	public Component getTableCellEditorComponent(JTable table,Object value,boolean isSelected,int row,int column)
		{
		// a non-zero global mode changes the coloring and text handling
		int flag=EditorFlags.mode;
		// In mode 0, a selected row gets the table's selection colours and other rows get its
		// normal colours; any other mode sets only the background.
		if (flag==0)
			{
			if (isSelected)
				{
				if (flag==0)
					{
					button.setForeground(table.getSelectionForeground());
					button.setBackground(table.getSelectionBackground());
					}
				else
					{
					button.setForeground(table.getForeground());
					button.setBackground(table.getBackground());
					}
				}
			else
				{
				button.setForeground(table.getForeground());
				button.setBackground(table.getBackground());
				}
			}
		else
			{
			button.setBackground(table.getBackground());
			}

		if (flag==0)
			{ text=(value==null)?"":value.toString(); }
		else
			{ text=value.toString(); }
		button.setText(text);
		// The value is stored because getCellEditorValue acts on it later, and the flag records
		// that an edit is open.
		editing=true;
		this.value=value;
		return(button);
		}

	public Object getCellEditorValue()
		{
		int flag=EditorFlags.mode;
		if (flag==0)
			{
			// Acting only while the flag is set means a read after stopCellEditing or a repeated
			// read returns the text without acting again.
			if (editing)
				{
				if (value instanceof EditableItem)
					{
					EditableItem item=(EditableItem)value;
					ItemAction action=new ItemAction(item);
					action.execute();
					item.setLabel(strings[0]);
					}
				else if (value instanceof NodeEntry)
					{
					((NodeEntry)value).getOwner().getModel().update();
					}
				else
					{
					JOptionPane.showMessageDialog(button,text+strings[1]);
					}
				}
			}

		// The flag is cleared on every path, whichever branch ran.
		editing=false;
		return(new String(text));
		}

	public boolean stopCellEditing()
		{
		editing=false;

		return(super.stopCellEditing());
		}

	protected void fireEditingStopped()
		{
		super.fireEditingStopped();
		}

	// strings are stored encoded and decoded when the class loads
	private static final String[] strings=decode(new String[]{"",""});

	/**
	 * XORs each character with one of five fixed keys chosen by its position modulo 5 (position 7
	 * gives 7%5=2, key 43), then interns each result.
	 */
	private static String[] decode(String[] encoded)
		{
		String[] decoded=new String[encoded.length];
		for(int index=0;index<encoded.length;index++)
			{
			char[] chars=encoded[index].toCharArray();
			for(int position=0;position<chars.length;position++)
				{
				int mask;
				switch(position%5)
					{
					case 0: mask=114; break;
					case 1: mask=19; break;
					case 2: mask=43; break;
					case 3: mask=77; break;
					default: mask=48; break;
					}
				chars[position]=(char)(chars[position]^mask);
				}
			decoded[index]=new String(chars).intern();
			}
		return(decoded);
		}
	}
