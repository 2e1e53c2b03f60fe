/*
 * Builds one labeled row in a grid form, made of a check box and a text field, and notifies its
 * listeners whenever either control fires an action. The constructor places the label, check box
 * and text field into the given GridLayoutWidget row and registers the one listener it is given.
 * The broadcast carries only this row as its source, so listeners read the state back through
 * isChecked and readValue.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class CheckedFieldRow implements ActionListener {
    public JLabel label;
    public JCheckBox checkBox;
    public JTextField textField;
    public GenericObjectListener listeners;
    
    final OwnerPanel owner;
    
    public CheckedFieldRow(OwnerPanel owner, GridLayoutWidget layout, int row, String labelText, GenericObjectListener.Listener listener) {
        this.owner = owner;
        // The check box and text field are created outside the try block, so they exist even if
        // adding the label, listener or layout fails. Table entry 1 is the check box caption and
        // entry 0 is the field's starting text.
        this.checkBox = new JCheckBox(strings[1]);
        this.textField = new JTextField(strings[0]);
        this.listeners = new GenericObjectListener();
        
        try {
            label = new JLabel(labelText);
            
            listeners.addListener(listener);
            
            checkBox.addActionListener(this);
            // A JTextField fires its action when Enter is pressed, so both toggling the box and
            // confirming an edit cause a broadcast.
            textField.addActionListener(this);
            
            // The literal arguments 0, 3 and 4 are passed through to GridLayoutWidget.addSimple
            // unchanged.
            layout.addSimple(row, label, checkBox, textField, 0, 3, 4);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    public boolean isChecked() {
        return checkBox.isSelected();
    }
    
    public int readValue() {
        // Parsing and the handling of bad text are left to Tools_Widget.extractInteger, which is
        // given the literals 0, 0 and 100000000.
        return Tools_Widget.extractInteger(textField, 0, 0, 100000000);
    }

    @Override
    public void actionPerformed(ActionEvent ignored) {
        try {
            // The incoming event is discarded. Listeners get this row and null data, so they
            // cannot tell whether the box or the field fired.
            listeners.broadcast(this, null);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    /**
     * Filled once by the static initializer when the class loads, before the constructor indexes
     * it.
     */
    private static String[] strings;
    
    // Decodes the XOR-obfuscated string table.
    static {
        String[] strings = new String[2];
        for (int counter = 0; counter < strings.length; ++counter) {
            String string = "";
            char[] charArray = string.toCharArray();
            
            for (int j = 0; j < charArray.length; ++j) {
                int key;
                switch (j % 5) {
                    case 0:
                        key = 37;
                        break;
                    case 1:
                        key = 25;
                        break;
                    case 2:
                        key = 114;
                        break;
                    case 3:
                        key = 17;
                        break;
                    default:
                        key = 42;
                        break;
                }
                charArray[j] ^= key;
            }
            
            strings[counter] = new String(charArray).intern();
        }
        
        CheckedFieldRow.strings = strings;
    }
}
