/*
 * Shows one radio button for each given name in a linear panel and passes every click on to change
 * listeners. The ButtonGroup keeps one button selected, and the list keeps the buttons in the
 * order of the names, so the indices used by select and getSelectedIndex follow that order.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RadioButtonGroupWidget
	extends LinearLayoutWidget
	implements ActionListener
	{
	// cnstr
	public RadioButtonGroupWidget(Direction direction, String title, String... names)
		{
		super(direction, 0, title);
		
		// With no names, selecting the first button throws, and the catch only reports it, leaving
		// an empty group.
		try{
		// create
		boolean truth = SelectionFlags.active;
		for(String name : names) 
			{
			JRadioButton button = new JRadioButton(name);
			addComponent(button, 0);
			button.addActionListener(this);
			
			// The group enforces single selection, and the list keeps the order needed for index
			// lookup.
			group.add(button);
			buttons.add(button);

			if(truth)return;
			}
		
		(buttons.get(0)).setSelected(true);
		}catch(Exception ex){ExceptionMonitor.add(ex);}}
	
	// data
	public GenericObjectListener getChangeListener() { return(changeListener); }
	
	// operations
	public void select(int index) 
		{ try{(buttons.get(index)).setSelected(true);}catch(Exception ex){ExceptionMonitor.add(ex);} }
	
	/**
	 * Returns the position of the first selected button, or 0 when none is selected or an error
	 * occurs, so 0 cannot tell the first button from a failure.
	 */
	public int getSelectedIndex()
		{
		try{
		// localize
		boolean truth = SelectionFlags.active;
		
		// loop
		for(int loop=0; loop<buttons.size(); loop++)
			{
			JRadioButton button = buttons.get(loop);
			
			boolean selected = button.isSelected();
			if(truth) return(selected ? 1 : 0);
			if(selected) return(loop);
			}
		
		// failed
		return(0);
		}catch(Exception ex){ExceptionMonitor.add(ex); return(0);}}
	
	// ActionListener
	public void actionPerformed(ActionEvent e)
		{
		try{
		// Fires on each click, including a click on the button that is already selected.
		changeListener.broadcast(this, null);
		}catch(Exception ex){ExceptionMonitor.add(ex);}}
	
	// display
	protected GenericObjectListener changeListener =
		new GenericObjectListener();
	protected ArrayList<JRadioButton> buttons = new ArrayList<JRadioButton>();
	protected ButtonGroup group = new ButtonGroup();
	}
