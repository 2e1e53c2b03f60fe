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
public class ParameterEditorPanel extends SettingsRowPanel implements ActionListener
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
            this.modeKey = modeKey;
            this.firstValueKey = firstValueKey;
            this.secondValueKey = secondValueKey;
            this.enabledKey = enabledKey;

            modeGroup.add(valueModeButton);
            modeGroup.add(rangeModeButton);

            addRow(rowIndex++, new JLabel(strings[5]), firstValueField);
            addRow(rowIndex++, new JLabel(strings[3]), secondValueField);
            addRow(rowIndex++, valueModeButton, rangeModeButton);
            addRow(rowIndex++, enabledCheckBox, new JLabel(" "));

            boolean enabled = settings.getBoolean(this.enabledKey, false);
            enabledCheckBox.setSelected(enabled);
            boolean valueMode = settings.getBoolean(this.modeKey, true);

            if (valueMode)
            {
                valueModeButton.setSelected(true);
                int a = settings.getInt(this.firstValueKey, 0);
                int b = settings.getInt(this.secondValueKey, 0);

                firstValueField.setText(Integer.toString(a));
                secondValueField.setText(Integer.toString(b));
            }
            else
            {
                rangeModeButton.setSelected(true);
                double a = settings.getDouble(this.firstValueKey, 0.0);
                double b = settings.getDouble(this.secondValueKey, 0.0);

                firstValueField.setText(Double.toString(a));
                secondValueField.setText(Double.toString(b));
            }

            firstValueField.addActionListener(this);
            secondValueField.addActionListener(this);
            enabledCheckBox.addActionListener(this);
            valueModeButton.addActionListener(this);
            rangeModeButton.addActionListener(this);

        }
        catch (Exception e)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }


    // Deselects every record whose value in the configured column lies outside the configured range.
    public void applyFilter(Ensemble recordList)
    {
        try
        {
            if(recordList == null)
            {
                return;
            }

            boolean enabled = settings.getBoolean(enabledKey, false);

            if(!enabled)
            {
                return;
            }

            String kind = settings.getString(kindKey, strings[0]);
            String code = settings.getString(codeKey, strings[0]);

            boolean exists = recordList.getColumns().contains(kind, code);

            if(!exists)
            {
                return;
            }

            int index = recordList.getColumns().indexOf(kind, code);
            boolean valueMode = settings.getBoolean(modeKey, true);

            if(valueMode)
            {
                int min = settings.getInt(firstValueKey, 0);
                int max = settings.getInt(secondValueKey, 0);

                for (int i = 0; i < recordList.traceCount(); ++i)
                {
                    EnsembleTrace currentRecord = recordList.get(i);
                    int value = currentRecord.getValues().getInt(index);
                    boolean selected = (value >= min && value <= max);
                    currentRecord.selected = currentRecord.selected && selected;
                }
            }
            else
            {
                double min = settings.getDouble(firstValueKey, 0.0);
                double max = settings.getDouble(secondValueKey, 0.0);

                for (int i = 0; i < recordList.traceCount(); ++i)
                {
                    EnsembleTrace currentRecord = recordList.get(i);
                    double value = currentRecord.getValues().getDouble(index);
                    boolean selected = (value >= min && value <= max);
                    currentRecord.selected = currentRecord.selected && selected;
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
            boolean valueMode = valueModeButton.isSelected();
            settings.setBoolean(modeKey, valueMode);
            boolean enabled = enabledCheckBox.isSelected();
            settings.setBoolean(enabledKey, enabled);

            if (valueMode)
            {
                int min = com.NumberParser.parseInt(firstValueField, 0, -1000000000, 1000000000);
                int max = com.NumberParser.parseInt(secondValueField, 0, -1000000000, 1000000000);
                settings.setInt(firstValueKey, min);
                settings.setInt(secondValueKey, max);
            }
            else
            {
                double min = com.NumberParser.parseDouble(firstValueField, 0.0, -1.0e30, 1.0e30);
                double max = com.NumberParser.parseDouble(secondValueField, 0.0, -1.0e30, 1.0e30);
                settings.setDouble(firstValueKey, min);
                settings.setDouble(secondValueKey, max);
            }

            changeListener.refresh(this, null);

        }
        catch (Exception e)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }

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
