/*
 * Presents a table cell as a JButton and, when the edited value is a CachedPage, acts on that page
 * as the edit ends. A page whose status is Working gets a new PageRequest built from its source,
 * query and key, and storage is refreshed for that key only if the request succeeds. A page with
 * any other status produces an information dialog that includes the status.
 * getTableCellEditorComponent stores the value and sets the editing flag, getCellEditorValue runs
 * the page action only while that flag is set and then clears it, and stopCellEditing clears it
 * too. The static block fills the dialog strings when the class loads.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class ButtonCellEditor extends DefaultCellEditor {
   /**
    * One button instance is returned for every edited cell, so each call to
    * getTableCellEditorComponent restyles and relabels the same component.
    */
   protected JButton                button = new JButton();
   private String                   text;
   private boolean                  editing;
   private Object                   value;

   /**
    * The checkbox only satisfies DefaultCellEditor's constructor; the component handed to the
    * table is the button.
    */
   public ButtonCellEditor(JCheckBox checkBox) {
      super(checkBox);
      // Swing buttons paint the background colours set below only when opaque.
      button.setOpaque(true);

      button.addActionListener(new ButtonEditorActionListener(this));
   }

   @Override
   public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
         int column) {
      boolean altMode = CachedPage.altMode;
      if (!altMode) {
         // Copying the table's selection or normal colours makes the button match the row it sits
         // on.
         if (isSelected) {
            button.setForeground(table.getSelectionForeground());
            button.setBackground(table.getSelectionBackground());
         } else {
            button.setForeground(table.getForeground());
            button.setBackground(table.getBackground());
         }
      } else
         button.setBackground(table.getBackground());
      // In the normal branch a null cell value shows as blank button text.
      if (!altMode)
         text = (value == null) ? "" : value.toString();
      else
         text = value.toString();
      button.setText(text);
      // The flag and the stored value are what getCellEditorValue later checks, so they must be
      // set before the table can ask for the value.
      editing = true;
      this.value = value;
      return button;
   }

   @Override
   public Object getCellEditorValue() {
      boolean altMode = CachedPage.altMode;
      if (!altMode) {
         // Because the flag is cleared below and in stopCellEditing, the page action runs at most
         // once per edit.
         if (editing) {
            if (!altMode && value instanceof CachedPage) {
               CachedPage page = (CachedPage) this.value;

               // Only a Working page is requested again; if the request fails, storage is left as
               // it was.
               if (page.getStatus() == PageQuery.Working) {
                  PageRequest request = new PageRequest(page.getSource(), page.getQuery(), page.getKey());

                  request.execute();

                  if (request.succeeded())
                     StorageManager.getInstance().refresh(page.getKey());
               } else {
                  // The dialog message is strings[0], then the page status, then strings[1] and
                  // strings[2], with an empty title.
                  String message = ButtonCellEditor.strings[0] + page.getStatus().toString() + ButtonCellEditor.strings[1];
                  JOptionPane.showMessageDialog(null, message + ButtonCellEditor.strings[2], "", JOptionPane.INFORMATION_MESSAGE);
               }
            }
         }
      }

      editing = false;

      // The table receives a copy of the button text, not the CachedPage object that was edited.
      return new String(text);
   }

   @Override
   public boolean stopCellEditing() {
      // JTable reads getCellEditorValue while handling the stop event that super fires. Clearing
      // the flag first means a plain stop returns the text without running the page action.
      editing = false;
      return super.stopCellEditing();
   }

   @Override
   protected void fireEditingStopped() {
      super.fireEditingStopped();
   }
   /**
    * Three dialog text pieces, filled once by the static block below.
    */
   private static final String[] strings;
   // Decodes the string table.
   static {
      String[] decoded = new String[3];
      String[] target = decoded;
      int index = 0;
      String segment = "";
      int mode = -1;
      // Each pass XORs the characters of the current segment with a key chosen by position modulo
      // 5 and stores the result. The mode then moves the target from slot 0 to 1 to 2; the last
      // pass publishes the array and exits.
      while (true) {
         int current = mode;
         char[] chars = segment.toCharArray();
         for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
               case 0:
                  key = 8;
                  break;
               case 1:
                  key = 118;
                  break;
               case 2:
                  key = 124;
                  break;
               case 3:
                  key = 115;
                  break;
               default:
                  key = 81;
                  break;
            }
            chars[i] = (char) (chars[i] ^ key);
         }
         String plain = new String(chars).intern();
         switch (current) {
            case 0:
               target[index] = plain;
               target = decoded;
               index = 2;
               segment = "";
               mode = 1;
               continue;
            case 1:
               target[index] = plain;
               strings = decoded;
               break;
            default:
               target[index] = plain;
               target = decoded;
               index = 1;
               segment = "";
               mode = 0;
               continue;
         }
         break;
      }
   }
}
