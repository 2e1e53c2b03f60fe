/*
 * Edits a name for a SettlementProfile, checks it after every edit or checkbox click, and writes
 * the accepted name into the model's label. The document callbacks, actionPerformed, refreshInput
 * and hasValidInput all route to validateInput. It clears the label, rejects short or failing
 * names, and prefixes the name. When Config4.c returns true, it accepts the name only while the
 * checkbox is selected. The static block fills the strings table at class load, so the instance
 * field initializers can already index it.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.ChangeNotifier;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.StringChecks;

public class NameInputPanel extends LinearLayoutWidget implements ItemListener, ActionListener, Loadable, DocumentListener
{
	@Override
	public ChangeNotifier getValue(){return null;}	

	protected SettlementProfile	model;

	/**
	 * The constructor replaces this field with the one this.a returns, and only that returned
	 * field gets the document listener.
	 */
	protected JTextField nameField = new JTextField(strings[6].intern());
	protected JLabel     statusLabel = new JLabel("");
	protected JCheckBox  optionCheckBox = new JCheckBox(strings[7].intern());

	/**
	 * Status colour for a name accepted only because the checkbox is selected; red marks a
	 * rejection and blue a plain acceptance.
	 */
	protected Color	     validColor = new Color(150,150,0);

	private static final String[] strings;

	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; ++n)
			strings[n] = decode(encoded[n]);
	}

	// Reverses the XOR applied to the stored text, using a repeating five-value key
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int n = 0; n < chars.length; ++n)
		{
			int key;
			switch (n % 5)
			{
				case 0: key = 50; break;
				case 1: key = 76; break;
				case 2: key = 39; break;
				case 3: key = 12; break;
				default: key = 48; break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}

	public NameInputPanel(SettlementProfile model)
	{
		super(LinearLayoutWidget.Direction.Vertical, 3, null);	
		try
		{
			// Must be assigned before validateInput runs below, because validation writes
			// model.label; with a null model that call logs the exception and returns false.
			this.model = model;

			nameField = this.a(strings[8].intern(), strings[6].intern(), null);	
			nameField.getDocument().addDocumentListener(this);

			this.a(statusLabel,0);

			this.a(optionCheckBox,0);

			optionCheckBox.setSelected(false);
			optionCheckBox.addActionListener(this);

			this.b(10);

			// Runs the check once so the status label and model.label match the field's initial
			// text before any edit.
			this.validateInput();
		}
		catch(Exception err) {ExceptionMonitor.add(err);}
	}

	@Override
	public void itemStateChanged(ItemEvent evt){}

	@Override
	public void refreshInput() 
	{
		try
		{
			this.validateInput();	
		}
		catch(Exception err) {ExceptionMonitor.add(err);}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{					
			// The source test keeps any action source other than the checkbox from triggering a
			// revalidation.
			if( e.getSource() == optionCheckBox) this.validateInput();		
		}
		catch(Exception err) {ExceptionMonitor.add(err);}
	}

	@Override
	public boolean hasValidInput() { return this.validateInput(); }

	@Override
	public void reset()
	{
		try
		{	
			// Touches only anisotropyMode; the label keeps its value until the next validation.
			model.anisotropyMode = ValidationState.Normal;		
		}
		catch(Exception err) {ExceptionMonitor.add(err);}
	}
	@Override
	public void clearState() { }

	// Checks the entered name, shows the result and stores the accepted name in the model
	public boolean validateInput()
	{try
	{
		// Cleared first so every rejecting return leaves no stale name in the model.
		model.label = "";

		statusLabel.setText("");

		String name = nameField.getText();

		int textLength = name.length();

		// Fewer than three characters is rejected before any other check: "ab" (length 2) stops
		// here, while "abc" goes on.
		if( textLength < 3)
		{
			statusLabel.setForeground( Color.red );
			statusLabel.setText(strings[1].intern());

			return false;			
		}		
		if (!StringChecks.a(name, true, false))
		{
			statusLabel.setForeground( Color.red );
			statusLabel.setText(strings[3].intern());

			return false;
		}

		// From here on the prefixed name, not the raw text, is checked, shown and stored.
		String fullName = strings[5].intern() + name;

		boolean exists = Config4.c(fullName, true, true);

		optionCheckBox.setVisible(exists);

		if (exists)
		{
			// When Config4.c returned true, the name counts only with the checkbox selected;
			// otherwise it is rejected and model.label stays cleared.
			if (optionCheckBox.isSelected())
			{
				model.label = fullName;

				statusLabel.setForeground( validColor );	
				statusLabel.setText( String.format(strings[2].intern(), fullName) );

				return true;
			}

			statusLabel.setForeground( Color.red );	
			statusLabel.setText(String.format(strings[4].intern(), fullName));

			return false;
		}

		model.label = fullName;

		statusLabel.setForeground( Color.blue );	
		statusLabel.setText( String.format(strings[0].intern(), fullName) );

		return true;
	}catch(Exception err) {ExceptionMonitor.add(err); return false;}}


	@Override
	public void insertUpdate(DocumentEvent e){	try
	{
		this.validateInput();
	}catch(Exception err) {ExceptionMonitor.add(err);}}

	@Override
	public void removeUpdate(DocumentEvent e){	try
	{
		this.validateInput();
	}catch(Exception err) {ExceptionMonitor.add(err);}}

	@Override
	public void changedUpdate(DocumentEvent e){	try
	{
		this.validateInput();
	}catch(Exception err) {ExceptionMonitor.add(err);}}

}
