/*
 * Grid panel that edits an optional numeric range: a check box on the first row spanning both
 * columns, then labeled minimum and maximum text fields. The three controls are registered with a
 * ParameterBinder under label keys, so loadParameter fills them from a named sub-tree and commit
 * writes them back through the binder. setRange fills both fields and ticks the box under the
 * updating flag. Any action on a control is forwarded to listeners as a broadcast from this
 * widget.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class RangeInputWidget extends GridLayoutWidget implements ActionListener
{
    protected GenericObjectListener listener = new GenericObjectListener();
    public GenericObjectListener getListener() { return listener; }
    protected JCheckBox checkBox;
    protected JTextField minField = new JTextField("");
    protected JTextField maxField = new JTextField(labels[1]);
    protected ParameterBinder binder = new ParameterBinder();
    protected boolean updating = false;
    
    public RangeInputWidget(String title, String checkboxText)
    {
        super(0, title);
        String[] text = labels; String minText = text[3];
        JLabel label;
        int row = 0;
        
        try
        {
            this.checkBox = new JCheckBox(checkboxText);
            this.checkBox.setSelected(false);
            this.checkBox.addActionListener(this);
            this.minField.addActionListener(this);
            this.maxField.addActionListener(this);
            
            this.addComponent(this.checkBox, row, 0, 1.0D, 2.0D, 1, 2); ++row;
            this.addComponent(label = new JLabel(minText), row, 0, 1.0D, 0D);
            this.addComponent(this.minField, row, 1, 1.0D, 10.0D); ++row;
            this.addComponent(label = new JLabel(labels[0]), row, 0, 1.0D, 0D);
            this.addComponent(this.maxField, row, 1, 1.0D, 10.0D); ++row;
            
            this.binder.register(labels[5], this.checkBox, false);
            this.binder.register(minText, this.minField, labels[4]);
            this.binder.register(labels[0], this.maxField, labels[2]);
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
    }
    
    public void loadParameter(ParameterTree tree, String name)
    {
        try
        {
            // Only the child tree looked up by name is handed to the binder, so the controls take
            // their values from that child rather than from tree itself.
            ParameterTree subTree = tree.ParameterTree_get(name);
            this.binder.load(subTree);
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
    }
    
    public void commit()
    {
        try
        {
            this.binder.save();
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
    }
    
    public void setRange(double min, double max)
    {
        try
        {
            // updating stays true while the fields and the box are set, so actionPerformed
            // suppresses the broadcast during this call when Canvas.flowState is 0.
            this.updating = true;
            // Both values are formatted with the span |max - min| as the second argument, so min
            // 2.5 and max 7 pass a span of 4.5 for each field and the two are formatted against
            // the same span.
            this.minField.setText(Tools_Strings.doubleToString(min, Math.abs(max - min), true));
            this.maxField.setText(Tools_Strings.doubleToString(max, Math.abs(max - min), true));
            this.checkBox.setSelected(true);
            this.updating = false;
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
        // Cleared again after the catch, so a failure while setting text cannot leave updating
        // stuck at true and silence later broadcasts.
        this.updating = false;
    }

    public void setRangeText(double min, double max)
    {
        try
        {
            // Unlike setRange, this leaves the check box and the updating flag untouched.
            this.minField.setText(Tools_Strings.doubleToString(min, Math.abs(max - min), true));
            this.maxField.setText(Tools_Strings.doubleToString(max, Math.abs(max - min), true));
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
    }
    
    /**
     * Both getters read the current field text on each call, so they reflect typed values even
     * before commit.
     */
    public double getMin() { return Tools_Widget.extractDouble(this.minField, 0.0D, -1e20D, 1e20D); }
    public double getMax() { return Tools_Widget.extractDouble(this.maxField, 0.0D, -1e20D, 1e20D); }
    public boolean isChecked() { return this.checkBox.isSelected(); }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // The updating guard applies only while Canvas.flowState is 0. In any other state
            // every action is broadcast, including those raised during setRange.
            if(Canvas.flowState == 0)
            {
                if(RangeInputWidget.this.updating) return;
            }
            RangeInputWidget.this.listener.broadcast(this, null);
        }
        catch(Exception E) { ExceptionMonitor.add(E); }
    }
    
    private static final String[] labels;
    // Decodes the XOR-masked label table.
    static
    {
        String[] encoded = new String[] {
            "",
            "",
            "",
            "",
            "",
            "",
        };
        String[] decoded = new String[encoded.length];
        for(int i = 0; i < decoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for(int j = 0; j < chars.length; j++)
            {
                switch (j % 5)
                {
                    case 0: chars[j] ^= 49; break;
                    case 1: chars[j] ^= 41; break;
                    case 2: chars[j] ^= 41; break;
                    case 3: chars[j] ^= 99; break;
                    default: chars[j] ^= 36; break;
                }
            }
            decoded[i] = new String(chars).intern();
        }
        labels = decoded;
    }
}
