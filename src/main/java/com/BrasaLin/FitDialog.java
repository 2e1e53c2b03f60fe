/*
 * Modal input dialog of labelled number fields: display resets accepted, packs, centres the dialog
 * over its owner and blocks in setVisible until a button or the window's close box hides it, so
 * accepted is settled once display returns. Callers then read the fields through getValue or
 * getIntValue, which parse, fall back to a default and clamp.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog asking for a few numbers: one labelled field each.
 * After it closes, accepted tells whether the user pressed OK; getValue reads a field,
 * keeping it within the given limits and using the default where the text is no number.
 */
public class FitDialog extends JDialog implements ActionListener
	{
	public boolean accepted=false;

	protected JLabel messageLabel=new JLabel();
	protected JLabel[] labels;
	protected JTextField[] fields;
	protected JButton okButton=new JButton("OK");
	protected JButton cancelButton=new JButton("Cancel");

	public FitDialog(Frame owner,String title,String... fieldLabels)
		{
		// The true argument makes the dialog modal, which is what lets display block until the
		// dialog is hidden.
		super(owner,title,true);
		try
			{
			labels=new JLabel[fieldLabels.length];
			fields=new JTextField[fieldLabels.length];
			JPanel grid=new JPanel(new GridLayout(fieldLabels.length,2,4,4));
			for(int i=0;i<fieldLabels.length;i++)
				{
				labels[i]=new JLabel(fieldLabels[i]);
				fields[i]=new JTextField(10);
				grid.add(labels[i]);
				grid.add(fields[i]);
				}
			JPanel buttons=new JPanel();
			buttons.add(okButton);
			buttons.add(cancelButton);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			getContentPane().add(messageLabel,BorderLayout.NORTH);
			getContentPane().add(grid,BorderLayout.CENTER);
			getContentPane().add(buttons,BorderLayout.SOUTH);
			// Enter in any field presses OK.
			getRootPane().setDefaultButton(okButton);
			addWindowListener(new WindowAdapter()
				{
				public void windowClosing(WindowEvent event) { accepted=false; }
				});
			}
		catch(Exception error)
			{ ExceptionMonitor.add(error); }
		}

	public void setLabel(int index,String text) { labels[index].setText(text); }

	/**
	 * Changes the label at index, not the text in the field; setFieldHint is the one that fills
	 * the field.
	 */
	public void setText(int index,String text) { setLabel(index,text); }

	public void setFieldText(int index,String text) { fields[index].setText(text); }
	public void setFieldHint(int index,String text) { setFieldText(index,text); }

	/** Shows the dialog with the given message and waits until it closes. */
	public void showDialog(String message)
		{
		messageLabel.setText(message);
		display();
		}

	public void display(String message) { showDialog(message); }
	public void showWithMessage(String message) { showDialog(message); }

	public void showDialog() { display(); }

	/** Shows the dialog and waits until it closes. */
	public void display()
		{
		// Reset before showing so a dialog shown again does not keep an earlier OK.
		accepted=false;
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
		}

	/**
	 * Text that is empty or no number gives defaultValue, and the result is then clamped, the
	 * default included: with limits 1 to 10 and default 5, "abc" gives 5 and "20" gives 10.
	 */
	public double getValue(int index,double defaultValue,double minimum,double maximum)
		{
		double value=defaultValue;
		try
			{ value=Double.parseDouble(fields[index].getText().trim()); }
		catch(NumberFormatException error)
			{ value=defaultValue; }
		if(value<minimum) { value=minimum; }
		if(value>maximum) { value=maximum; }
		return(value);
		}

	/**
	 * Rounds the clamped double, so "2.5" gives 3.
	 */
	public int getIntValue(int index,int defaultValue,int minimum,int maximum)
		{
		return((int)Math.round(getValue(index,defaultValue,minimum,maximum)));
		}

	public void actionPerformed(ActionEvent event)
		{
		// Cancel sets false; either button hides the dialog, which ends the modal wait in display.
		accepted=(event.getSource()==okButton);
		setVisible(false);
		}
	}
