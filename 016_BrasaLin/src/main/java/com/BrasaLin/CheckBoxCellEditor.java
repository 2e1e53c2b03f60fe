/*
 * Edits a table cell by showing a shared OptionsPanel instead of the check box given to the
 * constructor, and keeps the cell's text as the edit result. getTableCellEditorComponent colors
 * the panel from the table, records the value's string and sets the editing flag.
 * getCellEditorValue clears the flag and returns a new String copy of that text, so a committed
 * value is a String whatever type the cell held.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public class CheckBoxCellEditor extends DefaultCellEditor {
   /**
    * One panel is reused for every cell this editor opens; it is made opaque in the constructor so
    * the background colors set per cell are painted.
    */
   protected OptionsPanel renderer = new OptionsPanel();
   private String text;
   private boolean editing;
   private Object value;

   public CheckBoxCellEditor(JCheckBox checkBox) {
      super(checkBox);
      this.renderer.setOpaque(true);
   }

   @Override
   public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      // When BuildFlags.flag is set, only the background is copied and no null check runs before
      // value.toString().
      boolean flag = BuildFlags.flag;
      if (!flag) {
         if (isSelected) {
            this.renderer.setForeground(table.getSelectionForeground());
            this.renderer.setBackground(table.getSelectionBackground());
            if (flag) {
               this.renderer.setForeground(table.getForeground());
               this.renderer.setBackground(table.getBackground());
            }
         } else {
            this.renderer.setForeground(table.getForeground());
            this.renderer.setBackground(table.getBackground());
         }
      } else {
         this.renderer.setBackground(table.getBackground());
      }

      String shown;
      if (!flag) {
         // A null cell value is shown as empty text, so getCellEditorValue later returns "" for
         // it.
         if (value == null) {
            shown = "";
            this.text = shown;
            this.editing = true;
            this.value = value;
            return this.renderer;
         }

         shown = value.toString();
      } else {
         shown = value.toString();
      }

      this.text = shown;
      this.editing = true;
      this.value = value;
      return this.renderer;
   }

   @Override
   public Object getCellEditorValue() {
      if (this.editing) {
         ;
      }

      this.editing = false;
      return new String(this.text);
   }

   @Override
   public boolean stopCellEditing() {
      this.editing = false;
      return super.stopCellEditing();
   }

   @Override
   protected void fireEditingStopped() {
      super.fireEditingStopped();
   }
}
