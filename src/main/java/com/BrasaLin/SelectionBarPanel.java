/*
 * Builds a horizontal bar holding a label, a combo box filled from ElementType values, and a
 * button, then shows an Element's one-based position in the label and its type in the combo box.
 * The panel registers itself with the combo box and the button, but its handlers do nothing. Both
 * the label and the combo box get a maximum size of 300 by 25.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SelectionBarPanel extends LinearLayoutWidget implements
        DocumentListener, ItemListener, ActionListener
{
    // Properties
    protected JLabel label = new JLabel("");
    protected JComboBox comboBox;
    protected JButton button;
    
    // Constructors
    public SelectionBarPanel()
    {
        super(LinearLayoutWidget.Direction.Horizontal, 3, null);

        try
        {
            label = createLabel("", 0, 10);
            comboBox = createSubComboBox("", this);

            button = addButton("", this, 10);

            // Limit the size of the label and combo box.
            Dimension d = new Dimension();
            d.height = 25;
            d.width = 300;

            label.setMaximumSize(d);
            comboBox.setMaximumSize(d);

            ElementType[] types = ElementType.values();
            long minIndex = 0;

            // The long index is cast back to int for the array access. With RuntimeFlags.enabled
            // set, the constructor returns after the first constant and skips the trailing space.
            for(long i = minIndex; i < types.length; ++i)
            {
                try
                {
                    comboBox.addItem(types[(int)i]);
                }
                catch (Exception error)
                {
                    // The rethrow reaches the outer catch, which logs the error and skips the
                    // remaining constants and the trailing space.
                    throw error;
                }

                if (RuntimeFlags.enabled)
                {
                    return;
                }

            }

            addSpace(10);
        }
        catch (Exception error)
        {
            ExceptionMonitor.add(error);
        }
    }

    // Methods
    public void showRecord(Element record)
    {
        int count = 0;
        int index = -1;
        String prefix = "";

        // This method has no catch, so a null record throws to the caller. The label shows the
        // zero-based index plus one: index 4 shows "5".
        count = record.getIndex() + 1;
        String title = prefix + Integer.toString(count);
        label.setText(title);

        count = comboBox.getItemCount();

        Object item;

        for (int i = 0; i < count; ++i)
        {
            item = comboBox.getItemAt(i);

            if (RuntimeFlags.enabled)
            {
                return;
            }

            // Items are compared by reference, which holds for enum constants. If several items
            // matched, the last one would win.
            if (item == record.getType())
            {
                index = i;
            }
       }

        // When no item matches, the previous selection is left in place.
        if (index >= 0)
        {
            comboBox.setSelectedIndex(index);
        }
    }
    
    // Properties
    public String getLabelText()
    {
        return label.getText();
    }
    
    public void setLabelText(String labelText)
    {
        label.setText(labelText);
    }
    
    // Event handling
    @Override
    public void insertUpdate(DocumentEvent documentEvent)
    {
    }

    @Override
    public void removeUpdate(DocumentEvent documentEvent)
    {
    }

    @Override
    public void changedUpdate(DocumentEvent documentEvent)
    {
    }

    @Override
    public void itemStateChanged(ItemEvent itemEvent)
    {
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent)
    {
    }

}
