/*
 * A vertical widget with a name label, a text field and a red error label in a grid, for editing
 * one value of a Settings2 object. isRunning does the real work. It rejects empty text with an
 * error message. Otherwise it stores the text, prefixed for one particular key, into
 * settings.value and clears the error. The other listener and lifecycle callbacks do nothing, and
 * isInputValid always accepts.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class TextInputWidget extends LinearLayoutWidget implements  Listenable, ActionListener, GenericObjectListener.Listener, ItemListener{

	/**
	 * Filled by the static block at the end of the class. Class initialisation finishes before any
	 * instance exists, so the field initialisers below can index it.
	 */
	private static final String[] labels;
    Settings2 settings;
   
	JTextField                      textField = new JTextField();
	JLabel nameLabel = new JLabel(labels[4]);
	Editor editor;
    JLabel                       errorLabel = new JLabel(labels[3]);
    String key;

    public TextInputWidget(String key, Settings2 s, Editor editor, String value) {
        super(Direction.Vertical, 3, null);
        try {
            
        	this.key = key;
        	this.editor = editor;
             settings = s;

            // The name label goes at (0,0), the field at (0,1) and the error label at (2,0).
            GridLayoutWidget panel = createGridLayoutWidget(0,"",10);
            // The field gets both a 200×40 minimum and maximum; the name label gets the same.
            Dimension d = new Dimension();
            d.height = 40;
            d.width = 200;
            // The initial value also becomes the field's component name.
            textField.setName(value);
	  	      nameLabel.setMaximumSize(d);
	  	      textField.setMaximumSize(d);
	  	      nameLabel.setMinimumSize(d);
		  	   textField.setMinimumSize(d);
		  	errorLabel.setForeground(Color.red);
		  	textField.setText(value);
	        panel.addComponent(nameLabel, 0, 0);
		  	panel.addComponent(textField, 0, 1);
		  	panel.addComponent(errorLabel, 2, 0);
		  	
            
        } catch (Exception e){
            ExceptionMonitor.add(e);
        }
    }

	@Override
	public void actionPerformed(ActionEvent e) {
		
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		
	}

	public boolean isInputValid() {
        return true;
    }

	@Override
	public void start() {
		
	}

	@Override
	public void stop() {
		
	}

	@Override
	public boolean isRunning() {

		try {
        	String s = textField.getText();
        	if (s.length() < 1) {
        		errorLabel.setText(labels[2]);
        		return false;
        	}
        	// Only this key gets the labels[0] prefix before storing.
        	if (key.equals(labels[1])) {
        		s = labels[0] + s;
        	}
        	
        	
    		// Writes straight into the Settings2 object passed to the constructor.
    		settings.value = s;

    		errorLabel.setText("");
			return true;
        	
		} catch (Exception e){
				ExceptionMonitor.add(e);
			}
        // Reached only after an exception.
        return false;
	}

	@Override
	public void refresh() {
		
	}

    @Override
    public GenericObjectListener getListener() {
        // No listener is provided.
        return null;
    }

    public void handleGenericObjectListener(Object sender, Object message) {

    }
	
	static{
	   	
	   	String[] strings = new String[]{"",
	   			"",
	   			"",
	   			"",
	   			""};
	   
	   	 
	    labels     = strings;

	   }
}
