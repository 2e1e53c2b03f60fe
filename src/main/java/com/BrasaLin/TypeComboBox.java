/*
 * Keeps a non-editable combo box of every DisplayUnit name in step with AppContext2's display unit
 * in both directions. Choosing an item sets the unit, while a unit-change notice from AppContext2
 * reselects the matching item and passes the change on to this box's own listeners. suppressEvents
 * is raised while the box changes its own selection, so those changes do not write back to
 * AppContext2.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * a combo box listing the available severities; listens to the singleton {@link SeverityManager}
 */
public class TypeComboBox
extends JComboBox<String>
implements ItemListener, GenericObjectListener.Listener
{
	protected GenericObjectListener listeners;
	public boolean suppressEvents;
	
    public TypeComboBox ()
    {
		boolean e = RuntimeFlags.enabled;
		
		// Raised until setup finishes so adding items and the initial selection do not reach
		// itemStateChanged.
		suppressEvents = true;
    	listeners = new GenericObjectListener();
    			
        try
        {
            setEditable(false);
            
            DisplayUnit[] severities = DisplayUnit.values();
            for (DisplayUnit severity : severities)
    		{
                addItem(severity.name());
	            if (e)
	            	return;
    		}
            setSelectedItem(AppContext2.getInstance().getDisplayUnit().name());
            addItemListener(this);
            AppContext2.getInstance().getUnitListeners().addListener(this);
            suppressEvents = false;

        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }

    }  // constructor
    
    public GenericObjectListener getListeners()
    {
    	return listeners;
    }

    @Override
    public void handleGenericObjectListener(Object source, Object e)
    {
		boolean t = RuntimeFlags.enabled;
    	try
        {
    		if (!t)
    		{
	        	// When syncUnits is off, the box ignores outside unit changes and keeps its
	        	// current item.
	        	if (!AppContext2.getInstance().syncUnits)
	        		return;
	        	suppressEvents = true;
	            setSelectedItem(AppContext2.getInstance().getDisplayUnit().name());
	        	listeners.broadcast(this, null);
	            suppressEvents = false;
    		}
        }
        catch (Exception ex)
        {
        	ExceptionMonitor.add(ex);
        }
    } // handleGenericObjectListener()
    

    @Override
    public void itemStateChanged(ItemEvent e)
    {
		try
		{
	    	if (suppressEvents)
	    		return;
			DisplayUnit[] severities = DisplayUnit.values();
	    	int i = getSelectedIndex();
	    	// Items were added in DisplayUnit.values() order, so the selected index is also the
	    	// index into that array.
	    	AppContext2.getInstance().setDisplayUnit(severities[i]);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
    	
    }  // itemStateChanged()

}  // class TypeComboBox
