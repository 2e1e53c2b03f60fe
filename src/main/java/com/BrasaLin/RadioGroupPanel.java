/*
 * Lays out one radio button per given string and keeps them in a ButtonGroup, so only one can be
 * selected. They are also kept in a list, whose order gives the indexes that setSelectedIndex and
 * getSelectedIndex use. An action on any button makes the panel broadcast itself through its
 * GenericObjectListener.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RadioGroupPanel
    extends LinearLayoutWidget
    implements ActionListener
{
    protected GenericObjectListener listener = new GenericObjectListener();
    
    protected ArrayList<JRadioButton> buttons = new ArrayList<JRadioButton>();
    protected ButtonGroup buttonGroup = new ButtonGroup();
    
        
    public GenericObjectListener getListener() { return(listener); }
    
    
    public RadioGroupPanel(LinearLayoutWidget.Direction d, String label, String... strings)
    {
        super(d,0,label);

        int L = BuildFlags.mode;

        try
	    {
		    for(String s : strings)
		    {
		        JRadioButton b = new JRadioButton(s);
		        addComponent(b,0);
		        b.addActionListener(this);
		        buttonGroup.add(b);
		        buttons.add(b);
	
                // With BuildFlags.mode nonzero, the constructor stops after the first button and
                // leaves it unselected.
                if(L != 0) return;
		    }

		    // With no strings, get(0) throws; the error goes to ExceptionMonitor and no button is
		    // selected.
		    buttons.get(0).setSelected(true);
	    }
        
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
   
    public void setSelectedIndex(int idx)
    {
        try
        {
            // An index out of range is reported, not thrown; the group clears the previous
            // selection.
            buttons.get(idx).setSelected(true);
        }
        
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
    
    /**
     * Returns the index of the first selected button, such as 1 when the second of three is
     * chosen, and 0 if none is selected; with the mode nonzero it checks only the first button and
     * returns 1 or 0.
     */
    public int getSelectedIndex()
    {
        int L = BuildFlags.mode;
        
        try
        {
            for(int p = 0; p < buttons.size(); ++p)
            {
                boolean selected = buttons.get(p).isSelected();
                if(L != 0)
                    return(selected ? 1 : 0);
                
                if(selected)
                    return(p);
            }
            
            return(0);
        }
        
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
            return(0);
        }
    }
    
    
    public void actionPerformed(ActionEvent ae)
    {
        try
        {
            // Sends the panel itself with a null payload, so the choice is read from the panel.
            listener.broadcast(this,null);
        }
        
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
}
