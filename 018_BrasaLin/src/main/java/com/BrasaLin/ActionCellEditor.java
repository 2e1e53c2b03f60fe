/*
 * Shows a button in a table cell and, when the table reads the edited value, runs an action chosen
 * by the cell value's type. For an Element2 it runs a HeaderValidator over it and then sets its
 * status. For a TraceHolder it executes its owner's controller. For any other value it shows a
 * message dialog. A nonzero ControlFlags2.mode turns off the action and the selection colours.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class ActionCellEditor extends DefaultCellEditor
{

  /**
   * The one button handed back for every edited cell; its text and colours are reset on each call
   * to getTableCellEditorComponent.
   */
  protected JButton editorButton = new JButton();
  private String text;
  /**
   * Set when a cell starts editing and cleared by getCellEditorValue or stopCellEditing, so the
   * action runs at most once per edit.
   */
  private boolean pending = false;
  private Object value;
  private static final String[] strings;

  // decode the obfuscated string table
  static
  {
    String[] encoded = new String[]
      {"", ""};
    String[] decoded = new String[encoded.length];
    for(int s = 0; s < encoded.length; ++s)
    {
      char[] chars = encoded[s].toCharArray();
      for(int c = 0; c < chars.length; ++c)
      {
        int key;
        switch(c % 5)
        {
          case 0:
            key = 123;
            break;
          case 1:
            key = 77;
            break;
          case 2:
            key = 21;
            break;
          case 3:
            key = 19;
            break;
          default:
            key = 23;
            break;
        }
        chars[c] = (char) (chars[c] ^ key);
      }
      decoded[s] = new String(chars).intern();
    }
    strings = decoded;
  }

  /**
   * The check box only serves the DefaultCellEditor constructor; the cell shows editorButton,
   * whose clicks go to an EditorActionListener bound to this editor.
   */
  public ActionCellEditor(JCheckBox check)
  {
    super(check);

    {
      {
        editorButton.setOpaque(true);
        editorButton.addActionListener(new EditorActionListener(this));
      }
    }
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    // With mode 0 the button takes the table's selection colours or its normal colours; otherwise
    // only the normal background is set.
    if(!(ControlFlags2.mode != 0))
    {
      if(isSelected)
      {
        editorButton.setForeground(table.getSelectionForeground());
        editorButton.setBackground(table.getSelectionBackground());
      }
      else
      {
        editorButton.setForeground(table.getForeground());
        editorButton.setBackground(table.getBackground());
      }
    }
    else
      editorButton.setBackground(table.getBackground());

    // With mode 0 a null value shows as empty text; otherwise toString is called on the value
    // directly.
    text = ControlFlags2.mode == 0? (value == null? "" : value.toString()) : value.toString();
    editorButton.setText(text);

    pending = true;
    this.value = value;

    return editorButton;
  }

  public Object getCellEditorValue()
  {
    // Nonzero mode skips the action but still clears pending and returns the label text.
    if(!(ControlFlags2.mode != 0))
      if(pending)
      {
        if(this.value instanceof Element2)
        {
          Element2 f = (Element2) (this.value);

          new HeaderValidator(f).run();
          f.setStatus(strings[0]);
        }
        else if(this.value instanceof TraceHolder)
        {
          ((TraceHolder) (this.value)).getOwner().getController().execute();
        }
        else
        {
          JOptionPane.showMessageDialog(editorButton, text + strings[1]);
        }
      }

    pending = false;
    return new String(text);
  }

  public boolean stopCellEditing()
  {
    // Clearing pending first matters: JTable reads getCellEditorValue when editing stops, so
    // ending an edit this way returns the text without running the action.
    pending = false;

    return super.stopCellEditing();
  }

  protected void fireEditingStopped()
  {
    super.fireEditingStopped();
  }
}
