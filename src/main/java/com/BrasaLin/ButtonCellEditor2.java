/*
 * Shows a table cell under edit as a button carrying the cell's text, and acts on the cell's value
 * when the edit ends. getTableCellEditorComponent styles the button, stores the text and value,
 * and sets a flag. Clicking the button stops editing, and the table then reads getCellEditorValue.
 * That method runs the action for the stored value only while the flag is set, and then clears the
 * flag.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * A cell editor that turns a cell into a button.
 */
public class ButtonCellEditor2 extends DefaultCellEditor
{
	protected JButton button;
	private String text;
	private boolean isButtonColumnEditor;
	private Object value;



	/**
	 * Creates the button for the cell.
	 * 
	 * @param checkBox
	 *            the checkBox
	 */
	public ButtonCellEditor2(JCheckBox checkBox)
	{
		super(checkBox);
		button = new JButton();
		button.setOpaque(true);
		// One click both ends the edit and leads to the value read that runs the action.
		button.addActionListener(e -> fireEditingStopped());
	}

	/* (non-Javadoc)
	 * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table,Object value,boolean isSelected,int row,int column)
	{
		int variant = CellItem.mode;
		// When the mode is zero the button copies the table's selection or normal colours; any
		// other mode copies only the table background.
		if(variant == 0)
		{
			if(isSelected)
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
			button.setBackground(table.getBackground());
		}

		// A null value yields empty text when the mode is zero.
		text = (variant == 0 && value == null) ? "" : value.toString();
		button.setText(text);

		// Records that this editor handed out the button, so the next value read may run the click
		// action.
		isButtonColumnEditor = true;
		this.value = value;
		return button;
	}

	/* (non-Javadoc)
	 * @see javax.swing.DefaultCellEditor#getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue()
	{
		if(CellItem.mode == 0 && isButtonColumnEditor)
		{
			boolean show = true;

			// An Element is logged and then updated, a TargetHolder has its target's view
			// refreshed, and any other value shows a dialog with the stored text.
			if(value instanceof Element)
			{
				Element item = (Element)value;
				Logger logger = new Logger(item);
				logger.log();
				item.update(lookupStrings[0]);
				show = false;
			}
			else if(value instanceof TargetHolder)
			{
				TargetHolder holder = (TargetHolder)value;
				holder.getTarget().getView().refresh();
				show = false;
			}

			if(show)
			{
				JOptionPane.showMessageDialog(button, text + lookupStrings[1]);
			}
		}
		// Clearing the flag stops a repeated read from running the action twice.
		isButtonColumnEditor = false;
		return new String(text);
	}

	/* (non-Javadoc)
	 * @see javax.swing.DefaultCellEditor#stopCellEditing()
	 */
	@Override
	public boolean stopCellEditing()
	{
		// Clearing the flag before the base stop means the value read that follows runs no action.
		// Only the button's own fireEditingStopped path keeps the flag set.
		isButtonColumnEditor = false;
		return super.stopCellEditing();
	}

	/* (non-Javadoc)
	 * @see javax.swing.DefaultCellEditor#fireEditingStopped()
	 */
	@Override
	protected void fireEditingStopped()
	{
		super.fireEditingStopped();
	}

	private static final String[] lookupStrings;
	static
	{
		// Decodes the lookup strings.
		String[] s = {"", ""};
		for(int i=0;i < s.length;i++)
		{
			char[] ds = s[i].toCharArray();
			for(int j=0;j < ds.length;j++)
				ds[j] ^= new char[]{93, 90, 63, 32, 25}[j % 5];
			s[i] = new String(ds).intern();
		}
		lookupStrings = s;
	}
}
