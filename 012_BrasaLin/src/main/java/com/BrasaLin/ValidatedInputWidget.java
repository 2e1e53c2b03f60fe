/*
 * Checks the text typed into a field under a message label and a checkbox, and writes accepted
 * text, with a prefix, into the shared VelocityProfile's layerColumn. Every document edit,
 * checkbox click, refresh or isInputValid call runs validateInput. It rejects short or
 * non-alphanumeric text, then asks CurveFactory.validate about the prefixed text. When that
 * returns true, the value is accepted only once the checkbox is ticked; otherwise it is accepted
 * at once.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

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

public class ValidatedInputWidget extends LinearLayoutWidget implements  ItemListener, ActionListener,  Editable, DocumentListener {

	protected VelocityProfile model;
/**
 * The label's colour marks the outcome: red for rejected, blue for accepted directly, validColor
 * for accepted after ticking the checkbox.
 */
protected JLabel messageLabel= new JLabel("");protected 	
 JCheckBox checkBox=new JCheckBox(strings[0]);
	
/**
 * Instance initializers read the strings table even though it is declared further down; static
 * initialization finishes before any constructor runs, so the table is already filled.
 */
protected	JTextField inputField = new JTextField(strings[1]);
protected 	Color validColor = new Color(150,150,0);
	public ValidatedInputWidget(VelocityProfile model)
	{
	
		
		super(Direction.Vertical, 3, null);
		
	try
	{
		this.model=model;
		// The field is replaced here, so the document listener below is attached to this new
		// field, not to the one created by the initializer.
		this.inputField=createSubTextField(strings[2], strings[1], null);
		inputField.getDocument().addDocumentListener(this);
		this.addComponent(messageLabel,0);
		this.addComponent(checkBox,0);
		this.checkBox.setSelected(false);
		this.checkBox.addActionListener(this);
	
		this.addStretch(10);
		// Runs once at construction so the label, the checkbox visibility and model.layerColumn
		// match the starting text.
		validateInput();
	}
	
		catch (Exception e) {ExceptionMonitor.add(e);}
	}

	@Override public void		refresh					()				{try {	
		
		validateInput();

	}catch (Exception e) {ExceptionMonitor.add(e);}
	}
	@Override public void		actionPerformed			(ActionEvent event)	{try {	
		
		
		if (event.getSource() == this.checkBox)
		{
			validateInput();
			
		}
	

	}catch (Exception e) {ExceptionMonitor.add(e);}
	}
	@Override public void		itemStateChanged		(ItemEvent event)	{}
	@Override public GenericObjectListener	getListener				()				{return null;}
	/**
	 * Not a pure query: it rewrites the label, the checkbox visibility and model.layerColumn.
	 */
	@Override public boolean	isInputValid				()				{	return this.validateInput();			}
	@Override public void		reset					()				{try {
		
		// Touches only velocityMode; layerColumn and the checkbox state are left as they are.
		model.velocityMode=(AnisotropyType.Normal);
	}catch (Exception e) {ExceptionMonitor.add(e);}}
	@Override public void		dispose				()				{}
	
	public boolean validateInput()
	{
		
		try {		
			// Cleared first, so every rejecting return, and an exception after this line, leaves
			// the model with an empty value.
			model.layerColumn="";
		// Get the text from the JTextField
		 String  inputText = inputField.getText();
		    
		    // Clear previous message
		    messageLabel.setText("");

		    // Check if input is at least three characters long
		    if (inputText.length() < 3) {
		    	// For example, "ab" has length 2 and is rejected here before any other check.
		    	messageLabel.setForeground(Color.red);
		        messageLabel.setText(strings[7]);
		        return false;
		    }
		    
		   boolean isAlphaNumeric = Tools_Strings.isAlphaNumeric(inputText, true, false);
		 
		    // Check if input is alphanumeric
		    if (!isAlphaNumeric )		    	 
		    { 
		    	messageLabel.setForeground(Color.red);
	        messageLabel.setText(strings[4]);
	        return false;
	    }

		    // The prefix is added only after the checks, so the length and character checks count
		    // the user's own text alone.
		    inputText =strings[8]+inputText; 
	    
		   boolean found= CurveFactory.validate (inputText,true,true);
		 
		   // The checkbox is shown only while validate returns true, so it appears only when
		   // confirmation is needed.
		   checkBox.setVisible(found);
		   if (found)
		   {
			   
		   
			// If validate returns true and the box is unticked, the code falls through to the red
			// message and returns false, leaving layerColumn empty.
			if (this.checkBox.isSelected())
			{
				          	
				
				model.layerColumn=inputText;
		    	messageLabel.setForeground(validColor);
				messageLabel.setText(String.format(strings[3], inputText));
			return true;
		    	
		    }
			messageLabel.setForeground(Color.red);
			messageLabel.setText(String.format(strings[6], inputText));
			return false;
		    }
		   else
		   {
			   // When validate returns false, the prefixed text is stored at once and reported in
			   // blue.
			   model.layerColumn=(inputText);
			   messageLabel.setForeground(Color.blue);
		       messageLabel.setText(String.format(strings[5], inputText));
		      return true;
		   }
		} 
		catch (Exception e) {ExceptionMonitor.add(e);}
		// Reached only when an exception was caught above.
		return false;
		    
			 	    
	}
	
	@Override
	public void insertUpdate(DocumentEvent e) {
		// Each keystroke or deletion revalidates, so the model follows the field as it is edited.
		try {validateInput();} 
	
		catch (Exception e2) {ExceptionMonitor.add(e2);}
		
	}
	@Override
	public void removeUpdate(DocumentEvent e) {
		try {validateInput();} 
		catch (Exception e2) {ExceptionMonitor.add(e2);}
	}
	@Override
	public void changedUpdate(DocumentEvent e) {
		try {validateInput();} 
		catch (Exception e2) {ExceptionMonitor.add(e2);}
		
	}
	// Encoded UI texts, decoded once at class load
	private static final String[] strings=new String[] {
			decode(""), decode(""), decode(""),
			
			decode(""), decode(""), decode(""), decode(""),
		decode(""), decode("")

	};

	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 54; break;
				case 1: key = 19; break;
				case 2: key = 66; break;
				case 3: key = 79; break;
				default: key = 70; break;
			}
			// Each character is XORed with a key picked by its index modulo 5; for example, index
			// 7 gives 7 % 5 = 2, so key 66 is used.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
