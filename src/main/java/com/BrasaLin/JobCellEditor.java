/*
 * Shows a button in place of a table cell and, when editing ends, acts on the CellItem that was in
 * that cell. getTableCellEditorComponent records the value and sets editing. Clicking the button
 * fires editing stopped, and the table then asks getCellEditorValue for the value. In mode 0, that
 * call either runs an ItemProcessor for a Working item, removing the item from the workspace once
 * it is done, or shows a message with the item's status.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class JobCellEditor extends DefaultCellEditor
{
  /**
   * One button is reused as the editor component for every cell this editor edits.
   */
  protected JButton button = new JButton();

  private String text;
  /**
   * True from the start of an edit until getCellEditorValue or stopCellEditing clears it, so the
   * action runs at most once per edit.
   */
  private boolean editing;

  private Object value;

  private static final String[] strings;

  static
  {
    strings = new String[] {
      decode(""), decode(""), decode("")
    };
  }

  // undoes the XOR cipher applied to the string table
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();

    for (int i = 0; i < chars.length; i++)
    {
      int key;

      switch (i % 5)
      {
        case 0:
          key = 74;
          break;
        case 1:
          key = 14;
          break;
        case 2:
          key = 65;
          break;
        case 3:
          key = 64;
          break;
        default:
          key = 112;
          break;
      }

      chars[i] = (char) (chars[i] ^ key);
    }

    return new String(chars).intern();
  }

  public JobCellEditor(JCheckBox checkBox)
  {
    // The check box only satisfies the DefaultCellEditor constructor; the button is what gets
    // returned for editing.
    super(checkBox);

    button.setOpaque(true);

    // add button clicker listener ..

    button.addActionListener(e -> fireEditingStopped());
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value,
      boolean isSelected, int row, int column)
  {
    // Read from a static field, so every editor instance switches behaviour together.
    int mode = CellItem.mode;

    if (mode == 0)
    {
      if (isSelected)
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
    else
    {
      button.setBackground(table.getBackground());
    }

    if (mode == 0)
    {
      text = (value == null) ? "" : value.toString();
    }
    else
    {
      // Outside mode 0 a null cell value throws NullPointerException here.
      text = value.toString();
    }

    button.setText(text);

    editing = true;

    this.value = value;

    return button;
  }

  @Override
  public Object getCellEditorValue()
  {
    if (CellItem.mode == 0)
    {
      if (editing)
      {
        if (value instanceof CellItem)
        {
          CellItem job = (CellItem) value;

          // Only Working items are processed; any other status just reports itself in a dialog.
          if (job.getStatus() == TaskStatus.Working)
          {
            ItemProcessor runner = new ItemProcessor(job.getSource(), job.getTaskName(), job.getId());
            runner.process();

            if (runner.isDone())
            {
              WorkspaceManager.getInstance().removeEntry(job.getId());
            }
          }
          else
          {
            String str = strings[2] + job.getStatus().toString()
                + strings[1];

            JOptionPane.showMessageDialog(null, str + strings[0],
                "", JOptionPane.INFORMATION_MESSAGE);
          }
        }
      }
    }
    editing = false;

    // Returns the button's label text, so the cell keeps showing the same text after the edit.
    return new String(text);
  }

  @Override
  public boolean stopCellEditing()
  {
    // Clearing the flag before the superclass fires editing stopped means the value the table then
    // reads skips the job action; only a stop fired by the button runs it.
    editing = false;

    return super.stopCellEditing();
  }

  @Override
  protected void fireEditingStopped()
  {
    super.fireEditingStopped();
  }
}
