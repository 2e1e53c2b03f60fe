/*
 * Combo box that lets the user pick a DisplayUnit and keeps the choice in step with AppContext2.
 * User selections flow through itemStateChanged to setDisplayUnit. Unit changes made elsewhere
 * arrive through handleGenericObjectListener, which reselects the matching item and rebroadcasts
 * to this selector's own listeners. suppressEvents keeps programmatic selection changes from
 * feeding back into setDisplayUnit.
 */
package com.BrasaLin;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.ExceptionMonitor;

public class FormatSelector extends JComboBox<String> implements ItemListener, GenericObjectListener.Listener  {
	
	public boolean suppressEvents;
	
	protected GenericObjectListener listeners;
	public GenericObjectListener getListeners() { return listeners; }
	
	public FormatSelector() {
		
		suppressEvents = true;
		listeners = new GenericObjectListener();
		
		// When ExceptionMonitor.a is nonzero the loop returns after the first item, so
		// suppressEvents stays true and no listeners are attached.
		boolean b = ExceptionMonitor.a != 0;
		
		try
		{
			setEditable(false);
			
			for (DisplayUnit df: DisplayUnit.values())
			{
				addItem(df.name());
				if (b) return;
			}

			// Items are added in enum order, so an item's index equals the enum ordinal, which
			// itemStateChanged relies on.
			setSelectedItem(AppContext2.getInstance().getDisplayUnit().name());

			addItemListener(this);

			AppContext2.getInstance().getUnitListeners().addListener(this);
			
			suppressEvents = false;
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}
	
	@Override // GenericObjectListener.Listener
	public void handleGenericObjectListener(Object settings, Object session) {
		
		try
		{	
			boolean b = ExceptionMonitor.a != 0;
			
			// Does nothing unless syncUnits is on; if setSelectedItem or the broadcast throws,
			// suppressEvents stays true and later user picks are ignored.
			if (b || !(AppContext2.getInstance().syncUnits))
				return ;
			
			// suppress item events while the selection is changed
			suppressEvents = true;
			
			setSelectedItem(AppContext2.getInstance().getDisplayUnit().name());
			
			// notify ui
			listeners.broadcast(this, null);
			
			suppressEvents = false;
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}
	
	@Override
	public void itemStateChanged(ItemEvent e) {

		try {
			if (suppressEvents)
				return;

			DisplayUnit[] values = DisplayUnit.values();
			// Returns -1 when nothing is selected, which makes the array access throw, and that
			// exception is logged.
			int index = getSelectedIndex();

			AppContext2.getInstance().setDisplayUnit(values[index]);
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
	}
}
