/*
 * A table cell editor that shows a button in place of the check box handed to the superclass, and
 * acts on the cell value when the edit ends. getTableCellEditorComponent stores the value and its
 * text and sets the editing flag. Button clicks go to an EditingStopListener built with this
 * editor. getCellEditorValue acts on the stored value only while that flag is set and then clears
 * it. The strings table used for status and message text is filled once by the static initializer.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class CheckBoxCellEditor extends DefaultCellEditor {
   protected JButton editorButton;
   
   public CheckBoxCellEditor(JCheckBox checkBox) {
      super(checkBox);
      // The button, not the check box, is the component that getTableCellEditorComponent returns.
      editorButton = new JButton();
      editorButton.setOpaque(true);
      editorButton.addActionListener(new EditingStopListener(this));
   }
   
   public Component getTableCellEditorComponent(JTable table, Object value,
                                                boolean isSelected,
                                                int row, int column) {
      // The colours follow the row's selection state, so the editor matches the row it sits in.
      if (isSelected) {
         editorButton.setForeground(table.getSelectionForeground());
         editorButton.setBackground(table.getSelectionBackground());
      }
      else {
         editorButton.setForeground(table.getForeground());
         editorButton.setBackground(table.getBackground());
      }
      // A null value becomes empty text, so the button label and the returned value are never the
      // string "null".
      text = (value == null) ? "" : value.toString();
      editorButton.setText(text);
      editing=true;
      this.value = value;
      return editorButton;
   }
   
   public Object getCellEditorValue() {
      // These side effects run at most once per edit, because the flag is cleared below and by
      // stopCellEditing. A DataTable is removed through an EntityManager and given a new status. A
      // ValueLink's owner model is refreshed. Any other value gets a message dialog built from its
      // text.
      if (editing) {
         // Invoke remove :
         if (value instanceof DataTable) {
            DataTable entity = (DataTable) value;
            new EntityManager(entity).remove();
            entity.setStatus(strings[0]);
         }
         else if (value instanceof ValueLink) {
            ((ValueLink)value).getOwner().getModel().refresh();
         }
         else {
            JOptionPane.showMessageDialog(editorButton, text + strings[1]);
         }
      }
      editing=false;
      // Returns a new copy of the displayed text, never the original value object.
      return new String(text);
   }
   
   /**
    * The flag is cleared before the super call. When the table reads the value in answer to the
    * stop event, getCellEditorValue therefore skips the remove, refresh and dialog actions.
    */
   public boolean stopCellEditing() {
      editing=false;
      return super.stopCellEditing();
   }
   
   protected void fireEditingStopped() {
      super.fireEditingStopped();
   }
   
   private String text;
   private boolean editing;
   private Object value;

   private static final String[] strings;
   static {
      int len;
      int pos;
      char[] ln;
      char tp;
      String rt;
      String[] all = new String[2];
      String[] ret = all;
      int i = 0;
      String text = "";
      int val = -1;
      // Each pass XORs the characters of the current text with a key chosen by position mod 5,
      // interns the result and stores it in slot i. step is taken from val before the pass: step
      // -1 fills slot 0 and moves to slot 1, then step 0 fills slot 1 and publishes the array.
      decode:
      while(true) {
         int step = val;
         ln = text.toCharArray();

         for(len = ln.length, pos = 0; len > pos; ++pos) {
            tp = ln[pos];

            switch(pos % 5) {
            case 0:
               val = 102;
               break;
            case 1:
               val = 50;
               break;
            case 2:
               val = 50;
               break;
            case 3:
               val = 33;
               break;
            default:
               val = 86;
            }

            ln[pos] = (char)(tp ^ val);
         }

         rt = (new String(ln)).intern();
         switch(step) {
         case 0:
            ret[i] = rt;
            strings = ret;
            break decode;
         default:
            ret[i] = rt;
            ret = all;
            i = 1;
            text = "";
            val = 0;
         }
      }
   }
}
