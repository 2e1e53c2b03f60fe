/*
 * Table cell editor that shows the edited cell as a button labelled with the value's string.
 * Ending the edit runs an action picked by the value's type: an Element2 is validated, an
 * ExecutableSource's engine is executed, and anything else shows a message dialog.
 * getTableCellEditorComponent records the value and sets the flag that getCellEditorValue checks.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class ButtonCellEditor2 extends DefaultCellEditor {
	protected JButton button;
	private static final String[] editorMessages;
	private String displayText;
	private boolean editing;
	private Object cellValue;

	// Messages are stored XOR-encoded and decoded when the class loads.
	static {
		String[] messages = new String[2];
		for (int index = 0; index < messages.length; index++) {
			char[] chars = "".toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				// The key repeats every five characters, so position 6 takes the same key as
				// position 1.
				switch (pos % 5) {
				case 0:
					key = 50;
					break;
				case 1:
					key = 22;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 114;
					break;
				default:
					key = 87;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			messages[index] = new String(chars).intern();
		}
		editorMessages = messages;
	}

	public ButtonCellEditor2(final JCheckBox checkBox) {
		super(checkBox);
		button = new JButton();
		button.setOpaque(true);
		button.addActionListener(new EditorActionListener(this));
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// The colours follow the table's selection state so the button matches the row it covers.
		if (isSelected) {
			button.setForeground(table.getSelectionForeground());
			button.setBackground(table.getSelectionBackground());
		} else {
			button.setForeground(table.getForeground());
			button.setBackground(table.getBackground());
		}
		// A null value shows as empty text instead of failing on toString.
		displayText = (value == null) ? "" : value.toString();
		button.setText(displayText);
		editing = true;
		cellValue = value;
		return button;
	}

	@Override
	public Object getCellEditorValue() {
		// The action runs at most once per edit, because the flag is cleared below whichever
		// branch ran.
		if (editing) {
			if (cellValue instanceof Element2) {
				Element2 e = (Element2) cellValue;
				ValueValidator vv = new ValueValidator(e);
				vv.validate();
				e.setMessage(editorMessages[1]);
			} else if (cellValue instanceof ExecutableSource) {
				((ExecutableSource) cellValue).getTarget().getEngine().execute();
			} else {
				JOptionPane.showMessageDialog(button, displayText
						+ editorMessages[0]);
			}
		}
		editing = false;
		// Returns a new copy of the button text rather than the cell value, so the editor's result
		// is always a String.
		return new String(displayText);
	}

	@Override
	public boolean stopCellEditing() {
		// The flag is cleared before delegating, so a getCellEditorValue call made during the stop
		// notification returns the text without running any action.
		editing = false;
		return super.stopCellEditing();
	}

	@Override
	protected void fireEditingStopped() {
		super.fireEditingStopped();
	}
}
