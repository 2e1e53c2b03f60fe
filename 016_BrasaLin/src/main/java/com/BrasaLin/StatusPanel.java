package com.BrasaLin;

import com.BasePanel;
import com.Beam;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.Orientation;

import java.awt.Color;

import javax.swing.JLabel;

public class StatusPanel extends BasePanel
{
    // Properties
    protected StatusSection firstSection = new StatusSection(this);
    protected StatusSection secondSection = new StatusSection(this);
    protected ChoicePanel choices;
    
    // Events
    protected Beam listener;
    
    // Constructors
    public StatusPanel()
    {
        super(Orientation.Vertical, 0, null);
        
        JLabel label;
        
        // Choices
        
        try
        {
            choices = new ChoicePanel(
                    Orientation.Vertical,
                    "",
                    "",
                    "",
                    "");

            addComponent(choices, 0);
            
            // Label
            label = new JLabel("");
            ComponentUtil.applyStyle(label, 3);
            label.setForeground(Color.blue);
            addComponent(label, 0);
            
            // First section
            addComponent(firstSection, 10);

            // Label
            label = new JLabel("");
            ComponentUtil.applyStyle(label, 3);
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
        
        int choice = choices.getChoice();
        
        if (ModeFlags.enabled)
        {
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
        
        int choice = choices.getChoice();
        
        if (ModeFlags.enabled)
        {
            isSecondChoice = (choice & 1) != 0;
        }
        else
        {
            isSecondChoice = (choice == 2);
        }
        
        return isSecondChoice;
    }
    
    public void setListener(Beam listener)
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
