/*
 * Edits one filter parameter held in a shared ParameterTree: an enable flag, a mode flag choosing
 * integer or decimal values, and a pair of bounds. The constructor loads the stored values into
 * the widgets and registers itself on all five of them. Any widget action copies every widget
 * state back to the tree and broadcasts to the listener. applyFilter later reads only the tree,
 * not the widgets, to deselect traces whose header value in the chosen entry lies outside the
 * inclusive bounds.
 */
package com.BrasaLin;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Ensemble;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Edits a named parameter consisting of enable flag, value mode, and two values.
 */
public class ParameterEditorPanel extends ParameterPanelBase implements ActionListener
{

    public ParameterEditorPanel(
        String title,
        int logLevel,
        ParameterTree store,
        GenericObjectListener.Listener listener,
        String key,
        String section,
        String name,
        String description,
        String modeKey,
        String firstValueKey,
        String secondValueKey,
        String enabledKey)
    {
        super(title, logLevel, store, listener, key, section, name, description);

        try
        {
            // The four keys name entries in the inherited parameters store, and every read and
            // write of the editor's own state goes through them.
            this.modeKey = modeKey;
            this.firstValueKey = firstValueKey;
            this.secondValueKey = secondValueKey;
            this.enabledKey = enabledKey;

            modeGroup.add(valueModeButton);
            modeGroup.add(rangeModeButton);

            // Each call uses and then advances the inherited row counter, placing the two value
            // fields, the mode buttons and the enable box on consecutive rows.
            addSimple(row++, new JLabel(strings[5]), firstValueField);
            addSimple(row++, new JLabel(strings[3]), secondValueField);
            addSimple(row++, valueModeButton, rangeModeButton);
            addSimple(row++, enabledCheckBox, new JLabel(" "));

            boolean enabled = parameters.bool_get(this.enabledKey, false);
            enabledCheckBox.setSelected(enabled);
            boolean valueMode = parameters.bool_get(this.modeKey, true);

            // Integer mode shows the bounds as whole numbers, for example 5, while the other mode
            // shows Double.toString output, for example 5.0.
            if (valueMode)
            {
                valueModeButton.setSelected(true);
                int a = parameters.int_get(this.firstValueKey, 0);
                int b = parameters.int_get(this.secondValueKey, 0);

                firstValueField.setText(Integer.toString(a));
                secondValueField.setText(Integer.toString(b));
            }
            else
            {
                rangeModeButton.setSelected(true);
                double a = parameters.double_get(this.firstValueKey, 0.0);
                double b = parameters.double_get(this.secondValueKey, 0.0);

                firstValueField.setText(Double.toString(a));
                secondValueField.setText(Double.toString(b));
            }

            // The listeners are attached last, once the widgets hold the stored values. From then
            // on, each Enter in a field or each click writes all state back.
            firstValueField.addActionListener(this);
            secondValueField.addActionListener(this);
            enabledCheckBox.addActionListener(this);
            valueModeButton.addActionListener(this);
            rangeModeButton.addActionListener(this);

        }
        catch (Exception e)
        {
            // Any failure is reported and swallowed, which can leave a panel without its later
            // rows or listeners.
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }


    // Deselects every record whose value in the configured column lies outside the configured range.
    public void applyFilter(Ensemble recordList)
    {
        try
        {
            // A null list or a disabled filter leaves every selection flag untouched.
            if(recordList == null)
            {
                return;
            }

            boolean enabled = parameters.bool_get(enabledKey, false);

            if(!enabled)
            {
                return;
            }

            // The header entry is found by group and name keys inherited from the base class, and
            // both keys fall back to the same default string.
            String kind = parameters.string_get(entryGroupKey, strings[0]);
            String code = parameters.string_get(entryNameKey, strings[0]);

            boolean exists = recordList.dictionary().containsEntry(kind, code);

            // If the ensemble's dictionary lacks that entry, nothing is filtered.
            if(!exists)
            {
                return;
            }

            int index = recordList.dictionary().getEntryIndex(kind, code);
            boolean valueMode = parameters.bool_get(modeKey, true);

            // The bounds are read in the type the editor stored them in, and the header values are
            // read as int or double to match.
            if(valueMode)
            {
                int min = parameters.int_get(firstValueKey, 0);
                int max = parameters.int_get(secondValueKey, 0);

                for (int i = 0; i < recordList.traceCount(); ++i)
                {
                    EnsembleTrace currentRecord = recordList.trace(i);
                    int value = currentRecord.header().getInt(index);
                    // The bounds are inclusive: with min 10 and max 20, the values 10 and 20 pass
                    // and 21 fails. If min exceeds max, every trace fails.
                    boolean selected = (value >= min && value <= max);
                    // The AND means this filter can only clear flags and never restore them, so
                    // several filters applied in turn select the intersection.
                    currentRecord.SelectedFlag = currentRecord.SelectedFlag && selected;
                }
            }
            else
            {
                double min = parameters.double_get(firstValueKey, 0.0);
                double max = parameters.double_get(secondValueKey, 0.0);

                for (int i = 0; i < recordList.traceCount(); ++i)
                {
                    EnsembleTrace currentRecord = recordList.trace(i);
                    double value = currentRecord.header().getDouble(index);
                    boolean selected = (value >= min && value <= max);
                    currentRecord.SelectedFlag = currentRecord.SelectedFlag && selected;
                }
            }


        }
        catch (Exception e)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            // Every action, whichever widget fired it, rewrites all four entries from the current
            // widget state.
            boolean valueMode = valueModeButton.isSelected();
            parameters.bool_put(modeKey, valueMode);
            boolean enabled = enabledCheckBox.isSelected();
            parameters.bool_put(enabledKey, enabled);

            if (valueMode)
            {
                // Both fields are parsed with a fallback of 0 and bounds of plus or minus one
                // billion. In the other mode the same keys receive doubles within plus or minus
                // 1e30, so switching mode rewrites both values in the new type.
                int min = com.SoldeBex.Tools.Tools_Widget.extractInteger(firstValueField, 0, -1000000000, 1000000000);
                int max = com.SoldeBex.Tools.Tools_Widget.extractInteger(secondValueField, 0, -1000000000, 1000000000);
                parameters.int_put(firstValueKey, min);
                parameters.int_put(secondValueKey, max);
            }
            else
            {
                double min = com.SoldeBex.Tools.Tools_Widget.extractDouble(firstValueField, 0.0, -1.0e30, 1.0e30);
                double max = com.SoldeBex.Tools.Tools_Widget.extractDouble(secondValueField, 0.0, -1.0e30, 1.0e30);
                parameters.double_put(firstValueKey, min);
                parameters.double_put(secondValueKey, max);
            }

            // The broadcast comes after all the puts, so the listener sees a complete parameter
            // set.
            listener.broadcast(this, null);

        }
        catch (Exception e)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }

    /**
     * Both buttons join modeGroup in the constructor, so selecting one deselects the other.
     */
    protected JRadioButton valueModeButton = new JRadioButton(strings[4]);
    protected JRadioButton rangeModeButton = new JRadioButton(strings[1]);
    protected ButtonGroup modeGroup = new ButtonGroup();
    protected JTextField firstValueField = new JTextField("");
    protected JTextField secondValueField = new JTextField("");
    protected JCheckBox enabledCheckBox = new JCheckBox(strings[2]);
    protected String modeKey;
    protected String firstValueKey;
    protected String secondValueKey;
    protected String enabledKey;

    private static final String[] strings;

    // Decodes the XOR-masked label strings.
    static
    {
        String[] decoded = new String[6];

        for (int index = 0; index < decoded.length; ++index)
        {
            char[] chars = "".toCharArray();

            for (int n = 0; n < chars.length; ++n)
            {
                chars[n] = (char) (chars[n] ^ "eU3zf".charAt(n % 5));
            }

            decoded[index] = new String(chars).intern();
        }

        strings = decoded;
    }
}
