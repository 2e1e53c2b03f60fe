/*
 * Table cell editor that shows a button in place of the check box and acts when the cell's value
 * is read back. Starting an edit stores the value and arms isPushed. Reading the editor value
 * while armed then handles a CellItem: if its status is Working, an ItemProcessor runs and the
 * workspace entry is removed once it reports done; any other status shows a dialog. Each read or
 * stop disarms the flag again.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class CheckBoxCellEditor2 extends DefaultCellEditor
{
	protected JButton button;
	private String  text;
	private boolean isPushed;
	private Object obj; 

	public CheckBoxCellEditor2(JCheckBox checkBox)
	{
		super(checkBox);
		button = new JButton();
		button.setOpaque(true);
		button.addActionListener(new StopEditingListener(this));
	}


	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		if (isSelected)
		{
			button.setForeground(table.getSelectionForeground());
			button.setBackground(table.getSelectionBackground());
		}
		else
		{
			button.setForeground(table.getForeground());
			button.setBackground(table.getBackground());
		}

		// A null value shows as empty text, and the same text is returned later.
		text = (value == null) ? "" : value.toString();
		button.setText( text );
		// Arming here lets the next getCellEditorValue call act on this value once.
		isPushed = true;
		obj = value;
		return button;
	}
	public Object getCellEditorValue()
	{
		if (isPushed)
		{
			if(obj instanceof CellItem)
			{
				CellItem ce = (CellItem)obj;

				if(ce.getStatus() == TaskStatus.Working)
				{
					ItemProcessor mtc = new ItemProcessor(ce.getSource(), ce.getTaskName(), ce.getId());
					mtc.process();
					if(mtc.isDone() == true)
					{
						WorkspaceManager.getInstance().removeEntry(ce.getId());
					}
				}
				else
				{
					JOptionPane.showMessageDialog(null, new StringBuilder().append(messages[1]).append(ce.getStatus().toString()).append(messages[2]).append("\n").append(messages[0]).toString(), "", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}

		// Disarmed whichever branch ran, so a repeated read returns only the text.
		isPushed = false;
		return new String(text);
	}

	public boolean stopCellEditing()
	{
		// Clearing before the superclass stops editing means any value read made while stopping
		// returns the text without processing.
		isPushed = false;
		return super.stopCellEditing();
	}

	protected void fireEditingStopped()
	{
		super.fireEditingStopped();
	}
	
	/**
	 * Index 1 and index 2 wrap the status in the dialog, and index 0 follows on a new line.
	 */
	private static final String[] messages = new String[3];
	static
	{
		// Decodes the XOR-masked message strings.
		String[] encoded = { "", "", "" };
		for(int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for(int i = 0; i < chars.length; i++)
			{
				int key;
				switch(i % 5)
				{
					case 0: key = 27; break;
					case 1: key = 81; break;
					case 2: key = 70; break;
					case 3: key = 70; break;
					default: key = 110; break;
				}
				chars[i] = (char)(chars[i] ^ key);
			}
			messages[n] = new String(chars).intern();
		}
	}
}
