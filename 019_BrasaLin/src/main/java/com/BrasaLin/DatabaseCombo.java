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
			for (DbType dbt : DbType.values()) {
				try {
					addItem(dbt.name()); 
					} 
				catch (Exception e2) { throw(e2); } }
			try {setSelectedItem(AppController.getInstance().getDatabaseType().name());} catch (Exception e) {throw(e);}
			addItemListener(this);
			AppController.getInstance().getBroadcaster().addListener(this);
			updating=false;
			} 
		catch (Exception e) {ExceptionMonitor.add(e);}
		}
		
	@Override public void handleGenericObjectListener(Object origin, Object o){
		try{
			if (AppController.getInstance().initialized) {
				updating = true;
				setSelectedItem(AppController.getInstance().getDatabaseType().name());
				broadcaster.broadcast(this, null);
				updating = false; }
			}
		catch(Exception e){ExceptionMonitor.add(e);}}
	
	@Override public void itemStateChanged(ItemEvent e) {
		try{ 
			if (updating) return;
			DbType[] dbts = DbType.values();
			int i=getSelectedIndex();
			AppController.getInstance().setDatabaseType(dbts[i]);
			}
		catch(Exception ee){ExceptionMonitor.add(ee);}
		}
}
