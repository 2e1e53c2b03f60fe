/*
 * Presents a table cell as a button that carries the cell's text; a click stops editing, and the
 * table then asks getCellEditorValue for the result. For a CellItem whose status is Working, that
 * call runs an ItemProcessor over the item and drops its workspace entry once the processor
 * reports done; any other CellItem status brings up an information dialog that names the status.
 * The pushed flag is set when editing starts and cleared whenever a value is returned or editing
 * stops, so each edit triggers the item action at most once.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class CellEditor extends DefaultCellEditor {
	protected JButton editorButton;
	/**
	 * The text is captured when editing starts and is what the editor hands back as its value.
	 */
	private String text;
	private boolean pushed;
	private Object currentValue;
	private static final String[] strings;

	public CellEditor(JCheckBox checkBox) {
		super(checkBox);
		this.editorButton = new JButton();
		this.editorButton.setOpaque(true);
		// fireEditingStopped makes the JTable fetch getCellEditorValue, which is where the item
		// work happens.
		this.editorButton.addActionListener(event -> fireEditingStopped());
	}

	@Override
	public Component getTableCellEditorComponent(final JTable jtable, final Object value, final boolean isSelected, final int row, final int column) {
		final int stringable = CellItem.mode;
		if (stringable == 0) {
			if (isSelected) {
				this.editorButton.setForeground(jtable.getSelectionForeground());
				this.editorButton.setBackground(jtable.getSelectionBackground());
				if (stringable != 0) {
					this.editorButton.setForeground(jtable.getForeground());
					this.editorButton.setBackground(jtable.getBackground());
				}
			}
			else {
				this.editorButton.setForeground(jtable.getForeground());
				this.editorButton.setBackground(jtable.getBackground());
			}
		}
		else {
			this.editorButton.setBackground(jtable.getBackground());
		}
		// In mode 0, a null cell value is shown as empty text.
		this.text = ((stringable == 0) ? ((value == null) ? "" : value.toString()) : value.toString());
		this.editorButton.setText(this.text);
		this.pushed = true;
		this.currentValue = value;
		return this.editorButton;
	}
	
	@Override
	public Object getCellEditorValue() {
		final int stringable = CellItem.mode;
		if (stringable == 0 && this.pushed && this.currentValue instanceof CellItem) {
			final CellItem displayMode = (CellItem)this.currentValue;
			if (displayMode.getStatus() == TaskStatus.Working) {
				final ItemProcessor itemWorker = new ItemProcessor(displayMode.getSource(), displayMode.getTaskName(), displayMode.getId());
				itemWorker.process();
				// The workspace entry is removed only if the processor reports done; otherwise it
				// stays.
				if (itemWorker.isDone()) {
					WorkspaceManager.getInstance().removeEntry(displayMode.getId());
				}
				if (stringable == 0) {
					this.pushed = false;
					return new String(this.text);
				}
			}
			final String message = CellEditor.strings[0] + displayMode.getStatus().toString() + CellEditor.strings[1];
			// The dialog is reached only for a CellItem that is not Working, and message type 1 is
			// JOptionPane.INFORMATION_MESSAGE.
			JOptionPane.showMessageDialog(null, message + CellEditor.strings[2], "", 1);
		}
		this.pushed = false;
		return new String(this.text);
	}
	
	@Override
	public boolean stopCellEditing() {
		// pushed is cleared before the superclass stops editing, because the table then reads the
		// value and must not rerun the item action.
		this.pushed = false;
		return super.stopCellEditing();
	}
	
	@Override
	protected void fireEditingStopped() {
		super.fireEditingStopped();
	}
	
	// Decodes the obfuscated UI strings.
	static {
		// Each entry XORs every char with the key char at position n mod the key length; entries 0
		// and 1 surround the status text and entry 2 is appended.
		final String[] decoded = new String[3];
		char[] chars = "".toCharArray();
		for (int i = chars.length, n = -1; i > ++n; chars[n] ^= "oQ5D$".charAt(n % "oQ5D$".length())) {}
		decoded[0] = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = chars.length, n = -1; i > ++n; chars[n] ^= "oQ5D$".charAt(n % "oQ5D$".length())) {}
		decoded[1] = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = chars.length, n = -1; i > ++n; chars[n] ^= "oQ5D$".charAt(n % "oQ5D$".length())) {}
		decoded[2] = new String(chars).intern();
		strings = decoded;
	}
}
