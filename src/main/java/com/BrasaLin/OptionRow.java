/*
 * Builds one labeled row of a grid form with a check box and a text field. Toggling the box or
 * pressing Enter in the field broadcasts this row to the registered listener. The listener then
 * reads the row's state back through isChecked and getValue.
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

public class OptionRow implements ActionListener
  {
    public JLabel label;
    public JCheckBox checkBox;
    public JTextField textField;
    public GenericObjectListener listener;
    public OptionRow(OwnerPanel owner, GridLayoutWidget layout, int row, String labelText, GenericObjectListener.Listener listener)
      {
        this.owner = owner;
        
        // These are created before the try block so they exist even if the wiring below fails; in
        // that case label may stay null.
        checkBox = new JCheckBox(strings[1]);
        textField = new JTextField(strings[0]);
        this.listener = new GenericObjectListener();
        try
          {
            label = new JLabel(labelText);
            this.listener.addListener(listener);
            checkBox.addActionListener(this);
            textField.addActionListener(this);
            // The row is placed in the grid only after its listeners are attached.
            layout.addSimple(row, label, checkBox, textField, 0, 3, 4);
          }
        catch (Exception exception)
          {
            ExceptionMonitor.add(exception);
          }
      }
    
    public boolean isChecked()
      {
        return checkBox.isSelected();
      }
    
    public int getValue()
      {
        // Each call parses the field's current text again, so the value reflects edits made since
        // the last event.
        return Tools_Widget.extractInteger(textField, 0, 0, 100000000);
      }
    
    public void actionPerformed(ActionEvent event)
      {
        try
          {
            // Sends this row as the source with no payload, so listeners must query the row
            // itself. Listener errors are logged and do not reach Swing.
            listener.broadcast(this, null);
          }
        catch (Exception exception)
          {
            ExceptionMonitor.add(exception);
          }
      }
    
    private static final char[] envelope =
      {
        101, 91, 95, 80, 13
      };
    
    private static final String[] strings;
    final OwnerPanel owner;
    
    // XOR-decoded string table
    static
      {
        // Entry 0 is the text field's starting text and entry 1 is the check box caption.
        String[] decode = new String[2];
        decode[0] = "";
        decode[1] = "";
        for (int i = 0; i < decode.length; i++)
          {
            final char[] chars = decode[i].toCharArray();
            final int length = chars.length;
            for (int j = 0; j < length; j++) chars[j] ^= envelope[j % 5];
            decode[i] = new String(chars).intern();
          }
        strings = decode;
      }
  }
