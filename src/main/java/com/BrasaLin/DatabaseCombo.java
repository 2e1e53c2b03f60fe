/*
 * Keeps a non-editable combo of DisplayUnit names in step with the display unit held by
 * AppContext2, in both directions. A user pick sets the context's unit by index. A unit-change
 * notice from the context reselects the matching name and rebroadcasts to this combo's own
 * listeners. The updating flag is true until construction ends and during each programmatic
 * reselection, which stops those selections from being written back to the context.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class DatabaseCombo extends JComboBox<String> implements ItemListener,GenericObjectListener.Listener {
	public boolean updating = true;
	protected GenericObjectListener broadcaster = new GenericObjectListener();
	public GenericObjectListener getBroadcaster() {return broadcaster;}
	
	public DatabaseCombo() {
		try {
			setEditable(false);
			for (DisplayUnit dbt : DisplayUnit.values()) {
				try {
					addItem(dbt.name()); 
					} 
				catch (Exception e2) { throw(e2); } }
			try {setSelectedItem(AppContext2.getInstance().getDisplayUnit().name());} catch (Exception e) {throw(e);}
			addItemListener(this);
			AppContext2.getInstance().getUnitListeners().addListener(this);
			updating=false;
			} 
		catch (Exception e) {ExceptionMonitor.add(e);}
		}
		
	@Override public void handleGenericObjectListener(Object origin, Object o){
		try{
			// Reselection happens only when the context's syncUnits flag is set; otherwise the
			// combo keeps its own choice and nothing is broadcast.
			if (AppContext2.getInstance().syncUnits) {
				updating = true;
				setSelectedItem(AppContext2.getInstance().getDisplayUnit().name());
				broadcaster.broadcast(this, null);
				updating = false; }
			}
		catch(Exception e){ExceptionMonitor.add(e);}}
	
	@Override public void itemStateChanged(ItemEvent e) {
		try{ 
			if (updating) return;
			DisplayUnit[] dbts = DisplayUnit.values();
			int i=getSelectedIndex();
			// Items were added in DisplayUnit.values() order, so the selected index maps straight
			// to its enum constant. An index of -1 (no selection) would throw, and the exception
			// goes to ExceptionMonitor.
			AppContext2.getInstance().setDisplayUnit(dbts[i]);
			}
		catch(Exception ee){ExceptionMonitor.add(ee);}
		}
}
