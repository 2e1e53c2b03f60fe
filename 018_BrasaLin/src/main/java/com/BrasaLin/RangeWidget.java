/*
 * Builds a titled grid panel with an enable checkbox and two text fields for a lower and an upper
 * bound, and reports edits to subscribers through changeListener. The three controls are
 * registered with parameterBinder under string-table keys, so loadParameters fills them from a
 * ParameterTree subtree and reset clears them through that same binder. setRange writes both
 * bounds and ticks the checkbox while suppressEvents is raised, and setRangeSilently writes only
 * the text. The getters read the controls each time they are called, so no separate copy of the
 * range is kept.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Tools.Tools_Widget;

public class RangeWidget extends com.SoldeBex.Windows.Shared.GridLayoutWidget implements java.awt.event.ActionListener
{
    public GenericObjectListener getChangeListener()
    {
        return this.changeListener;
    }

    /**
     * Subscribers reached through getChangeListener receive this widget as the source of each
     * broadcast made in actionPerformed.
     */
    protected GenericObjectListener changeListener = new GenericObjectListener();
    protected javax.swing.JCheckBox enabledCheck;
    protected javax.swing.JTextField minField = new javax.swing.JTextField("");
    protected javax.swing.JTextField maxField = new javax.swing.JTextField(strings[3]);
    protected ParameterBinder parameterBinder = new ParameterBinder();
    /**
     * Raised by setRange while it rewrites the controls; actionPerformed checks it to skip
     * broadcasting during that window.
     */
    protected boolean suppressEvents = false;

    private static final String[] strings;

    static
    {
        // Each entry is run through decode once, at class load, and the resulting table supplies
        // labels, binder keys and field texts.
        String[] encoded = { "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            strings[index] = decode(encoded[index]);
        }
    }

    // XOR-unmasks one entry of the string table.
    private static String decode(String encoded)
    {
        // Each character is XORed with one of five keys chosen by its position modulo 5, so the
        // keys repeat every five characters and a second pass restores the input.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal decoded entries share one String instance.
        return new String(chars).intern();
    }

    public RangeWidget(String title, String enabledText)
    {
        super(0, title);

        try
        {
            int row = 0;

            this.enabledCheck = new javax.swing.JCheckBox(enabledText);
            this.enabledCheck.setSelected(false);

            // Clicking the checkbox or pressing Enter in either field reaches actionPerformed,
            // which then broadcasts the change.
            this.enabledCheck.addActionListener(this);
            this.minField.addActionListener(this);
            this.maxField.addActionListener(this);

            // The checkbox takes the first row; each later row puts a label in column 0 and its
            // field in column 1, with row counted up after each.
            this.addComponent(this.enabledCheck, row, 0, 1.0, 2.0, 1, 2);
            row += 1;

            this.addComponent(new javax.swing.JLabel(strings[0]), row, 0, 1.0, 0.0);
            this.addComponent(this.minField, row, 1, 1.0, 10.0);
            row += 1;
            this.addComponent(new javax.swing.JLabel(strings[5]), row, 0, 1.0, 0.0);
            this.addComponent(this.maxField, row, 1, 1.0, 10.0);
            row += 1;

            // Binding all three controls here lets loadParameters and reset act on them together;
            // the min and max fields reuse their label keys as binder keys.
            this.parameterBinder.bind(strings[2], this.enabledCheck, false);
            this.parameterBinder.bind(strings[0], this.minField, strings[4]);
            this.parameterBinder.bind(strings[5], this.maxField, strings[1]);
        }
        catch (Exception e)
        {
            // A failure while building is logged, and the widget keeps whatever controls were
            // already added.
            ExceptionMonitor.add(e);
        }
    }

    public void loadParameters(ParameterTree tree, String key)
    {
        try
        {
            // Only the subtree stored under key is handed to the binder, which updates the bound
            // controls from it.
            this.parameterBinder.load(tree.ParameterTree_get(key));
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public void reset()
    {
        try
        {
            this.parameterBinder.clear();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public void setRange(double minValue, double maxValue)
    {
        try
        {
            this.suppressEvents = true;

            // Both bounds are formatted with their span as the second argument, e.g. 10 and 25
            // pass 15 for each.
            this.minField.setText(Tools_Strings.doubleToString(minValue, Math.abs(maxValue - minValue), true));
            this.maxField.setText(Tools_Strings.doubleToString(maxValue, Math.abs(maxValue - minValue), true));

            this.enabledCheck.setSelected(true);

            this.suppressEvents = false;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }

        // Cleared again after the catch so an exception inside the try block cannot leave events
        // suppressed.
        this.suppressEvents = false;
    }

    public void setRangeSilently(double minValue, double maxValue)
    {
        try
        {
            // Same formatting as setRange, but the checkbox and suppressEvents are left untouched.
            this.minField.setText(Tools_Strings.doubleToString(minValue, Math.abs(maxValue - minValue), true));
            this.maxField.setText(Tools_Strings.doubleToString(maxValue, Math.abs(maxValue - minValue), true));
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public double getMinValue()
    {
        // The text is parsed on every call, with 0.0, -1.0E20 and 1.0E20 as the further arguments
        // to extractDouble.
        return Tools_Widget.extractDouble(this.minField, 0.0, -1.0E20, 1.0E20);
    }

    public double getMaxValue()
    {
        return Tools_Widget.extractDouble(this.maxField, 0.0, -1.0E20, 1.0E20);
    }

    public boolean isRangeEnabled()
    {
        return this.enabledCheck.isSelected();
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent actionEvent)
    {
        try
        {
            // The suppression check applies only when ChartModel.mode is false; otherwise every
            // event is broadcast.
            if (!ChartModel.mode)
            {
                if (this.suppressEvents) return;
            }
            this.changeListener.broadcast(this, null);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
}
