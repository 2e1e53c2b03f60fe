/*
 * Form widget with a check box and minimum and maximum text fields laid out on a grid. A
 * CheckBoxGroup ties their values to a parameter subtree, and edits are announced to subscribers
 * of its GenericObjectListener. loadParameters fills the controls from the subtree named by a key,
 * and updateParameters saves them back through the same binder. setRange and setDisplayRange write
 * formatted numbers into the fields, while getMin, getMax and isChecked read the controls back. An
 * action on any of the three controls broadcasts the widget unless a programmatic update is in
 * progress.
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

public class RangeWidget extends GridLayoutWidget implements ActionListener {
    /**
     * Subscribers receive this widget as the source on each broadcast from actionPerformed, with
     * null as the payload.
     */
    protected GenericObjectListener listener = new GenericObjectListener();
    public GenericObjectListener getListener() {
        return listener;
    }


    protected JCheckBox checkBox;
    protected JTextField minField = new JTextField("");
    protected JTextField maxField = new JTextField(strings[2]);
    protected CheckBoxGroup binder = new CheckBoxGroup();
    /**
     * True while setRange writes the controls, so that actionPerformed can tell these writes apart
     * from user edits.
     */
    protected boolean updating = false;

    public RangeWidget(String mmHeaderWord, String label) {
        super(0, mmHeaderWord);

        try {

            checkBox = new JCheckBox(label);
            checkBox.setSelected(false);
            // One handler serves all three controls, so subscribers cannot tell which control
            // fired and must read the values back.
            checkBox.addActionListener(this);
            minField.addActionListener(this);
            maxField.addActionListener(this);

            int row = 0;


            // The check box takes the whole first row across two columns; the label and field
            // pairs follow on rows 1 and 2.
            addComponent(checkBox, row, 0, 1.0, 2.0, 1, 2);
            row++;

            addComponent(new JLabel(strings[0]), row, 0, 1.0, 0.0);
            addComponent(minField, row, 1, 1.0, 10.0);
            row++;

            addComponent(new JLabel(strings[1]), row, 0, 1.0, 0.0);
            addComponent(maxField, row, 1, 1.0, 10.0);
            row++;



            // Each control is bound under its own key with a default: the check box defaults to
            // unchecked and each field to a string-table entry.
            binder.bind(strings[5], checkBox, false);
            binder.bind(strings[0], minField, strings[3]);
            binder.bind(strings[1], maxField, strings[4]);



        }
        catch (Exception localException) {
            ExceptionMonitor.add(localException);
        }
    }

    public void loadParameters(ParameterTree tree, String key) {
        try {
            // Reads from the child subtree stored under key, not from the tree that is passed in.
            binder.load(tree.ParameterTree_get(key));
        }
        catch (Exception localException) {
            ExceptionMonitor.add(localException);
        }
    }

    public void updateParameters() {
        try {
            binder.save();
        }
        catch (Exception localException) {
            ExceptionMonitor.add(localException);
        }
    }

    public void setRange(double min, double max) {
        try {
            // The flag is cleared both at the end of the try and again after the catch, so a
            // failure part way through cannot leave broadcasts suppressed.
            updating = true;

            double range = Math.abs(max - min);
            boolean showSign = true;
            String text = "";
            // The absolute span is passed with each value; for example min -5 and max 5 pass a
            // span of 10, and a sign is always requested.
            text = Tools_Strings.doubleToString(min, range, showSign);
            minField.setText(text);
            text = Tools_Strings.doubleToString(max, range, showSign);
            maxField.setText(text);
            // Ticking the box marks the range as active; this is what setDisplayRange does not do.
            checkBox.setSelected(true);

            updating = false;
        }
        catch (Exception localException) {
            ExceptionMonitor.add(localException);

        }
        updating = false;
    }


    /**
     * Uses the same formatting as setRange but leaves the check box and the updating flag alone,
     * so only the shown numbers change.
     */
    public void setDisplayRange(double min, double max) {
        try
        {
            double range = Math.abs(max - min);
            boolean showSign = true;
            String text = "";
            text = Tools_Strings.doubleToString(min, range, showSign);
            minField.setText(text);
            text = Tools_Strings.doubleToString(max, range, showSign);
            maxField.setText(text);
        }
        catch (Exception localException) {
            ExceptionMonitor.add(localException);
        }
    }

    public double getMin() {
        // The field text goes to Tools_Widget.extractDouble with a default of 0 and bounds of
        // -1e20 and 1e20; getMax uses the same values.
        double max = 1E20;
        double min = -1E20;
        double default_value = 0;
        return Tools_Widget.extractDouble(minField, default_value, min, max);
    }

    public double getMax() {
        double max = 1E20;
        double min = -1E20;
        double default_value = 0;
        return Tools_Widget.extractDouble(maxField, default_value, min, max);
    }

    public boolean isChecked() {
        return checkBox.isSelected();
    }

    public void actionPerformed(ActionEvent e) {
        try {

            // The broadcast is skipped only while updating is set and GlobalFlags.updatesEnabled
            // is false. When updatesEnabled is true, programmatic updates are announced as well.
            if (updating && !(GlobalFlags.updatesEnabled)) {
                return;
            }

            listener.broadcast(this, null);
        }
        catch (Exception localException) {
            ExceptionMonitor.add(localException);
        }
    }



    private static final String[] strings;

    // string table, XOR-decoded at class load
    static {
        String[] encoded = { "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                // The key depends only on the character's position modulo five, so every string
                // restarts at the first of the five keys.
                switch (k % 5) {
                    case 0:
                        key = 92;
                        break;
                    case 1:
                        key = 18;
                        break;
                    case 2:
                        key = 74;
                        break;
                    case 3:
                        key = 84;
                        break;
                    default:
                        key = 58;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }
}
