/*
 * Combo box that lists every DisplayUnit name in enum order and stays in step with the shared
 * display unit held by AppContext2. When the user picks an entry, the selected index is mapped
 * back to the enum and stored in the context. When the context reports a unit change and syncUnits
 * is set, the box reselects the matching name and rebroadcasts to its own listeners. The updating
 * flag keeps these programmatic selections from being written back into the context.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.event.ItemEvent;

import javax.swing.JComboBox;

public class DbSelectorComboBox extends JComboBox<String> implements java.awt.event.ItemListener, GenericObjectListener.Listener{
	// -------------------------------------------------------------------------
	public boolean updating = true;

	protected GenericObjectListener broadcaster = new GenericObjectListener();
	
	public GenericObjectListener getBroadcaster() {
		return broadcaster;
	}
	
	// -------------------------------------------------------------------------
	public DbSelectorComboBox(){
		int flag = ExceptionMonitor.a;
		try {
			this.setEditable(false);
			//
			for (DisplayUnit it : DisplayUnit.values()) {
				this.addItem(it.name());
				if (flag != 0) return;
			}
			//
			this.setSelectedItem(AppContext2.getInstance().getDisplayUnit().name());
			//
			this.addItemListener(this);
			AppContext2.getInstance().getUnitListeners().addListener(this);
			//
			updating = false;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void handleGenericObjectListener(Object source, Object arg1) {
		try {
			if (ExceptionMonitor.a != 0) {
				return;
			}
			if (AppContext2.getInstance().syncUnits){
				updating = true;
				this.setSelectedItem(AppContext2.getInstance().getDisplayUnit().name());
				//
				broadcaster.broadcast(this, null);
				//
				updating = false;
			}
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	// -------------------------------------------------------------------------
	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			if (updating == true) {
				return;
			}
			//
			DisplayUnit[] types = DisplayUnit.values();
			// The index equals the enum ordinal because the constructor added the names in
			// values() order; for example, selecting the third entry picks types[2].
			int idx = this.getSelectedIndex();
			AppContext2.getInstance().setDisplayUnit(types[idx]);
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
}
