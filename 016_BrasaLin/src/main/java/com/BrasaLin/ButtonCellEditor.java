package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/**General info
Editor for a table cell shown as a button.
*/
public class ButtonCellEditor extends DefaultCellEditor
  {
  private boolean editing;
  private Object value;//Entity the button references
  
  protected JButton button;
  private String text;

  //Strings for code clarity
  private static final String[] messages = {decode(""), decode("")};
  
  public ButtonCellEditor(JCheckBox checkbox)
    {
    super(checkbox);
    button = new JButton();
    button.setOpaque(true);
    button.addActionListener(new ButtonActionListener(this));
    }
  
  @Override
  public Component getTableCellEditorComponent(
  JTable table, Object value, boolean isSelected, int row, int column)
    {
    if(!Options.compact)
      {
      if(isSelected)
        {
        button.setForeground(table.getSelectionForeground());
        button.setBackground(table.getSelectionBackground());
        }
      else
        {
        button.setForeground(table.getForeground());
        button.setBackground(table.getBackground());
        }
      }
    else button.setBackground(table.getBackground());
      
    text = Options.compact ? value.toString() : value == null ? "" : value.toString();
    button.setText(text);//text shown on button
    editing = true;
    this.value = value;
    return button;//show the button while editing
    }

  @Override
  public Object getCellEditorValue()//do the work here on button click
    {    
    if(!Options.compact)
      {
      if(editing)
        {
        if(value instanceof Element)
          {
          Element e = (Element)value;
          new ElementHelper(e).process();
          e.update(messages[0]);
          }
        else if(value instanceof ModelHolder)
          ((ModelHolder)value).getModel().getRunner().run();
        else JOptionPane.showMessageDialog(button, text + messages[1]);
        }
      }//End if(!Options.compact)
      
    editing = false;
    return new String(text);//return the value that setValueAt() will get
    }

  @Override
  public boolean stopCellEditing()//stop now so table is updated
    {
    editing = false;
    return super.stopCellEditing();
    }

  @Override
  protected void fireEditingStopped()
    {
    super.fireEditingStopped();
    }
  
  //Reverses the XOR mask applied to stored strings
  private static String decode(String s)
    {
    char[] chars = s.toCharArray();
    for(int i = 0; i < chars.length; i++)
      {
      int key;
      switch(i % 5)
        {
        case 0: key = 127; break;
        case 1: key = 62; break;
        case 2: key = 9; break;
        case 3: key = 88; break;
        default: key = 62; break;
        }
      chars[i] = (char)(chars[i] ^ key);
      }
    return new String(chars).intern();
    }
  }
