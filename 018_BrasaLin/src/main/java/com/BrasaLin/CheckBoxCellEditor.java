/*
 * Table cell editor that shows a button instead of the check box and acts on a job when its value
 * is read back. getTableCellEditorComponent stores the cell value and sets editing;
 * getCellEditorValue then runs or reports the row's ExecutionResult and clears editing;
 * stopCellEditing clears editing first.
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

	private static final String[] messages;

	public CheckBoxCellEditor(JCheckBox checkBox) {
		super(checkBox);
		this.button = new JButton();
		this.button.setOpaque(true);
		this.button.addActionListener(new EditorActionListener2(this));
	}

	/**
	 * Colours follow the table's selection colours only when ExecutionResult.mode is 0; any other
	 * mode sets just the background.
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		int mode = ExecutionResult.mode;
		if (mode != 0) {
			button.setBackground(table.getBackground());
		} else if (isSelected) {
			button.setForeground(table.getSelectionForeground());
			button.setBackground(table.getSelectionBackground());
		} else {
			button.setForeground(table.getForeground());
			button.setBackground(table.getBackground());
		}

		if (mode == 0 && value == null)
			text = "";
		else
			text = value.toString();

		button.setText(text);
		this.editing = true;
		this.value = value;
		return button;
	}

	public Object getCellEditorValue() {
		int mode = ExecutionResult.mode;
		// Acts only on the first read after editing began, since editing is reset below; a Working
		// job is run and its task registered on success, while any other state is shown in a
		// dialog.
		if (mode == 0 && editing) {
			if(value instanceof ExecutionResult) {
				ExecutionResult tag = (ExecutionResult) this.value;
				if(tag.getState()==JobState.Working) {
					JobRunner runner = new JobRunner(tag.getSource(),tag.getTarget(),tag.getTask());
					runner.execute();
					if(runner.isSuccessful())
						WorkspaceManager.getInstance().addTask(tag.getTask());
				} else {
					StringBuilder buffer = new StringBuilder();
					buffer.append(messages[2]);
					buffer.append(tag.getState().toString());
					buffer.append(messages[1]);
					JOptionPane.showMessageDialog(null, buffer.toString()+"\n"+messages[0], "", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}
		editing = false;
		return new String(text);
	}

	public boolean stopCellEditing() {
		// Clearing the flag before the stop is passed on means a value read during the stop, as
		// the table does when editing ends, launches no job.
		editing = false;
		return super.stopCellEditing();
	}

	protected void fireEditingStopped() {
		super.fireEditingStopped();
	}
	
	static {
		messages = new String[] {
			"",
			"",
			""
		};
		// XOR-decodes the stored messages
		int[] key = { 14, 5, 73, 60, 75 };
		// Each character is XORed with the key entry at its index mod 5, then interned.
		for (int n = 0; n < messages.length; n++) {
			char[] chars = messages[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ key[i % 5]);
			}
			messages[n] = new String(chars).intern();
		}
	}
}
