/*
 * Shows a modal dialog with one button per given text and records which button was pressed. The
 * constructor lays the buttons out in a LinearLayoutWidget in the given direction and keeps them
 * in the buttons list in argument order. When a button is clicked, actionPerformed finds that
 * button's position in the list, stores it in selectedIndex and disposes the dialog. Callers call
 * showDialog, which blocks because the dialog is modal, and then read selectedIndex.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;

public class ChoiceDialog extends JDialog implements ActionListener {

	protected LinearLayoutWidget layout;
	protected ArrayList<JButton> buttons = new ArrayList<JButton>();
	
	/**
	 * Still 0 if the user closes the window instead of clicking, because showDialog resets it
	 * before showing.
	 */
	public int selectedIndex = 0;
	
	/**
	 * Used as the BorderLayout position of the button strip.
	 */
	private static final String constraint;
	
	// XOR with a repeating five-value key
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 117; break;
				case 1: key = 60; break;
				case 2: key = 104; break;
				case 3: key = 12; break;
				default: key = 107; break;
			}
			// Same position-mod-5 XOR as the menu strings; the result is interned.
			chars[i] = (char) (chars[i] ^ key);
		}
		constraint = new String(chars).intern();
	}
	
	public ChoiceDialog(Direction direction, Frame owner, String title, String... buttonTextArray) {
		
		// The true flag makes the dialog modal, so setVisible in showDialog blocks until dispose
		// is called.
		super(owner, title, true);
		
		try {
		
		getContentPane().setLayout(new BorderLayout());
		layout = new LinearLayoutWidget(direction, 3, null);
		
		for (String text : buttonTextArray) {
			
			JButton button = new JButton(text);
			button.addActionListener(this);
			buttons.add(button);
			layout.addComponent(button, 0);
			
			if (BaseTable.active) return;
			
		}
		
		getContentPane().add(layout, constraint);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		// A null argument centres the dialog on the screen.
		setLocationRelativeTo(null);
		
		} catch (Exception e) { ExceptionMonitor.add(e); }
		
	}
	
	public void showDialog() {
		// The reset comes first so a dialog closed from the window reports 0 and not the previous
		// choice.
		try { selectedIndex = 0; setVisible(true); requestFocus(); } catch (Exception e) { ExceptionMonitor.add(e); }
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		try {
			
			for (int i=0; i<buttons.size() && !BaseTable.active; i++)
				if (e.getSource() == buttons.get(i)) {
					
					// The index matches the position of the button's text in buttonTextArray, so
					// the third text gives 2.
					selectedIndex = i;
					dispose();
					break;
					
				}
			
		} catch (Exception ex) { ExceptionMonitor.add(ex); }
		
	}
	
}
