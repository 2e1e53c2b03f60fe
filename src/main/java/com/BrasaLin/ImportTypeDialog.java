package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/** Asks which of the open project's data to view before it is imported: the choice (a table's name, or a name typed in) is left in
SharedApplicationData's SharedString, null when the user cancels. */
public class ImportTypeDialog
	{
	public String selection;

	public ImportTypeDialog(Component parent, String title, JFrame frame)
		{
		JComboBox<String> names = new JComboBox<String>();
		names.setEditable(true);
		AppContext context = AppContext.getInstance();
		addName(names, context.shotTable());
		addName(names, context.receiverTable());
		int answer = JOptionPane.showConfirmDialog(parent != null ? parent : frame, names, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		Object chosen = names.getEditor().getItem();
		selection = (answer == JOptionPane.OK_OPTION && chosen != null && chosen.toString().trim().length() > 0) ? chosen.toString().trim() : null;
		SharedApplicationData.singleton().SharedString = selection;
		}

	protected static void addName(JComboBox<String> names, Table_Abstract table)
		{
		if (table != null && table.name() != null && table.name().length() > 0)
			names.addItem(table.name());
		}
	}
