/*
 * Table cell editor that shows the cell value on a button and acts on the CellItem behind the cell
 * when the button is clicked. A click calls fireEditingStopped, so the table asks
 * getCellEditorValue for the value. That call runs a Working item through an ItemProcessor and
 * removes it from the WorkspaceManager once done; for any other status it shows the status in a
 * message box. The editing flag, set when the button is handed out, lets the action run at most
 * once per edit.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class ActionCellEditor extends DefaultCellEditor {
	protected JButton button;
	private String text;
	private boolean editing;
	private Object value;
	private static final String[] labels;

	public ActionCellEditor(JCheckBox checkBox) {
		super(checkBox);
		this.button = new JButton();
		this.button.setOpaque(true);

		this.button.addActionListener(e -> fireEditingStopped());
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// When CellItem.mode is 0 the colours follow the selection state and a null value shows as
		// empty text; otherwise only the background is set.
		boolean bool = CellItem.mode != 0;
		if (!bool) {
			if (isSelected) {
				this.button.setForeground(table.getSelectionForeground());
				this.button.setBackground(table.getSelectionBackground());
				if (bool) {
					this.button.setForeground(table.getForeground());
					this.button.setBackground(table.getBackground());
				}
			} else {
				this.button.setForeground(table.getForeground());
				this.button.setBackground(table.getBackground());
			}
		} else
			this.button.setBackground(table.getBackground());
		this.text = ((!bool) ? value == null ? "" : value.toString() : value
				.toString());
		this.button.setText(this.text);
		this.editing = true;
		this.value = value;
		return this.button;
	}

	public Object getCellEditorValue() {
		boolean bool = CellItem.mode != 0;
		if (!bool && this.editing) {
			if (this.value instanceof CellItem) {
				CellItem v = (CellItem) this.value;

				if (v.getStatus() == TaskStatus.Working) {
					ItemProcessor dialog = new ItemProcessor(v.getSource(), v.getTaskName(), v.getId());

					dialog.process();
					if (dialog.isDone()) {
						WorkspaceManager.getInstance().removeEntry(v.getId());
					}
				} else {
					// Message type 1 is JOptionPane.INFORMATION_MESSAGE.
					String ods = labels[0] + v.getStatus().toString() + labels[2];
					JOptionPane.showMessageDialog(null, ods + '\n'
							+ labels[1], "", 1);
				}
			}
		}
		this.editing = false;
		return new String(this.text);
	}

	/**
	 * Clearing editing before the superclass fires editingStopped makes the resulting
	 * getCellEditorValue call skip the item action when editing ends without a click.
	 */
	public boolean stopCellEditing() {
		this.editing = false;
		return super.stopCellEditing();
	}

	protected void fireEditingStopped() {
		super.fireEditingStopped();
	}

	static {
		// Uses the same position-keyed XOR scheme, with keys 85, 83, 80, 16 and 76, to fill slots
		// 0 to 2.
		String[] arrayOfString = new String[3];
		String[] matrix = arrayOfString;
		int index = 0;
		String cleartext = "";
		int k = -1;
		while (true) {
			int i = k;
			int key = 0;
			char[] data = cleartext.toCharArray();
			int j = data.length;
			for (int n = 0; j > n; n++) {
				char character = data[n];
				switch (n % 5) {
				case 0:
					key = 85;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 80;
					break;
				case 3:
					key = 16;
					break;
				default:
					key = 76;
				}
				character = (char)(character ^ key);
				data[n] = character;
			}
			String text = new String(data).intern();
			switch (i) {
			case 0:
				matrix[index] = text;
				matrix = arrayOfString;
				index = 2;
				cleartext = "";
				k = 1;
				continue;
			case 1:
				matrix[index] = text;
				labels = arrayOfString;
				break;
			default:
				matrix[index] = text;
				matrix = arrayOfString;
				index = 1;
				cleartext = "";
				k = 0;
				continue;
			}
			break;
		}
	}
}
