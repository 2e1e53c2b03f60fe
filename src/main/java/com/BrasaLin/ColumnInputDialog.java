/*
 * Shows a modal dialog with one row per column of the application's column source: a label, a text
 * field and a button. Pressing a row's button reads that row's field as a double and formats two
 * commands with the column name and value. It runs each command through RuntimeConfig against the
 * application's database, refreshes the app and records the change in the project history.
 * rowButtons and rowFields are filled in step by the constructor, so index i in both lists refers
 * to the same row. The close button disposes the dialog.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ColumnInputDialog extends JDialog implements ActionListener, GenericObjectListener.Listener
	{
	protected JButton closeButton = new JButton(strings[8]);
	protected ArrayList<JButton> rowButtons = new ArrayList<>();
	protected ArrayList<JTextField> rowFields = new ArrayList<JTextField>();
	//--------------------------------------------------------------------------------------------------------------
	public void handleGenericObjectListener(Object source, Object data)
		{
		return;
		}
	//--------------------------------------------------------------------------------------------------------------
	//Respond to button clicks within the dialog
	public void actionPerformed(ActionEvent event)
		{
		// When ExceptionMonitor.a is nonzero, the first loop pass always takes the branch, casts
		// the event source to a JTextField and breaks after that pass.
		boolean build = ExceptionMonitor.a != 0;
		try
			{
			AppContext app = AppContext.getInstance();
			//Look for events from all the row buttons
			for (int i = 0; i < rowButtons.size(); i++)
				{
				Object source = event.getSource();
				if (build || source == rowButtons.get(i))
					{
					//Get the field in the same row as the pressed button
					//and convert its text to a double
					JTextField f = build ? (JTextField) source : rowFields.get(i);
					double d = Tools_Widget.extractDouble(f, 2000.0, 10.0, 50000.0);
					// Column names are one-based, so the button at list index 0 maps to column 1.
					String name = Pecos.getColNameVel( (i + 1) );
					
					//Send the commands for this column
					String cmd = String.format(strings[1], name, d);
					// The two commands are built from strings[1] and then strings[0], each run
					// through its own RuntimeConfig.open call. The refresh follows only after both
					// have run.
					RuntimeConfig.open(false, app.getDatabaseName()).execute(cmd);
					
					cmd = String.format(strings[0], name, d);
					RuntimeConfig.open(false, app.getDatabaseName()).execute(cmd);
					
					app.refresh();
					History hist = ProjectHistory.get();
					// Adds a timed entry, then an entry joining the column name and the value.
					hist.addWithTime(strings[3]);
					hist.add(name + strings[2] + Double.toString(d));
					if (build)
						break;
					}
				}				
			// The close check runs after the row loop on every event, whether or not a row button
			// matched.
			if (event.getSource() == closeButton)
				{
				dispose();
				}
			}
		catch (Exception e)
			{
			ExceptionMonitor.add(e);
			}
		}
	//--------------------------------------------------------------------------------------------------------------
	//Build up a customized dialog that allows the user to enter 
	//a velocity value for each trace
	public ColumnInputDialog()
		{
		// When ExceptionMonitor.a is nonzero, the loop returns after adding the first row, before
		// the button panel is built and before the dialog is shown.
		boolean build = ExceptionMonitor.a != 0;
		try
			{
			getContentPane().setLayout(new BorderLayout());
			AppContext app = AppContext.getInstance();
			int nTraces = app.getColumnSource().getColumnCount();
			// Three grid columns per row: label, field, button. j counts grid rows from 0 while i
			// numbers the traces from 1.
			GridLayoutWidget grid = new GridLayoutWidget(3);
			String traceLabel;
			JTextField traceVelInput;
			JButton button;
			int j = 0;
			for (int i = 1; i <= nTraces; i++)
				{
				traceLabel = String.format(strings[10], i);
				traceVelInput = new JTextField(strings[6]);
				button = new JButton(strings[7]);
				button.addActionListener(this);
				rowButtons.add(button);
				rowFields.add(traceVelInput);
				grid.addComponent(new JLabel(traceLabel), j, 0, 1d, 0d);
				grid.addComponent(traceVelInput, j, 1, 1d, 2d);
				grid.addComponent(button, j, 2, 1d, 0d);
				j++;
				if(build)
					return;
				}
			LinearLayoutWidget buttonPanel = new LinearLayoutWidget(
			LinearLayoutWidget.Direction.Horizontal,
			3, null);
			buttonPanel.addStretch(10);
			buttonPanel.addComponent(closeButton, 0);
			buttonPanel.addStretch(10);
			closeButton.addActionListener(this);
			// strings[9] and strings[4] serve as the BorderLayout constraints for the grid and the
			// button panel.
			getContentPane().add(grid, strings[9]);
			getContentPane().add(buttonPanel, strings[4]);
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			pack();
			// Widens the packed size by 100 pixels and keeps the packed height.
			setSize(getSize().width + 100, getSize().height);
			setTitle(strings[5]);
			setLocationRelativeTo(null);
			// Because the dialog is application modal, this call blocks until the dialog closes,
			// so the constructor returns only after that.
			setVisible(true);
			requestFocus();
			}
		catch (Exception e)
			{
			ExceptionMonitor.add(e);
			}
		}
	//--------------------------------------------------------------------------------------------------------------
	//Undo the XOR masking on a stored label
	private static String decode(String text)
		{
		// XORs character i with the mask for i % 5 and interns the result. XOR is its own inverse,
		// so applying the same masks twice restores the input.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
			{
			int mask;
			switch (i % 5)
				{
				case 0: mask = 27; break;
				case 1: mask = 30; break;
				case 2: mask = 36; break;
				case 3: mask = 28; break;
				default: mask = 121; break;
				}
			chars[i] = (char) (chars[i] ^ mask);
			}
		return new String(chars).intern();
		}
	/**
	 * Eleven entries, read by the code above at indexes 0 to 10. The static initializer runs
	 * before the closeButton field reads strings[8].
	 */
	private static final String[] strings = new String[] {decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
	}
