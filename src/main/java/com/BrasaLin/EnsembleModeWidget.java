/*
 * Vertical panel that stacks a four-option radio selector above two labelled slot widgets, and
 * reports the chosen option through isFirstModeSelected and isSecondModeSelected. The constructor
 * builds and adds all parts in display order; an exception there is logged and leaves the panel
 * partly built. setTrace only stores the trace in the protected field.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;

import javax.swing.JLabel;

public class EnsembleModeWidget extends LinearLayoutWidget
{ 
    protected RadioButtonGroup modeSelector;

    /**
     * Both slots receive this panel as their owner and exist before the constructor body runs, so
     * the constructor can add them.
     */
    protected SlotWidget firstSlot=new SlotWidget(this);
    protected SlotWidget secondSlot=new SlotWidget(this);
    
    protected EnsembleTrace trace;

    public void setTrace(EnsembleTrace trace)
    {
        try
        {
            this.trace = trace;
        } catch (Exception E)
        {
            ExceptionMonitor.add(E);
        } 
    }
    
    public boolean isFirstModeSelected()
    {
        int select=modeSelector.getSelectedIndex();
        
        // Only index 1 counts as the first mode; index 0, 2, 3 or no selection all give false, and
        // the mask below turns 1 into true.
        select= select==1 ? 1 : 0;
            
        return (select&1)!=0;
    }
    
    public boolean isSecondModeSelected()
    {
        int select=modeSelector.getSelectedIndex();
        
        // Likewise only index 2 returns true, so with index 0 selected both queries answer false.
        select= select==2 ? 1 : 0;
            
        return (select&1)!=0;
    }

    
    public EnsembleModeWidget()
    {
        super(LinearLayoutWidget.Direction.Vertical,0,null);
        
        try
        {
            // Option labels come from decoded entries 3, 5, 2 and 4 in that order, which fixes the
            // index each option reports to the two queries above.
            modeSelector=new RadioButtonGroup(LinearLayoutWidget.Direction.Vertical,strings[3],strings[5],strings[2],strings[4]);
            addComponent(modeSelector,0);
            
            JLabel primaryLabel=new JLabel(strings[0]);
            ComponentUtils.applyStyle(primaryLabel,3);
            primaryLabel.setForeground(Color.blue);
            this.addComponent(primaryLabel,0);
            
            addComponent(firstSlot,10);
            
            JLabel secondaryLabel=new JLabel(strings[1]);
            ComponentUtils.applyStyle(secondaryLabel,3);
            secondaryLabel.setForeground(Color.blue);
            this.addComponent(secondaryLabel,0);
            
            addComponent(secondSlot,10);
        }
        catch (Exception E)
        {
            ExceptionMonitor.add(E);
        }   
    }
    private static final String[] strings=new String[]{decode(""),decode(""),decode(""),decode(""),decode(""),decode("")};

    // Stored strings are XOR-encoded with a repeating five-value key.
    private static String decode(String encoded)
    {
        char[] chars=encoded.toCharArray();
        for (int i=0;i<chars.length;i++)
        {
            int key;
            switch (i%5)
            {
                case 0: key=69; break;
                case 1: key=84; break;
                case 2: key=63; break;
                case 3: key=41; break;
                default: key=38; break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars).intern();
    }
}
