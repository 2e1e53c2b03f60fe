/*
 * Asks for three settings in an OK/Cancel dialog whose fields start from static values, so the
 * settings last across every instance. They are stored back only when the user presses OK and the
 * entry passes every check. Each getter reads the statics, so any instance returns the last
 * accepted values.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Asks the user, in a modal dialog, for the settings of the residual computation: the output column, the shot CDP
velocity and the shot elevation. accepted tells whether the user confirmed them. */
public class ComputeSettings
	{
	/**
	 * Stays false on Cancel, on unparsable numbers, on a blank column name or on a CDP of zero.
	 */
	public boolean accepted = false;
	/**
	 * Static, so the dialog opens with what was last accepted.
	 */
	protected static String columnName = "";
	protected static double shotCdp = 1000.0;
	protected static double shotElevation = 0.0;

	public ComputeSettings()
		{
		try
			{
			JTextField nameField = new JTextField(columnName, 12);
			JTextField cdpField = new JTextField(Double.toString(shotCdp), 12);
			JTextField elevationField = new JTextField(Double.toString(shotElevation), 12);
			// Three rows, each an empty label followed by its field.
			JPanel panel = new JPanel(new GridLayout(3, 2));
			panel.add(new JLabel("")); panel.add(nameField);
			panel.add(new JLabel("")); panel.add(cdpField);
			panel.add(new JLabel("")); panel.add(elevationField);
			// Cancel or closing the dialog returns with nothing changed.
			if (JOptionPane.showConfirmDialog(null, panel, "", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
				return;
			// Text such as "1,5" throws NumberFormatException, caught below, and accepted stays
			// false.
			double cdp = Double.parseDouble(cdpField.getText().trim());
			double elevation = Double.parseDouble(elevationField.getText().trim());
			// Zero is rejected whether it is typed as "0" or "-0.0", because -0.0 == 0 is true.
			if (nameField.getText().trim().isEmpty() || cdp == 0)
				return;
			// The statics are written only after all checks pass, so a rejected entry keeps the
			// previous values.
			columnName = nameField.getText().trim();
			shotCdp = cdp;
			shotElevation = elevation;
			accepted = true;
			}
		catch (NumberFormatException e) { accepted = false; }
		catch (Exception e) { ExceptionMonitor.add(e); }
		}

	public String getColumnName() { return columnName; }
	public double getShotCdp() { return shotCdp; }
	public double getShotElevation() { return shotElevation; }
	/**
	 * Same values under other names: the CDP is read as the velocity and the elevation as the
	 * datum.
	 */
	public double getVelocity() { return getShotCdp(); }
	public double getDatum() { return getShotElevation(); }
	}
