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
		
		suppressEvents = true;
    	listeners = new GenericObjectListener();
    			
        try
        {
            setEditable(false);
            
            Severity[] severities = Severity.values();
            for (Severity severity : severities)
    		{
                addItem(severity.name());
	            if (e)
	            	return;
    		}
            setSelectedItem(SeverityManager.getInstance().getSeverity().name());
            addItemListener(this);
            SeverityManager.getInstance().getListeners().addListener(this);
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
	        	if (!SeverityManager.getInstance().enabled)
	        		return;
	        	suppressEvents = true;
	            setSelectedItem(SeverityManager.getInstance().getSeverity().name());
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
			Severity[] severities = Severity.values();
	    	int i = getSelectedIndex();
	    	SeverityManager.getInstance().setSeverity(severities[i]);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
    	
    }  // itemStateChanged()

}  // class TypeComboBox
