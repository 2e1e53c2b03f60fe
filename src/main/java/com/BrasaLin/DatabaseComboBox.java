/*
 * Lists every DisplayUnit constant by name and keeps the selection in step with the shared display
 * unit held by AppContext2. A user selection is written to AppContext2. A unit-change notification
 * from AppContext2 moves the selection back and, when syncUnits is set, rebroadcasts to this box's
 * own listeners. The suppressEvents flag keeps the box's own selection changes from being treated
 * as user changes.
 */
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
        // Stays true during setup, so the setSelectedItem below cannot reach itemStateChanged. It
        // is cleared only if setup reaches its last step.
        suppressEvents = true;
        listeners = new GenericObjectListener();
        int mode = ExceptionMonitor.a;
        try
        {

            setEditable(false);

            for(DisplayUnit component: DisplayUnit.values())
            {
                addItem(component.name());
                // When ExceptionMonitor.a is non-zero, the constructor returns after the first
                // item. No listeners are then registered and suppressEvents stays true.
                if (mode != 0) return;
            }
            setSelectedItem(AppContext2.getInstance().getDisplayUnit().name());
            addItemListener(this);
			AppContext2.getInstance().getUnitListeners().addListener(this);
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
			if (ExceptionMonitor.a != 0) return;
			if( AppContext2.getInstance().syncUnits )
			{
				// Set around the selection change so that itemStateChanged ignores it and does not
				// write the unit back to AppContext2.
				suppressEvents = true;
				setSelectedItem(AppContext2.getInstance().getDisplayUnit().name());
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
            DisplayUnit[] components = DisplayUnit.values();
            int index = getSelectedIndex();
            // The combo index maps straight onto DisplayUnit.values() because the items were added
            // in that order. A selected index of -1 throws, and the catch passes the error to
            // ExceptionMonitor.
            AppContext2.getInstance().setDisplayUnit(components[index]);
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

}
