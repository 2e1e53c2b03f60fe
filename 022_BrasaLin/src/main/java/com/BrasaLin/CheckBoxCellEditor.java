/*
 * Table cell editor that shows a button in place of the check box it is constructed with. Starting
 * an edit copies the cell value's text and colors onto that button and sets the editing flag.
 * Reading the value back in mode 0 then runs a task for a FileUtil value in the Working state, or
 * shows that value's state in a dialog, and clears the flag.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class CheckBoxCellEditor extends DefaultCellEditor {
	
	protected JButton button;
	private String text;
	private boolean editing;
	private Object value;
	
	public CheckBoxCellEditor(final JCheckBox button) {
		super(button);
		// The JCheckBox handed to super is not the component returned by
		// getTableCellEditorComponent; this button is, and it gets the click listener.
		this.button = new JButton();
		this.button.setOpaque(true);
		this.button.addActionListener(new EditorActionListener(this));
	}
	@Override
	public Component getTableCellEditorComponent(final JTable table,
			final Object value,final boolean isSelected,final int row,
			final int column) {
		// Only mode 0 follows the table's selection colors; in other modes the plain table
		// background is used and the foreground is left as it was.
		if (FileUtil.mode == 0)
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
		}
		else button.setBackground(table.getBackground());
		if (FileUtil.mode == 0)
		{
			if (value == null) text = "";
			else text = value.toString();
		}
		else text = value.toString();
		button.setText(text);
		editing = true;
		this.value = value;
		return button;
	}
	@Override
	public Object getCellEditorValue() {
		if (FileUtil.mode == 0)
		{
			// Limits the task to one run per edit start, because the flag is cleared below on
			// every call.
			if (editing)
			{
				if (value instanceof FileUtil)
				{
					final FileUtil object;
					object = (FileUtil)value;
					if (object.getState() == Query.Working)
					{
						final TaskRunner runner = new TaskRunner(object.getName(),
								object.getPath(),object.getTag());
						runner.run();
						if (runner.isSuccessful()) LibraryManager.getInstance().addTag(object.getTag());
					}
					else
					{
						JOptionPane.showMessageDialog(null,
								CheckBoxCellEditor.messages[0] + object.getState().toString() + CheckBoxCellEditor.messages[1] + "\n" + CheckBoxCellEditor.messages[2],"",JOptionPane.INFORMATION_MESSAGE);
					}
				}
			}
		}
		editing = false;
		return new String(text);
	}
	@Override
	public boolean stopCellEditing() {
		// Clearing the flag before super means the getCellEditorValue call that JTable makes when
		// editing stops returns the text without starting a task.
		editing = false;
		return super.stopCellEditing();
	}
	@Override
	protected void fireEditingStopped() {
		super.fireEditingStopped();
	}
	
	private final static String[] messages;
	
	// XOR-decodes the message table.
	static
	{
		String[] tmp = new String[3];
		int _tmp;
		int tmp2;
		int index = 0;
		String tmpstr = "";
	    int i = -1;
	    decode:
	    for (;;) { _tmp = i; char[] tmpchar = tmpstr.toCharArray();
        int m = tmpchar.length;
        char[] chrs = tmpchar;
        for (tmp2 = 0; m > tmp2; tmp2++) {
          // The key entry is picked by position modulo 5, so the character at position 7 uses the
          // entry at position 2.
          char tmpchr = chrs[tmp2];int tmpmod = tmp2 % 5;
          chrs[tmp2] = ((char)(tmpchr ^ (new int[] { 52, 122, 38, 12, 125 })[tmpmod]));
        }
        String tpstr = new String(chrs).intern();
        // The first pass (i is -1) takes the default branch and fills slot 0, then case 0 fills
        // slot 1, and case 1 fills slot 2 and leaves the loop.
        switch (_tmp)
        {
        case 0: 
          tmp[index] = tpstr;
          index = 2;tmpstr = "";i = 1;
          break;
        case 1: 
          tmp[index] = tpstr;
          break decode;
        default: 
          tmp[index] = tpstr;
          index = 1;tmpstr = "";i = 0;
        }
    }
    messages = tmp;
  }
}
