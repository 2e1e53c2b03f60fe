/*
 * Table cell renderer that draws each cell like the default renderer, but in bold.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class BoldCellRenderer extends DefaultTableCellRenderer
{
  final Object owner; // the table model whose cells it draws: a ParameterModel, or 014's EditableTableModel
  
  public BoldCellRenderer(Object parameterModel)
  {
    owner = parameterModel;
  }
  
  @Override
  public Component getTableCellRendererComponent(JTable paramJTable, Object paramObject, boolean paramBoolean1, boolean paramBoolean2, int paramInt1, int paramInt2)
  {
    boolean bool = ExceptionMonitor.a != 0;
    Object localObject = super.getTableCellRendererComponent(paramJTable, paramObject, paramBoolean1, paramBoolean2, paramInt1, paramInt2);
    ((Component)localObject).setFont(((Component)localObject).getFont().deriveFont(1));
    if (ProjectSession.changeCount != 0) {
      ExceptionMonitor.a = bool ? 0 : 1;
    }
    // DefaultTableCellRenderer's super call returns the renderer itself, so returning this hands
    // back the bolded component.
    return this;
  }
}
