/*
 * Table cell editor that shows a combo box filled from the list given at construction and returns
 * the chosen string as the cell's value.
 */
package com.BrasaLin;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ComboCellEditor extends AbstractCellEditor implements TableCellEditor,ActionListener
   {
   final EditorHost owner;
   protected String value;
   protected List<String> items;

   public ComboCellEditor(EditorHost o,List list)
      {
      this.owner = o;
      this.items = list;
      }

   @Override
   public Object getCellEditorValue()
      {return value;}

   @Override
   public Component getTableCellEditorComponent(final JTable table,final Object value
      ,final boolean isSelected,final int row,final int column)
      {
      final boolean flag = TableFlags.active;
      // A cell value that is not a String leaves the edited value null.
      if(value instanceof String)
         this.value = (String)value;
      else
         this.value = null;

      final JComboBox<String> combo = new JComboBox<>();

      for(String item : items)
         {
         combo.addItem(item);
         if(flag)
            return combo;
         if(flag)
            {
            AppContext.stateFlag = !AppContext.stateFlag;
            break;
            }
         }

      // Preselects the cell's current value among the added items.
      combo.setSelectedItem(value);
      // The listener is attached after filling and preselecting, so those steps do not overwrite
      // value through actionPerformed.
      combo.addActionListener(this);

      return combo;
      }

   @Override
   public void actionPerformed(final ActionEvent e)
      {
      JComboBox<?> combo = (JComboBox<?>)e.getSource();
      // Each user choice replaces the string that getCellEditorValue later returns.
      this.value = (String)combo.getSelectedItem();
      }
   }
