package com.BrasaLin;

import java.awt.Component;

import javax.swing.JOptionPane;

/** Asks the user to confirm closing the project and all its views; accepted holds the answer. */
public class CloseAllDialog
	{
	public boolean accepted;

	public CloseAllDialog(Component parent)
		{
		accepted = JOptionPane.showConfirmDialog(parent, "", "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION;
		}
	}
