/*
 * A table cell editor that shows a JButton in place of the cell, painted with the table's colors
 * and labelled with the cell value's text. When the table reads the edited value back, a
 * FormatFlags value in the Working state starts a TaskRunner for its task, parameters and path,
 * and the path is recorded with RunManager if the run succeeded. A FormatFlags value in any other
 * state produces an information dialog instead. The hasValue flag is set when an edit starts and
 * cleared on every return from getCellEditorValue and in stopCellEditing, so one edit session runs
 * its task at most once.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/**********************************************************************
 * ButtonCellEditor
 **********************************************************************/
public class ButtonCellEditor extends DefaultCellEditor
{
	/**
	 * One button is created per editor and handed back for every edited cell.
	 */
	protected JButton button;
	/**
	 * Kept so getCellEditorValue can return a fresh copy of the label whatever the FormatFlags
	 * branch does.
	 */
	private String text;
	private boolean hasValue;
	private Object value;
	/**
	 * Three message fragments used to build the dialog text.
	 */
	private static final String[] strings;

	/******************************************************************
	 * ButtonCellEditor Method
	 ******************************************************************/
	public ButtonCellEditor(JCheckBox c)
	{
		// DefaultCellEditor needs a component to construct with, so it gets the checkbox, while
		// the button is what the table actually shows.
		super(c);

		this.button = new JButton();
		// Without opacity, the background colors set below would not be painted.
		this.button.setOpaque(true);
		this.button.addActionListener(new EditorStopListener(this));
	}

	/******************************************************************
	 * getTableCellEditorComponent
	 ******************************************************************/
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column)
	{
		// With controlFlag 0, a selected cell takes the table's selection colors and an unselected
		// one its normal colors; otherwise only the background is reset.
		if (FormatFlags.controlFlag == 0)
		{
			if (selected)
			{
				this.button.setForeground(table.getSelectionForeground());
				this.button.setBackground(table.getSelectionBackground());
				if (FormatFlags.controlFlag != 0)
				{
					this.button.setForeground(table.getForeground());
					this.button.setBackground(table.getBackground());
				}
			}
			else
			{
				this.button.setForeground(table.getForeground());
				this.button.setBackground(table.getBackground());
			}
		}
		else
		{
			this.button.setBackground(table.getBackground());
		}

		if (FormatFlags.controlFlag == 0)
		{
			// A null cell is shown as an empty label.
			if (value == null)
			{
				this.text = "";
			}
			else
			{
				this.text = value.toString();
			}
		}
		else
		{
			this.text = value.toString();
		}
		
		this.button.setText(this.text);
		// Marks that a value is pending, so the next getCellEditorValue may act on it.
		this.hasValue = true;
		this.value = value;

		return this.button;
	}

	/******************************************************************
	 * getCellEditorValue
	 ******************************************************************/
	@Override
	public Object getCellEditorValue()
	{
		if (FormatFlags.controlFlag == 0)
		{
			if (this.hasValue)
			{
				// Values of any other type skip the task and dialog and only return the text.
				if (this.value instanceof FormatFlags)
				{
					FormatFlags setting = (FormatFlags)this.value;

					// only a working entry is run
					if (setting.getState() == JobState.Working)
					{
						// The path is added to RunManager only when wasSuccessful reports true
						// after execute.
						TaskRunner runner = new TaskRunner(setting.getTask(), setting.getParameters(), setting.getPath());
						runner.execute();
						if (runner.wasSuccessful())
						{
							RunManager.getInstance().addPath(setting.getPath());
						}

						if (FormatFlags.controlFlag == 0)
						{
							this.hasValue = false;
							return new String(this.text);
						}
					}

					// The dialog text is strings[0], then the state's name, then strings[1] and
					// strings[2].
					String s = ButtonCellEditor.strings[0];
					s += setting.getState().toString();
					String text = s + ButtonCellEditor.strings[1];
					s = ButtonCellEditor.strings[2];

					JOptionPane.showMessageDialog(null, text + s, "", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}

		// Clearing here means a second read without a new edit falls straight through to returning
		// the text.
		this.hasValue = false;
		return new String(this.text);
	}

	/******************************************************************
	 * stopCellEditing
	 ******************************************************************/
	@Override
	public boolean stopCellEditing()
	{
		// Clearing before delegating stops a later getCellEditorValue call from starting the task
		// for an edit that was already stopped.
		this.hasValue = false;
		return super.stopCellEditing();
	}

	/******************************************************************
	 * fireEditingStopped
	 ******************************************************************/
	@Override
	protected void fireEditingStopped()
	{
		super.fireEditingStopped();
	}

	/******************************************************************
	 * startStaticBuildStrings
	 ******************************************************************/
	static
	{
		// Each of the three entries is built by XORing character i of a source string with one of
		// five key characters, chosen by i % 5, and then interning the result.
		String s = "";
		String[] array = new String[2 + 1];
		int n = 0;
		do
		{
			final char[] charArray = s.toCharArray();
			for (int length = charArray.length, i = 0; i < length; ++i)
			{
				switch (i % 5)
				{
					case 0:
						charArray[i] ^= '#';
						break;
					case 1:
						charArray[i] ^= 'g';
						break;
					case 2:
						charArray[i] ^= 'S';
						break;
					case 3:
						charArray[i] ^= 'i';
						break;
					default:
						charArray[i] ^= '\u0016';
						break;
				}
			}
			array[n] = new String(charArray).intern();
			s = "";
			++n;
		}
		while (n < array.length);
		strings = array;
	}
}
