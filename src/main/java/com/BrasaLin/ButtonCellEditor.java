/*
 * Edits a table cell as a button whose text is the cell's value. When the table reads the edited
 * value and that value is a CellItem, a job with status Working is run through ItemProcessor and
 * removed from the workspace once done; any other status is shown in a dialog. The static
 * CellItem.mode switches this: only mode 0 does the job handling and gives a selected cell the
 * table's selection colours.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class ButtonCellEditor extends DefaultCellEditor {
	protected JButton editorButton = new JButton();
	private String text;
	/**
	 * Set when a cell is handed to the editor and cleared once its value is read or editing stops,
	 * so one edit handles the job at most once.
	 */
	private boolean hasValue;
	private Object value;

	private final static String[] labels=new String[] {
			"",
			"",
			""
	};

	public ButtonCellEditor(JCheckBox checkBox) {
		super(checkBox);
		editorButton.setOpaque(true);
		editorButton.addActionListener(new EditStopListener(this));
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		int mode = CellItem.mode;
		if (mode == 0) {
			if (isSelected) {
				editorButton.setForeground(table.getSelectionForeground());
				editorButton.setBackground(table.getSelectionBackground());
				if(mode != 0)
				{
					editorButton.setForeground(table.getForeground());
					editorButton.setBackground(table.getBackground());
				}
			} else {
				editorButton.setForeground(table.getForeground());
				editorButton.setBackground(table.getBackground());
			}
		} else {
			editorButton.setBackground(table.getBackground());
		}
		// Under mode 0 a null cell shows as empty text.
		text = (mode == 0 && value == null) ? "" : value.toString();
		editorButton.setText(text);
		hasValue = true;
		this.value = value;
		return editorButton;
	}

	@Override
	public Object getCellEditorValue() {
	    int mode = CellItem.mode;
	    if (mode == 0 && this.hasValue && this.value instanceof CellItem) {
	        CellItem item = (CellItem)this.value;

	        if (item.getStatus() == TaskStatus.Working) {
	            ItemProcessor itemProcessor = new ItemProcessor(item.getSource(), item.getTaskName(), item.getId());
	            itemProcessor.process();
	            if (itemProcessor.isDone()) {
	                // The entry is removed by the item's id only when the processor reports it
	                // done; an unfinished job stays listed.
	                WorkspaceManager.getInstance().removeEntry(item.getId());
	            }
	        } else {
	            // only a running task is processed; otherwise report its status
	            String info = labels[1]+ item.getStatus().toString() + labels[0];
	            JOptionPane.showMessageDialog(null, info+ labels[2], "",
	                    JOptionPane.INFORMATION_MESSAGE);
	        }
	    }
	    this.hasValue = false;
	    // The table receives a copy of the button's text, not the CellItem.
	    return new String(text);
	}

	public boolean stopCellEditing() {
		hasValue = false;
		return super.stopCellEditing();
	}

	protected void fireEditingStopped() {
		super.fireEditingStopped();
	}
}
