/*
 * Edits three values of the open project's parameters in a non-modal dialog: the constructor fills
 * the fields from them, and actionPerformed, reached from either button, writes them back and
 * saves the project only for OK, then closes the dialog.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Options of the licence checks that MainMenuBuilder's Echos items run: the two texts and the
 * number those items read from the open project's parameters. OK writes them there and saves the
 * project; cancel leaves them.
 */
public class OptionsDialog extends JDialog implements ActionListener
{
	protected JTextField firstField = new JTextField(12);
	protected JTextField secondField = new JTextField(12);
	protected JTextField numberField = new JTextField(12);
	protected JButton okButton = new JButton();
	protected JButton cancelButton = new JButton();

	public OptionsDialog()
	{
		super(AppContext.getInstance().getMainFrame(), "", false);
		try
		{
			ParameterTree parameters = AppContext.getInstance().getParameters();
			// The keys come from MainMenuBuilder's string table; an absent entry shows as empty
			// text, or as -1 for the number.
			firstField.setText(parameters.string_get(MainMenuBuilder.strings[56], ""));
			secondField.setText(parameters.string_get(MainMenuBuilder.strings[53], ""));
			numberField.setText(Integer.toString(parameters.int_get(MainMenuBuilder.strings[54], -1)));
			JPanel fields = new JPanel(new GridLayout(0, 1));
			fields.add(firstField);
			fields.add(secondField);
			fields.add(numberField);
			JPanel buttons = new JPanel();
			buttons.add(okButton);
			buttons.add(cancelButton);
			// Both buttons lead to this dialog's own actionPerformed, which tells them apart by
			// the event's source.
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			getContentPane().add(fields, BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			pack();
			setLocationRelativeTo(getOwner());
			setVisible(true);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			if (event.getSource() == okButton)
			{
				// The number is parsed before anything is written: with text such as "12a" parsing
				// throws, no parameter changes, dispose is skipped and the dialog stays open with
				// its fields as typed.
				int number = Integer.parseInt(numberField.getText().trim());
				ParameterTree parameters = AppContext.getInstance().getParameters();
				parameters.string_put(MainMenuBuilder.strings[56], firstField.getText().trim());
				parameters.string_put(MainMenuBuilder.strings[53], secondField.getText().trim());
				parameters.int_put(MainMenuBuilder.strings[54], number);
				AppContext.getInstance().saveProject();
			}
			// Cancel, or OK after the save, closes the dialog; an exception above skips this step.
			dispose();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
