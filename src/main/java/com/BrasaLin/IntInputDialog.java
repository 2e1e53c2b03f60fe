package com.BrasaLin;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A modal dialog asking for whole numbers, one field each; accepted tells whether the user confirmed. */
public class IntInputDialog
	{
	public boolean accepted = false;
	protected final Component parent;
	protected final String title;
	protected final String message;
	protected final ArrayList<JTextField> fields = new ArrayList<JTextField>();

	public IntInputDialog(Component parent, String title, String message)
		{
		this.parent = parent;
		this.title = title;
		this.message = message;
		}

	/** Sets the text of field [index], making the fields up to it. */
	public void setText(int index, String text)
		{
		while (fields.size() <= index)
			fields.add(new JTextField(10));
		fields.get(index).setText(text);
		}

	/** Shows the dialog with [label] beside the fields and waits for the user. */
	public void showDialog(String label)
		{
		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.add(new JLabel(message));
		panel.add(new JLabel(label));
		for (JTextField field : fields)
			panel.add(field);
		accepted = JOptionPane.showConfirmDialog(parent, panel, title, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
		}

	/** The number in field [index], [fallback] when it is no number, kept within [min, max]. */
	public int intValue(int index, int fallback, int min, int max)
		{
		int value = fallback;
		try { value = Integer.parseInt(fields.get(index).getText().trim()); }
		catch (Exception e) { value = fallback; }
		return Math.max(min, Math.min(max, value));
		}
	}
