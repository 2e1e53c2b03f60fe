/*
 * Form widget that checks a typed name on every edit and shows the result. The constructor lays
 * out three label and value rows in a grid and registers the widget on the text field's document.
 * Each insert, remove or attribute change then runs validateName and broadcasts to changeListener
 * subscribers. validateName writes the outcome to statusLabel, red on failure and blue on success,
 * and the candidate path to pathLabel.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FileNameWidget extends GridLayoutWidget implements DocumentListener {
	private static final String[] TEXT = new String[]{"","","","","","","","","",""};
	protected GenericObjectListener changeListener;
	protected JTextField nameField;
	protected JLabel statusLabel, pathLabel;
	public static int revision=0;
	
	public FileNameWidget(int foreground){
		super(foreground,TEXT[1]);
    	changeListener = new GenericObjectListener();
    	nameField = new JTextField("");
    	statusLabel = new JLabel("",SwingConstants.LEFT);
    	pathLabel = new JLabel("",SwingConstants.LEFT);
    	try{
    		nameField.getDocument().addDocumentListener(this);
        	int row=0;
    		addComponent(new JLabel(TEXT[3]),row,0,0,0.0);
        	addComponent(nameField,row,1,0,10);
        	row++;
    		addComponent(new JLabel(TEXT[0]),row,0);
        	addComponent(statusLabel,row,1,1.0,10);
        	row++;
    		addComponent(new JLabel(TEXT[2]),row,0,0,0);
        	addComponent(pathLabel,row,1,1.0,10);
        	Tools_FontChanger.changeSizeOfFont(pathLabel, -2);
        	row++;
			// Runs once at construction so the status label matches the initially empty name
			// before any edit.
			validateName();
    	}catch(Exception ec){
			ExceptionMonitor.add(ec);
		}
	}
	
	public GenericObjectListener getChangeListener(){
		return changeListener;
	}
	
	public String getFileName(){
		return nameField.getText();
	}
	
	/**
	 * Checks run in order: at least three characters, alphanumeric per Tools_Strings, no leading
	 * digit, and no existing path at the base directory plus the name. The first failing check
	 * sets its message and returns false; for example "ab" fails on length and "1abc" fails on the
	 * leading digit.
	 */
	public boolean validateName(){
		try{
			String name = nameField.getText();
			statusLabel.setText("");
			int length = name.length();
			if(length<3){
				statusLabel.setForeground(Color.red);
				statusLabel.setText(TEXT[8]);
				return false;
			}
			if(!Tools_Strings.isAlphaNumeric(name, true, false)){
				statusLabel.setForeground(Color.red);
				statusLabel.setText(TEXT[4]);
				return false;
			}
			if(Tools_Strings.startsWithNumber(name)){
				statusLabel.setForeground(Color.red);
				statusLabel.setText(TEXT[7]);
				return false;
			}
			// No separator is inserted, so the path is exactly the base directory text followed by
			// the name.
			String path = AppSettings.getInstance().getBaseDirectory()+""+name;
			// The path label is set only after the text checks pass, so after a failing edit it
			// keeps its earlier value.
			pathLabel.setText(path);
			if(Tools_FileSystem.exists_path(path)){
				statusLabel.setForeground(Color.red);
				statusLabel.setText(TEXT[9]);
				return false;
			}
			statusLabel.setForeground(Color.blue);
			statusLabel.setText(TEXT[6]);
			return true;
		}catch(Exception e){
			ExceptionMonitor.add(e);
			statusLabel.setText(TEXT[5]);
			// The global error counter is raised only when the static revision field is non-zero.
			if(FileNameWidget.revision!=0)AppContext.errorCount++;
			return false;
		}
	}

	@Override
	public void insertUpdate(DocumentEvent arg0) {
		try{
			validateName();
			// Listeners are notified after validation, so the status label is already updated when
			// they run; null is passed as the argument.
			changeListener.broadcast(this, null);
		}catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void removeUpdate(DocumentEvent arg0) {
		try{
			validateName();
			changeListener.broadcast(this, null);
		}catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void changedUpdate(DocumentEvent arg0) {
		try{
			validateName();
			changeListener.broadcast(this, null);
		}catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}
	
}
