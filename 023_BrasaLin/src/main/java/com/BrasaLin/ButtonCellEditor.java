/*
 * Uses a JButton as a JTable cell editor: starting an edit stores the cell value and shows its
 * text on the button, and reading the editor value during an edit acts on that value by type. An
 * Element2 gets a ValueLoader run and a new status, a ModelHolder's model owner is refreshed, and
 * anything else brings up a message dialog. Clearing the editing flag on each read and in
 * stopCellEditing keeps a second read in the same edit from repeating the action.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class ButtonCellEditor extends DefaultCellEditor
{
   protected JButton editorButton = new JButton();
   private String text;
   private boolean editing;
   private Object value;

   public ButtonCellEditor(JCheckBox checkbox)
   {
      super(checkbox);
      editorButton.setOpaque(true);
      editorButton.addActionListener(new CellEditorListener(this));
   }

   /**
    * Unless DebugFlags2.x is true, selected cells take the table's selection colours and other
    * cells its normal colours; a null value then shows as empty text.
    */
   public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column)
   {
      if(DebugFlags2.x)
         editorButton.setBackground(table.getBackground());
      else
      {
         if (selected)
         {
            editorButton.setForeground(table.getSelectionForeground());
            editorButton.setBackground(table.getSelectionBackground());
         } else
         {
            editorButton.setForeground(table.getForeground());
            editorButton.setBackground(table.getBackground());
            if(DebugFlags2.x)
            {
               editorButton.setForeground(table.getForeground());
               editorButton.setBackground(table.getBackground());
            }
         }
      }
      text = (
              DebugFlags2.x ? value.toString() :
        (value == null) ? "" : value.toString()
        );
      editorButton.setText(text);
      editing = true;
      this.value = value;
      return editorButton;
   }

   /**
    * The action runs only while DebugFlags2.x is false and an edit is open; the return is always a
    * new copy of the button text, not the value object.
    */
   public Object getCellEditorValue()
   {
      if(!DebugFlags2.x)
         if(editing)
         {
            if ((DebugFlags2.x || (value instanceof Element2)))
            {
               Element2 element = ((Element2)value);
               ValueLoader selector = new ValueLoader(element);
               selector.load();
               element.setStatus(strings[0]);
            } else if ((DebugFlags2.x || (value instanceof ModelHolder)))
            {
               ((ModelHolder)value).getModel().getOwner().refresh();
            } else
               JOptionPane.showMessageDialog(editorButton, text + strings[1]);
         }

      editing = false;
      return new String(text);
   }

   public boolean stopCellEditing()
   {
      editing = false;
      boolean result = super.stopCellEditing();
      return result;
   }

   protected void fireEditingStopped()
   {
      super.fireEditingStopped();
   }

   private static final String[] strings;

   /**
    * Two passes: key -1 stores slot 0, and key 0 stores slot 1 and publishes the array; each pass
    * XORs characters with the five-value key picked by position mod 5.
    */
   static
   {
      String[] strs = new String[2];
      int idx = 0;
      String crypted = "";
      int key = -1;
      decode:
      while(true)
      {
         char[] chars = crypted.toCharArray();
         for(int i = 0, mlen = chars.length; i < mlen; ++i)
         {
            int tmp;
            switch(i % 5)
            {
               case 0: tmp = 64; break;
               case 1: tmp = 116; break;
               case 2: tmp = 29; break;
               case 3: tmp = 6; break;
               default:
                  tmp = 67;
            }
            chars[i] = (char)(chars[i] ^ tmp);
         }

         String plain = new String(chars);
         plain = plain.intern();
         switch(key)
         {
            case 0:
               strs[idx] = plain;
               strings = strs;
               break decode;
            default:
               strs[idx] = plain;
               crypted = "";
               key = 0;
               idx = 1;
               break;
         }
      }
   }
}
