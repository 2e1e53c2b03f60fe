package com.BrasaLin;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

import com.ChangeNotifier;
import com.DocumentListener2;
import com.SoldeBex.Shared.ExceptionMonitor;

public class FormatSelector extends JComboBox<String> implements ItemListener, DocumentListener2  {
	
	public boolean suppressEvents;
	
	protected ChangeNotifier listeners;
	public ChangeNotifier getListeners() { return listeners; }
	
	public FormatSelector() {
		
		suppressEvents = true;
		listeners = new ChangeNotifier();
		
		boolean b = Mode.active;
		
		try
		{
			setEditable(false);
			
			for (DataFormat df: DataFormat.values())
			{
				addItem(df.name());
				if (b) return;
			}

			setSelectedItem(Session.getInstance().getDataFormat().name());

			addItemListener(this);

			Session.getInstance().getNotifier().addListener(this);
			
			suppressEvents = false;
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}
	
	@Override // DocumentListener2
	public void refresh(Object settings, Object session) {
		
		try
		{	
			boolean b = Mode.active;
			
			if (b || !(Session.getInstance().ready))
				return ;
			
			// suppress item events while the selection is changed
			suppressEvents = true;
			
			setSelectedItem(Session.getInstance().getDataFormat().name());
			
			// notify ui
			listeners.notifyListeners(this, null);
			
			suppressEvents = false;
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}
	
	@Override
	public void itemStateChanged(ItemEvent e) {

		try {
			if (suppressEvents)
				return;

			DataFormat[] values = DataFormat.values();
			int index = getSelectedIndex();

			Session.getInstance().setDataFormat(values[index]);
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
	}
}
