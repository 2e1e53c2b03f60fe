/*
 * Builds one grid row of a label, a check box and a text field, and reports each check box toggle
 * or Enter in the field to its listeners, passing the row itself. The static block builds a
 * two-entry string table for the check box caption and the field's starting text. It does this
 * once, when the class loads, by XOR-ing each character against a key that repeats every five
 * characters. Callers read the row's state back through isChecked and getValue.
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

public class CheckboxFieldRow implements ActionListener
{
    final OwnerPanel owner;
    public JLabel label;
    public JCheckBox checkBox;
    public JTextField textField;
    public GenericObjectListener listeners;

    private static final String strings[];
    static
    {
        // decode the string table
        String encoded[] = { "", "" };
        String decoded[] = new String[encoded.length];
        // Each entry is decoded on its own, so the key cycle restarts at the first character of
        // every string.
        for(int i = 0; i < encoded.length; i++)
        {
            char chars[] = encoded[i].toCharArray();
            for(int j = 0; j < chars.length; j++)
            {
                int key;
                // XOR is its own inverse, so applying the same key cycle to the output gives back
                // the input.
                switch(j % 5)
                {
                    case 0:
                        key = 111;
                        break;

                    case 1:
                        key = 76;
                        break;

                    case 2:
                        key = 70;
                        break;

                    case 3:
                        key = 19;
                        break;

                    default:
                        key = 94;
                        break;
                }
                chars[j] = (char)(chars[j] ^ key);
            }
            decoded[i] = new String(chars).intern();
        }
        strings = decoded;
    }

    public CheckboxFieldRow(OwnerPanel scpanel, GridLayoutWidget gridlayoutwidget, int i, String s, GenericObjectListener.Listener optionslistener)
    {
        // The widgets are created before the try, so isChecked and getValue still work if the
        // wiring fails, though the label may then stay null.
        checkBox = new JCheckBox(strings[1]);
        textField = new JTextField(strings[0]);
        listeners = new GenericObjectListener();
        owner = scpanel;

        try
        {
            label = new JLabel(s);
            listeners.addListener(optionslistener);
            checkBox.addActionListener(this);
            textField.addActionListener(this);
            // Places the three widgets in grid row i.
            gridlayoutwidget.addSimple(i, label, checkBox, textField, 0, 3, 4);
        }

        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public boolean isChecked()
    {
        return checkBox.isSelected();
    }

    public int getValue()
    {
        // Parses the value from the text field through Tools_Widget.extractInteger, with the
        // arguments 0, 0 and 100000000.
        int i = Tools_Widget.extractInteger(textField, 0, 0, 100000000);
        return i;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        try
        {
            // Called for a check box toggle or Enter in the text field; the listeners receive this
            // row and null.
            listeners.broadcast(this, null);
        }

        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

}
