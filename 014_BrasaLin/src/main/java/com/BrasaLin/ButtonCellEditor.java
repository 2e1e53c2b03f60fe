/*
 * Shows a table cell as a button while it is edited and, when the value is read back, acts on the
 * cell's object. A GroupNode is validated and relabelled, an ItemHolder's owner is refreshed, and
 * any other value brings up a message dialog. getTableCellEditorComponent stores the text and
 * value and opens an edit; getCellEditorValue runs the action and closes it. The static
 * BuildFlags2.alternate flag turns off both the coloring by selection and every action.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class ButtonCellEditor 
    extends DefaultCellEditor 
{
    protected JButton button = new JButton();
    private String text;
    /**
     * True from getTableCellEditorComponent until the next getCellEditorValue or stopCellEditing,
     * so each edit runs its action at most once.
     */
    private boolean editing;
    private Object value;
    private static final String[] strings;
    
    static
    {
        // Decodes the XOR-encoded texts
        int[] key = { 99, 113, 77, 87, 107 };
        strings = new String[2];
        for(int i = 0; i < strings.length; ++i)
        {
            char[] chars = "".toCharArray();
            for(int j = 0; j < chars.length; ++j)
                chars[j] = (char)(chars[j] ^ key[j % 5]);
            strings[i] = new String(chars).intern();
        }
    }
    
    
    public ButtonCellEditor(JCheckBox checkbox) 
    {
        super(checkbox);
        
        button.setOpaque(true);
        button.addActionListener(new EditorActionListener(this));
    }


    /**
     * Uses the table's selection colors when the row is selected and its normal colors otherwise;
     * with the flag set only the background is copied.
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object val, boolean isSelected, int row, int column) 
    {
        if(!BuildFlags2.alternate)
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

        else
            button.setBackground(table.getBackground());
        
       
        text = (val == null && !BuildFlags2.alternate) ? "" : val.toString();
        button.setText(text);
        editing = true;
        value = val; 
        return(button);
    }


    /**
     * stopCellEditing clears editing before the table reads this value, so a stop through that
     * path skips the actions and only returns the text.
     */
    @Override
    public Object getCellEditorValue() 
    {
        if(!BuildFlags2.alternate)
            if(editing) 
            {
                if(value instanceof GroupNode) 
                {
                    GroupNode node = (GroupNode)value;
                    ValueValidator v = new ValueValidator(node);
                    v.validate();
                    node.setLabel(strings[1]);
                }

                else if(value instanceof ItemHolder) 
                {
                    ItemHolder h = (ItemHolder)value;
                    h.getItem().getOwner().refresh();
                }

                else
                    JOptionPane.showMessageDialog(button, text +strings[0]);
            }
        
        editing = false;
        return(new String(text));
    }


    @Override
    public boolean stopCellEditing() 
    {
        editing = false;
        return(super.stopCellEditing());
    }


    /**
     * Redeclaring it here lets classes in com.BrasaLin call it, since protected access extends to
     * the declaring class's package.
     */
    @Override
    protected void fireEditingStopped() 
    {
        super.fireEditingStopped();
    }
}
