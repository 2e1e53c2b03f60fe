/*
 * Shows one radio button per supplied label in a linear panel, groups them so only one is selected
 * at a time, and rebroadcasts every click through its own GenericObjectListener. Selection is read
 * and set by position, in the order the labels were passed.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RadioGroupWidget extends LinearLayoutWidget implements ActionListener {
    
    /**
     * Listeners registered here receive this widget as the source and a null payload on each
     * button action.
     */
    protected GenericObjectListener listener = new GenericObjectListener();
    public GenericObjectListener getListener() {
        return listener;
    }
    
    

    protected ArrayList<JRadioButton> buttons = new ArrayList<>();
    protected ButtonGroup buttonGroup = new ButtonGroup();
    
    
    public RadioGroupWidget(Direction direction, String borderTitle, String... values) {
        super(direction, 0, borderTitle);
        try {
            for (String value : values) {
                JRadioButton button = new JRadioButton(value);
                addComponent(button, 0);
                button.addActionListener(this);
                buttonGroup.add(button);
                buttons.add(button);
            }
            
            // The first button starts selected; with no labels, get(0) throws and the exception
            // goes to ExceptionMonitor.
            buttons.get(0).setSelected(true);
            
            
        } catch (Exception err) {
            ExceptionMonitor.add(err);
        }
       
    }
    
    
    
    public void setSelectedIndex(int id) {
        try {
            // An index outside 0 to size-1 throws, is reported to ExceptionMonitor, and leaves the
            // selection unchanged.
            buttons.get(id).setSelected(true);
        } catch (Exception err) {
            ExceptionMonitor.add(err);
        }
        
    }
    
    
    public int getSelectedIndex() {
        try {
            for (int i = 0; i < buttons.size(); ++i) {
                if (buttons.get(i).isSelected()) {
                    return i;
                }
            }
        } catch (Exception err) {
            ExceptionMonitor.add(err);
        }
        // Reached only when no button is selected, which callers cannot tell apart from index 0.
        return 0;
    }
    
    
    
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            listener.broadcast(this, null);
        } catch (Exception err) {
            ExceptionMonitor.add(err);
        }
    }
    
    
}
