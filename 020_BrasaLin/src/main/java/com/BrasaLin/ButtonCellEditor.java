/*
 * A JTable cell editor that shows a JButton carrying the cell value's text and acts on the value
 * when it is read back. getTableCellEditorComponent stores the value and text and sets the editing
 * flag. While that flag is set and ConfigFlags.active is clear, getCellEditorValue opens a
 * ValueEditor for an EditableValue, refreshes an ItemHolder's item view, or otherwise shows a
 * message built from the text.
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
	protected JButton button;
	private String text;
	private boolean editing;
	private Object value;
    /**
     * Both entries are fixed at class load: the first is passed to EditableValue.update and the
     * second is appended to the message text.
     */
    private static final String[] strings = {decode(""),decode("")};

    // Undoes the XOR masking of the string table
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        // Each character is XORed with a key picked by its index modulo 5, so the keys repeat
        // every five characters.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


	public ButtonCellEditor(JCheckBox oCheckBox)
	{
		super(oCheckBox);
	    // The table shows this button as the editor component, not the checkbox handed to super.
	    button = new JButton();
	    button.setOpaque(true);
	    button.addActionListener(new EditStopListener(this));
	}


	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column)
	{

		if (!ConfigFlags.active)
	    if (isSelected)
	    {
	      button.setForeground(table.getSelectionForeground());
	      button.setBackground(table.getSelectionBackground());
	      
	      if (ConfigFlags.active)
	      {
		       button.setForeground(table.getForeground());
			   button.setBackground(table.getBackground());
	      }
	    }
	    else 
	    {
	      button.setForeground(table.getForeground());
	      button.setBackground(table.getBackground());
	    }
		
	    
		else 
		{
		      button.setBackground(table.getBackground());
		    }
	    
	    // With the flag clear, a null value shows as empty text; the stored text later feeds the
	    // message and the returned value.
	    text = (!ConfigFlags.active && value == null) ? "" : value.toString();
	    button.setText(text);
	    editing = true;
	    this.value = value;
	    return button;
	}

	@Override
	public Object getCellEditorValue() 
	{
		// stopCellEditing clears editing before the superclass notifies listeners, so a table
		// reading the value then gets the text without these type-specific actions.
		if (!ConfigFlags.active)
	    if (editing) 
	    {
	      if (value instanceof EditableValue)
	      {
	    	  EditableValue ev = (EditableValue)value;
	    	  ValueEditor vTag= new ValueEditor(ev);
		      vTag.edit();
		      
		      ev.update(strings[0]);
	      }
	      else if (value instanceof ItemHolder)
	      {
	    	  ItemHolder holder = (ItemHolder) value;
	    	  holder.getItem().getView().refresh();
	      }
	      else
	    	  JOptionPane.showMessageDialog(button, (new StringBuilder()).append(text).append(strings[1]).toString());


	    }
	    
	    editing = false;
	    return new String(text);
	}


	@Override
	public boolean stopCellEditing() 
	{
	    editing = false;
	    return super.stopCellEditing();
	}


	@Override
	protected void fireEditingStopped() 
	{
	    super.fireEditingStopped();
	}
}
