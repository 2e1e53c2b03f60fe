package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

//****************************************************************************************************
//Description
/**This widget provides a simple textbox where users can enter alphanumeric strings.*/
public class AlphaNumericField extends LinearLayoutWidget implements ItemListener,
	                                                                 ActionListener,
	                                                                 Refreshable,
	                                                                 DocumentListener
	{
	protected JTextField                  inputField;
	protected JLabel                      messageLabel;
	protected Color                       accentColor;

	private static final String[] strings;

	@Override
	public GenericObjectListener getListener() {return null;}



	//==========================================================================================
	//Constructors
	//==========================================================================================
	public AlphaNumericField()
		{
		//Initialize super
		super(Direction.Vertical,3,null);
		
		//Initialize members
		inputField  = new JTextField(strings[5]);
		messageLabel = new JLabel("");
		accentColor  = new Color(150, 150, 0);
		
		//Build the gui
		try
			{
			//Create the input controls
			inputField = createSubTextField(strings[3],strings[4],null);
			inputField.getDocument().addDocumentListener(this);
			
			//Add a stretch to keep controls centered vertically
			addStretch(10);
			
			//Synchronize the controls
			checkInput();
			}
		catch(Exception e)
			{ExceptionMonitor.add(e);}
		}



	//==========================================================================================
	//Methods
	//==========================================================================================
	//Methods - Public
	@Override
	public void refresh()
		{
		try
			{checkInput();}
		catch(Exception e)
			{ExceptionMonitor.add(e);}
		}

	@Override
	public void actionPerformed(ActionEvent e) {}

	@Override
	public void itemStateChanged(ItemEvent e) {}

	@Override
	public boolean validateInput()
		{return checkInput();}

	@Override
	public void writeEntries() {}

	@Override
	public void reset() {}

	public boolean checkInput()
		{
		try
			{
			//Check if the input is acceptable
			String  message = "";
			boolean valid   = true;
			String  input   = "";
	
			//Extract the text from the input field
			input = inputField.getText();
			
			//Clear the messages for initial display
			messageLabel.setText("");
	
			//Check if the input is long enough
			if(input.length() < 3)
				{
				valid = false;
				messageLabel.setForeground(Color.red);
				message += strings[2];
				messageLabel.setText(message);
				return valid;
				}
			
			//Check if the string is valid
			valid = Tools_Strings.isAlphaNumeric(input,true,false);
	
			//Determine if the input is OK
			if(valid == false)
				{
				messageLabel.setForeground(Color.red);
				message += strings[1];
				messageLabel.setText(message);
				return false;
				}
			else
				{
				messageLabel.setForeground(Color.blue);
				message += String.format(strings[0]);
				messageLabel.setText(message);
				return true;
				}
			}
		catch(Exception e)
			{
			ExceptionMonitor.add(e);
			return false;
			}
		}
	
	
	
	//==========================================================================================
	//Methods - DocumentListener interface
	@Override
	public void changedUpdate(DocumentEvent e) {try{checkInput();} catch(Exception f) {ExceptionMonitor.add(f);}}
	@Override
	public void insertUpdate(DocumentEvent e)  {try{checkInput();} catch(Exception f) {ExceptionMonitor.add(f);}}
	@Override
	public void removeUpdate(DocumentEvent e)  {try{checkInput();} catch(Exception f) {ExceptionMonitor.add(f);}}



//******************************************************************************************
//IDs for the strings used in this class
//******************************************************************************************
	//Reverses the XOR encoding of the stored strings
	private static String decode(String text)
		{
		char[] chars = text.toCharArray();
		for(int i = 0; i < chars.length; i++)
			{
			int key;
			switch(i % 5)
				{
				case 0:  key = 101; break;
				case 1:  key = 77;  break;
				case 2:  key = 114; break;
				case 3:  key = 102; break;
				default: key = 34;  break;
				}
			chars[i] = (char)(chars[i] ^ key);
			}
		return new String(chars).intern();
		}

	static
		{
		int i = 0;
		strings = new String[6];
		strings[i++] = decode("");
		strings[i++] = decode("");
		strings[i++] = decode("");
		strings[i++] = decode("");
		strings[i++] = decode("");
		strings[i++] = decode("");
		}

} //End of class
