/*
 * Edits a table cell through a button whose label is the cell value's text, and acts when the
 * table asks for the edited value. If that value is an ExportTask in the Working state, a
 * TaskRunner is built from its name, parameters and id and run, and the workspace entry with that
 * id is removed when the run succeeds. A task in any other state only produces an information
 * dialog naming its state. The editing flag is set when the button is handed out and cleared when
 * the value is read or editing stops, which keeps one edit session from acting twice.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class ButtonCellEditor extends DefaultCellEditor
{
    protected JButton button;
    private String    text;
    private boolean   editing;
    private Object    value;

	private static final String[] decodedStrings;
	/**
	 * Fills decodedStrings in three passes, XOR-ing each character with a key that cycles every
	 * five positions, then interning the result.
	 */
	static
	{
		String text = "";
		String[] textList = new String[3];
		String[] textList2 = textList;
		int index = 0;
		int decodeSwitch = -1;
		while(true)
		{
			switch(decodeSwitch)
			{
				case 0:
					text = "";
					decodeSwitch = 1;
					break;
				case 1:
					text = "";
					decodeSwitch = -1;
					break;
				default:
					text = "";
					decodeSwitch = 0;
					break;
			}
			char[] chars = text.toCharArray();
			for(int i=0,l=chars.length; i<l; i++)
				chars[i] = (char)(chars[i] ^ (char)((char)i%5 == 0 ? '.' : (char)i%5 == 1 ? 'B' : (char)i%5 == 2 ? '_' : (char)i%5 == 3 ? '7' : 'Q'));
			text = new String(chars);
			text = text.intern();
			textList2[index++] = text;
			if(decodeSwitch == -1) break;
		}
		decodedStrings = textList;
	}

    /**
     * The check box only satisfies DefaultCellEditor's constructor; the table is handed the button
     * instead.
     */
    public ButtonCellEditor(JCheckBox checkBox)
    {
        super(checkBox);
        button = new JButton();
        button.setOpaque(true);
        button.addActionListener(new EditorActionListener(this));
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
		if(ExportTask.mode == 0)
		{
			if(isSelected)
			{
				button.setForeground(table.getSelectionForeground());
				button.setBackground(table.getSelectionBackground());
				if(ExportTask.mode != 0)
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
		else button.setBackground(table.getBackground());
        // A null value gives an empty label when ExportTask.mode is 0, and text is kept so that
        // getCellEditorValue can return it.
        text = value == null && ExportTask.mode == 0 ? "" : value.toString();
        button.setText(text);

        editing = true;
        this.value = value;
        return button;
    }

    @Override
    public Object getCellEditorValue()
    {
		if(ExportTask.mode == 0)
		{
			// Only the first read after getTableCellEditorComponent acts, because editing is
			// cleared below.
			if(editing)
			{
				if(ExportTask.mode == 0)
				{
					if(value instanceof ExportTask)
					{
						ExportTask task = (ExportTask)value;
						if(task.getState() == TaskState.Working)
						{
							TaskRunner runner = new TaskRunner(task.getName(), task.getParameters(), task.getId());
							runner.run();
							if(runner.succeeded()) WorkspaceManager.getInstance().removeEntry(task.getId());
						}
						else
						{
							String message = decodedStrings[2] + task.getState().toString() + decodedStrings[0];
							JOptionPane.showMessageDialog(null, message + decodedStrings[1], "", JOptionPane.INFORMATION_MESSAGE);
						}
					}
				}
			}
		}
        editing = false;
        // Returns a fresh copy of the label text, not the task object.
        return new String(text);
    }

    @Override
    public boolean stopCellEditing()
    {
        editing = false;
        return super.stopCellEditing();
    }

    @Override
    protected void fireEditingStopped()
    {
        super.fireEditingStopped();
    }
}
