/*
 * Builds one labeled row of a grid form made of a check box and a text field, and places it at the
 * given row of the parent. An action on either widget, such as toggling the box or pressing Enter
 * in the field, broadcasts this object to the registered listeners. The listeners then read the
 * current state through isChecked and getValue.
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

public class CheckableIntegerField implements ActionListener
{
public JLabel label;
public JCheckBox checkBox;
public JTextField textField;

public GenericObjectListener listeners;

final OwnerPanel owner;

private static final String[] STRINGS=new String[] {
  decode(""),
  decode("")
  };

/**
 * Reverses the XOR masking applied to the embedded strings.
 */
private static String decode(String s)
  {
  // This uses the same position-modulo-5 XOR scheme with its own keys; for example, position 6
  // gives 6%5=1, so key 117 is used.
  char[] chars=s.toCharArray();
  for (int m=0; m<chars.length; ++m)
    {
    int key;
    switch (m%5)
      {
      case 0 : key=102; break;
      case 1 : key=117; break;
      case 2 : key=63; break;
      case 3 : key=70; break;
      default : key=14; break;
      }
    chars[m]=(char)(chars[m]^key);
    }
  return new String(chars).intern();
  }

public CheckableIntegerField(OwnerPanel owner, GridLayoutWidget parent, int rowIndex, String description, GenericObjectListener.Listener listener)
  {
  this.owner=owner;

  // These are created before the try block, so they exist even if the later setup fails.
  checkBox=new JCheckBox(STRINGS[1]);
  textField=new JTextField(STRINGS[0]);
  listeners=new GenericObjectListener();
  try
    {
    label=new JLabel(description);
    listeners.addListener(listener);

    checkBox.addActionListener(this);
    textField.addActionListener(this);

    // The label, check box and text field are placed in row rowIndex of the parent grid.
    parent.addSimple(rowIndex, label, checkBox, textField, 0, 3, 4);
    }
  catch (Exception e)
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
  // The value is parsed from the current text on each call, and nothing is cached.
  return Tools_Widget.extractInteger(textField, 0, 0, 100000000);
  }

@Override
public void actionPerformed(ActionEvent event)
  {
  try
    {
    // Both widgets route here and send this object with a null payload, so a listener cannot tell
    // which widget fired and must query the getters.
    listeners.broadcast(this, null);
    }
  catch (Exception e)
    {
    ExceptionMonitor.add(e);
    }
  }
}
