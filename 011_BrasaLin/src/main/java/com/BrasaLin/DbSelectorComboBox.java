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
		int flag = ControlFlags.mode;
		try {
			this.setEditable(false);
			//
			for (DataSourceType it : DataSourceType.values()) {
				this.addItem(it.name());
				if (flag != 0) return;
			}
			//
			this.setSelectedItem(AppState.getInstance().getDataSourceType().name());
			//
			this.addItemListener(this);
			AppState.getInstance().getBroadcaster().addListener(this);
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
			if (ControlFlags.mode != 0) {
				return;
			}
			if (AppState.getInstance().active){
				updating = true;
				this.setSelectedItem(AppState.getInstance().getDataSourceType().name());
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
			DataSourceType[] types = DataSourceType.values();
			int idx = this.getSelectedIndex();
			AppState.getInstance().setDataSourceType(types[idx]);
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
}
