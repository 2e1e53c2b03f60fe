/*
 * Shows a table cell's value as text on one shared button and, when the edited value is read back,
 * acts on a CachedFile held in that cell. getTableCellEditorComponent colours the button, records
 * the value and sets the editing flag. getCellEditorValue then either runs a TaskExecutor for a
 * file whose status is Working, or shows an information dialog, and returns the cell text in
 * either case.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class ButtonCellEditor extends DefaultCellEditor
{
	protected JButton editorButton = new JButton();
	private String cellText;
	/**
	 * True from handing out the button until the next value read or stopCellEditing call;
	 * getCellEditorValue acts on the file only while it is set.
	 */
	private boolean editing;
	private Object value;

	public ButtonCellEditor(JCheckBox checkBox)
	{
		super(checkBox);
		editorButton.setOpaque(true);
		editorButton.addActionListener(new EditStopListener(this));
	}

	@Override
	public Component getTableCellEditorComponent(JTable table,
			Object value, boolean isSelected, int row, int column)
	{
		if(ExceptionMonitor.a==0)
		{
			if(isSelected)
			{
				editorButton.setForeground(table.getSelectionForeground());
				editorButton.setBackground(table.getSelectionBackground());
				if(ExceptionMonitor.a != 0)
				{
				    editorButton.setForeground(table.getForeground());
				    editorButton.setBackground(table.getBackground());
				}
			}
			else
			{
				editorButton.setForeground(table.getForeground());
				editorButton.setBackground(table.getBackground());
			}
		}
		else
		{
		    editorButton.setBackground(table.getBackground());
		}
		// When ExceptionMonitor.a is zero, a null value becomes empty text rather than the word
		// null.
		cellText = (ExceptionMonitor.a == 0 && value == null) ? "" : value.toString();
		editorButton.setText(cellText);
		editing = true;
		this.value = value;

		return editorButton;
	}

	@Override
	public Object getCellEditorValue()
	{
		if(ExceptionMonitor.a == 0 && editing)
		{
		    if(value instanceof CachedFile)
		    {
		        CachedFile file = (CachedFile)value;
		        if(file.getStatus() == FileFilter.Working)
		        {
		            TaskExecutor executor = new TaskExecutor(file.getSource(),file.getTarget(),file.getKey());
		            executor.execute();
		            // The file is removed from the store only after a successful run; a failed run
		            // leaves it there.
		            if(executor.isSuccessful()) FileStore.getInstance().removeFile(file.getKey());
		        }
		        else
		        {
		            // Only entries that are still working can be acted on
		            String message = strings[1] + file.getStatus().toString() + strings[2];
		            JOptionPane.showMessageDialog(null, message + "\n" + strings[0],"",JOptionPane.INFORMATION_MESSAGE);
		        }
		    }
		}
		editing = false;
		// Returns a fresh copy of the button text, not the CachedFile, so the table receives a
		// string.
		return new String(cellText);
	}

	@Override
	public boolean stopCellEditing()
	{
		// The flag is cleared before the base class notifies listeners, so a value read on this
		// path returns the text without starting the file action.
		editing = false;
		return super.stopCellEditing();
	}

	/**
	 * Overriding the inherited protected method makes it callable from classes in this package; it
	 * adds no behaviour.
	 */
	@Override
	protected void fireEditingStopped()
	{
		super.fireEditingStopped();
	}

	private static final String[] strings;

	// Builds the string table
	static
	{
	    // Each pass XORs every character of temp with a key picked by position modulo 5 and stores
	    // it at pos; index moves from -1 to 0 to 1, and the loop stops after writing position 2.
	    String[] decoded = new String[3];
	    String temp = "";
	    char b;
	    int index = -1;
	    String[] groups = decoded;
	    int pos = 0;
	    LOOP:
	    while(true)
	    {
	        char[] data = temp.toCharArray();
	        int len = data.length;
	        for(int x=0;len>x;x++)
	        {
	            switch(x%5)
	            {
	                case 0: b = 14;
	                break;
	                case 1: b = 81;
	                break;
	                case 2: b = 101;
	                break;
	                case 3: b = 26;
	                break;
	                default: b = 28;
	            }
	            data[x] = (char)(data[x]^b);
	        }
	        temp = new String(data);
	        temp = temp.intern();
	        switch(index)
	        {
	            case 0: groups[pos] = temp;
	            groups = decoded;
	            pos = 2;
	            temp = "";
	            index = 1;
	            continue;
	            case 1: groups[pos] = temp;
	            break LOOP;
	            default: groups[pos] = temp;
	            groups = decoded;
	            pos = 1;
	            temp = "";
	            index = 0;
	            continue;
	        }
	    }
	    strings = decoded;
	}
}
