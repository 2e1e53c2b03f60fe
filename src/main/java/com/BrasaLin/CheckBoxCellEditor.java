package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * Table cell editor that shows a {@link CheckBoxPanel} and returns the 
 * cell's text as its value.
 */
public class CheckBoxCellEditor extends DefaultCellEditor
{
   /**
    * The component shown while editing.
    */
   protected CheckBoxPanel editorComponent = new CheckBoxPanel();

   /** The cell value. */
   private String text;

   /** Whether editing is in progress. */
   private boolean delegate;

   /** The value being edited. */
   private Object value;
   
   
   /**
    * Initializes a new CheckBoxCellEditor.
    *
    *@param checkbox the JCheckBox passed to the DefaultCellEditor.
    */
   public CheckBoxCellEditor(
      JCheckBox checkbox
   )
   {
      super(checkbox);
      editorComponent.setOpaque(true);
   }
   
   
   /**
    * Colors the editor component from the table's selection or normal 
    * colors and remembers the cell's text.
    */
   @Override
   public Component getTableCellEditorComponent(
      JTable table, 
      Object value,
      boolean isSelected, 
      int row, 
      int column
   ) 
   {		
      int level = DebugFlags3.debugMode ? 1 : 0;
   
      if(level == 0)
      {
         if(isSelected)
         {
            editorComponent.setForeground(table.getSelectionForeground());
            editorComponent.setBackground(table.getSelectionBackground());
            if(level != 0)
            {
               editorComponent.setForeground(table.getForeground());
               editorComponent.setBackground(table.getBackground());
            }
         } 
         else 
         {
            editorComponent.setForeground(table.getForeground());
            editorComponent.setBackground(table.getBackground());
         }
      }
      else
      {
         editorComponent.setBackground(table.getBackground());
      }

      this.text = (level == 0 ? 
         value != null ? 
            value.toString() : "" : 
            value.toString());
      this.delegate = true;
      this.value = value;
      return editorComponent;
   }


   /**
    * Implementation of the CellEditor text
    *
    *@return A copy of the text. 
    */
   @Override
   public Object getCellEditorValue()
   {
      if(delegate)
      {
      }
      delegate = false;
      return new String(this.text);
   }


   /**
    * Clears the editing flag and stops editing.
    */
   @Override
   public boolean stopCellEditing()
   {
      delegate = false;
      return super.stopCellEditing();
   }


   /**
    * Forwards to the superclass.
    */
   @Override
   protected void fireEditingStopped()
   {
      super.fireEditingStopped();
   }
}
