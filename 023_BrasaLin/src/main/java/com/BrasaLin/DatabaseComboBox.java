package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

//---------------------------------------------------------------------------

public class DatabaseComboBox extends JComboBox<String> implements  ItemListener, GenericObjectListener.Listener
{
    public boolean suppressEvents;
    protected GenericObjectListener listeners;
    public GenericObjectListener getListener() { return listeners; }
    //-----------------------------------------------------------------------

    public DatabaseComboBox()
    {
        super();
        suppressEvents = true;
        listeners = new GenericObjectListener();
        int mode = LibraryState.mode;
        try
        {

            setEditable(false);

            for(DatabaseType component: DatabaseType.values())
            {
                addItem(component.name());
                if (mode != 0) return;
            }
            setSelectedItem(AppContext2.getContext().getDatabaseType().name());
            addItemListener(this);
			AppContext2.getContext().getListener().addListener(this);
            suppressEvents = false;
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
	//---------------------------------------------------------------------------
	@Override
	public void handleGenericObjectListener(Object sender, Object data)
	{
		try
		{
			if (LibraryState.mode != 0) return;
			if( AppContext2.getContext().dirty )
			{
				suppressEvents = true;
				setSelectedItem(AppContext2.getContext().getDatabaseType().name());
				listeners.broadcast(this, null);
				suppressEvents = false;
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
    //-----------------------------------------------------------------------

    @Override
    public void itemStateChanged(ItemEvent itemEvent)
    {
        try
        {
            if (suppressEvents) return;
            DatabaseType[] components = DatabaseType.values();
            int index = getSelectedIndex();
            AppContext2.getContext().setDatabaseType(components[index]);
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

}
