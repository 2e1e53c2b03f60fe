/*
 * Builds a horizontal row of a label, a combo box holding every ElementType constant and a button,
 * with all listener callbacks left empty. showItem puts an element's one-based number after the
 * strings[0] prefix in the label and selects the element's type in the combo. Texts come from the
 * static strings table, which is filled at class load, before any constructor runs.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ItemSelectorRow extends LinearLayoutWidget implements DocumentListener, ItemListener, ActionListener
{
  protected JLabel           label = new JLabel("");
  protected JComboBox        comboBox;
  protected JButton          button;

  public ItemSelectorRow()
  {
    super(LinearLayoutWidget.Direction.Horizontal, 3, null);

      try
      {
        label = createLabel(strings[3], 0, 10);
        comboBox = createSubComboBox(strings[2], this);

        button = createButton(strings[1], this, 10);

        // Caps the label and combo box at 300 by 25 pixels; the button gets no such cap.
        Dimension dim = new Dimension();
        dim.height = 25;
        dim.width = 300;

        label.setMaximumSize(dim);
        comboBox.setMaximumSize(dim);

      // The combo entries are the enum constants themselves, in declaration order, which lets
      // showItem match them by identity.
      ElementType columnTypes[] = ElementType.values();

      for(int i = 0; i < columnTypes.length; ++i)
      {
         comboBox.addItem(columnTypes[i]);
      }
      addStretch(10);
    }
    catch (Exception err)
    {
      ExceptionMonitor.add(err);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
  }

  public void showItem(Element listItem)
  {
    int len = comboBox.getItemCount();
    int foundIndex = -1;

    // getIndex is zero-based, so an element at index 0 is labelled with 1.
    int recordId = listItem.getIndex() + 1;
    String txt = strings[0] + Integer.toString(recordId);
    label.setText(txt);
    for(int i = 0; i < len; ++i )
    {
      Object item = comboBox.getItemAt(i);

      // The loop keeps scanning after a hit, so the last matching entry wins.
      if( item == listItem.getType())
      {
        foundIndex = i;
        continue;
      }
    }
    // Only an index above 0 is applied, so no match, or a match on the first entry, leaves the
    // current selection as it was.
    if(foundIndex > 0)
      comboBox.setSelectedIndex(foundIndex);
  }

public String getLabel()
{
  return label.getText();
}

/**
 * Text set here is replaced by the next showItem call.
 */
public void setLabel(String labelVal)
{
  label.setText(labelVal);
}

  @Override
  public void insertUpdate(DocumentEvent e)
  {
  }

  @Override
  public void removeUpdate(DocumentEvent e)
  {
  }

  @Override
  public void changedUpdate(DocumentEvent e)
  {
  }

  @Override
  public void itemStateChanged(ItemEvent e)
  {
  }

  private static final String[] strings = 
    new String[] { decode(""), decode(""), decode(""), decode("") };

  // strings are stored XOR-masked with a repeating five-value key
  private static String decode(String encoded)
  {
    // XOR undoes itself, so decoding a decoded string returns the input; character 7 uses the
    // third key since 7 % 5 is 2, and the result is interned.
    char[] chars = encoded.toCharArray();
    for(int i = 0; i < chars.length; ++i)
    {
      int key;
      switch(i % 5)
      {
        case 0:
          key = 45;
          break;
        case 1:
          key = 24;
          break;
        case 2:
          key = 7;
          break;
        case 3:
          key = 37;
          break;
        default:
          key = 71;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
