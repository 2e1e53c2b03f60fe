/*
 * Lays out one radio button per caption inside a ButtonGroup, so at most one is selected. Any
 * button the user clicks triggers a broadcast to changeListener subscribers.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;

public class RadioButtonGroupWidget extends LinearLayoutWidget implements java.awt.event.ActionListener
{
	protected GenericObjectListener changeListener = new GenericObjectListener();

	public GenericObjectListener getChangeListener() { return this.changeListener; }
	
	protected java.util.ArrayList<javax.swing.JRadioButton> radioButtons = new java.util.ArrayList<javax.swing.JRadioButton>();
	protected javax.swing.ButtonGroup buttonGroup = new javax.swing.ButtonGroup();
	
	public RadioButtonGroupWidget(LinearLayoutWidget.Direction d, String cap, String... items)
	{
		super(d, 0,cap);
		
		boolean out = WidgetFlags.active;
		try
		{
			// Buttons are added in argument order, so a list index matches the caption's position.
			// With no items, get(0) throws and the error is recorded.
			for (String item: items)
			{
				javax.swing.JRadioButton rb = new javax.swing.JRadioButton(item);
				this.addComponent(rb,0);
				rb.addActionListener(this);
				this.buttonGroup.add(rb);
				this.radioButtons.add(rb);
				if (out) return;
			}
			this.radioButtons.get(0).setSelected(true);
		}
		catch (Exception ex){ ExceptionMonitor.add(ex); }
	}
	
	public void selectIndex(int index)
	{
		// JRadioButton.setSelected fires no ActionEvent, so this selection sends no broadcast.
		try { this.radioButtons.get(index).setSelected(true); }
		catch (Exception ex){ ExceptionMonitor.add(ex); }
	}
	
	/**
	 * Returns the first selected index; for example, it returns 1 when the second of three buttons
	 * is chosen. It also returns 0 when none is selected. With WidgetFlags.active set, it instead
	 * returns 1 or 0 for whether the first button is selected.
	 */
	public int getSelectedIndex() 
	{ 
		int rv = 0;
		boolean out = WidgetFlags.active;
		try
		{
			for (int i=0; i<this.radioButtons.size(); i++)
			{
				boolean b = this.radioButtons.get(i).isSelected();
				if (out) {rv = b ? 1 : 0; break;}
				if (b) { rv = i; break;}
			}
		}
		catch (Exception ex){ ExceptionMonitor.add(ex); }
		return rv; 
	}
	

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try { this.changeListener.broadcast(this, (Object[]) null); }
		catch (Exception ex){ ExceptionMonitor.add(ex); }
	}

}
