/*
 * Stacks a radio-button choice group, two enlarged blue labels and two BasePanel sections
 * vertically, and reports which choice is selected. The two query methods read the selected index
 * from the radio group. They treat it as bit flags when ExceptionMonitor.a is nonzero and as an
 * exact index otherwise. setListener only stores the listener in a field, and no code here calls
 * it.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;

import javax.swing.JLabel;

public class StatusPanel extends LinearLayoutWidget
{
    // Properties
    protected BasePanel firstSection = new BasePanel(this);
    protected BasePanel secondSection = new BasePanel(this);
    protected RadioButtonPanel choices;
    
    // Events
    protected EnsembleTrace listener;
    
    // Constructors
    public StatusPanel()
    {
        super(LinearLayoutWidget.Direction.Vertical, 0, null);
        
        JLabel label;
        
        // Choices
        
        try
        {
            choices = new RadioButtonPanel(
                    LinearLayoutWidget.Direction.Vertical,
                    "",
                    "",
                    "",
                    "");

            addComponent(choices, 0);
            
            // Label
            label = new JLabel("");
            // Each label gets a larger font and a blue color before it is added. The same local
            // variable is reused for the second label.
            Tools_FontChanger.changeSizeOfFont(label, 3);
            label.setForeground(Color.blue);
            addComponent(label, 0);
            
            // First section
            addComponent(firstSection, 10);

            // Label
            label = new JLabel("");
            Tools_FontChanger.changeSizeOfFont(label, 3);
            label.setForeground(Color.blue);
            addComponent(label, 0);
              
            // Second section
            addComponent(secondSection, 10);
        }
        catch (Exception error)
        {
            ExceptionMonitor.add(error);
        }
    }
    
    // Properties
    public boolean isFirstChoice()
    {
        boolean isFirstChoice = false;
        
        // choices stays null if the constructor failed, and with no catch here the
        // NullPointerException reaches the caller.
        int choice = choices.getSelectedIndex();
        
        if ((ExceptionMonitor.a != 0))
        {
            // Example: with index 3 both bit tests pass, so isFirstChoice and isSecondChoice are
            // both true. In exact mode only index 1 counts as the first choice.
            isFirstChoice = (choice & 1) != 0;
        }
        else
        {
            isFirstChoice = (choice == 1);
        }
        
        return isFirstChoice;
    }
    
    public boolean isSecondChoice()
    {
        boolean isSecondChoice = false;
        
        int choice = choices.getSelectedIndex();
        
        if ((ExceptionMonitor.a != 0))
        {
            isSecondChoice = (choice & 2) != 0;
        }
        else
        {
            isSecondChoice = (choice == 2);
        }
        
        return isSecondChoice;
    }
    
    public void setListener(EnsembleTrace listener)
    {
        try
        {
            this.listener = listener;
        }
        catch (Exception error)
        {
            ExceptionMonitor.add(error);
        }
    }
}
