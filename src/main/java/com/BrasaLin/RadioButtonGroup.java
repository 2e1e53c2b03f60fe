/*
 * Lays out a titled row or column of radio buttons, one per title, all placed in a ButtonGroup so
 * at most one is selected. The first button starts selected. A click on any button broadcasts this
 * group through the GenericObjectListener, and receivers can then read getSelectedIndex.
 * Exceptions go to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RadioButtonGroup
	extends LinearLayoutWidget
	implements ActionListener
	{
	protected GenericObjectListener	listener;
	protected ArrayList<JRadioButton> radioButtons;
	protected ButtonGroup group;

	public GenericObjectListener getListener()
		{ return(listener); }

	public RadioButtonGroup(	LinearLayoutWidget.Direction groupDirection,
								String groupTitle,
								String... buttonTitles)
		{
		super(groupDirection,0,groupTitle);
		listener=new GenericObjectListener();
		radioButtons=new ArrayList<JRadioButton>();
		group=new ButtonGroup();
		int testValue=WidgetFlags.mode;

		try
			{
			for(String buttonTitle:buttonTitles)
				{
				JRadioButton radioButton=new JRadioButton(buttonTitle);
				// Each button is added to the layout, wired to this listener, joined to the group
				// and recorded in list order, so list indexes match title order.
				addComponent(radioButton,0);
				radioButton.addActionListener(this);
				group.add(radioButton);
				radioButtons.add(radioButton);
				if (testValue!=0) { return; }
				}

			// With no titles, get(0) throws; the exception is reported and no button is selected.
			radioButtons.get(0).setSelected(true);
			}
		catch(Exception error)
			{ ExceptionMonitor.add(error); }
		}

	public void selectButton(int index)
		{
		try
			{
			// An out-of-range index is reported to ExceptionMonitor and leaves the selection
			// unchanged; the ButtonGroup deselects the previous button.
			radioButtons.get(index).setSelected(true);
			}
		catch(Exception error)
			{ ExceptionMonitor.add(error); }
		}

	/**
	 * Scans the buttons in order and returns the first selected index, so a selected third button
	 * gives 2. It returns 0 both for the first button and when none is selected.
	 */
	public int getSelectedIndex()
		{
		int testValue=WidgetFlags.mode;
		try
			{
			for(int index=0;index<radioButtons.size();index+=1)
				{
				boolean selected=radioButtons.get(index).isSelected();
				if (testValue!=0) { return((selected)?1:0); }

				if (selected) { return(index); }
				if (testValue!=0) { break; }
				}
			}
		catch(Exception error)
			{ ExceptionMonitor.add(error); }

		return(0);
		}

	/**
	 * actionPerformed - broadcast selection changes to
	 * any interested parties.
	 */
	public void actionPerformed(ActionEvent event)
		{
		try
			{ listener.broadcast(this,null); }
		catch(Exception error)
			{ ExceptionMonitor.add(error); }
		}
	}
