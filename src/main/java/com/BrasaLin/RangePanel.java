/*
 * Grid widget with a check box plus min and max text fields for entering a numeric range. Actions
 * on these controls broadcast the panel through its GenericObjectListener, except while setValues
 * is writing the fields itself. A ConfigSection binds the same controls to named parameters, so
 * their state can be loaded from a ParameterTree or reset.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class RangePanel extends GridLayoutWidget implements ActionListener {

    /**
     * True only while setValues fills the fields, so actionPerformed can ignore events the panel
     * causes itself.
     */
    protected boolean updating;
    protected GenericObjectListener model;
    protected JCheckBox checkBox;
    protected JTextField minField;
    protected JTextField maxField;
    protected ConfigSection inputs;

    public GenericObjectListener getModel() {
        return model;
    }

    public RangePanel(String title, String buttonText) {

        super(0, title);

        this.model = new GenericObjectListener();
        this.minField = new JTextField("");
        this.maxField = new JTextField(strings[2]);
        this.inputs = new ConfigSection();
        this.updating = false;

        try {
            int row = 0;

            this.checkBox = new JCheckBox(buttonText);
            this.checkBox.setSelected(false);
            this.checkBox.addActionListener(this);

            this.minField.addActionListener(this);
            this.maxField.addActionListener(this);

            // Rows count from 0: the check box comes first, then the min row and the max row, each
            // with a label in column 0 and a field in column 1.
            this.addComponent(this.checkBox, row, 0, 1.0, 2.0, 1, 2);
            row++;
            this.addComponent(new JLabel(strings[0]), row, 0, 1.0, 0.0);
            this.addComponent(this.minField, row, 1, 1.0, 10.0);
            row++;
            this.addComponent(new JLabel(strings[4]), row, 0, 1.0, 0.0);
            this.addComponent(this.maxField, row, 1, 1.0, 10.0);
            row++;

            // Each control is registered under a name, with the check box defaulting to unchecked
            // and each field given its own default text.
            this.inputs.bindCheckBox(strings[5], this.checkBox, false);
            this.inputs.bindTextField(strings[0], this.minField, strings[3]);
            this.inputs.bindTextField(strings[4], this.maxField, strings[1]);

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

    }

    public void addRow(ParameterTree rowPanel, String label) {

        try {

            // Finds the node stored under the given label and loads the bound controls from it.
            // Any failure is logged, not thrown.
            this.inputs.load(rowPanel.ParameterTree_get(label));

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    public void refreshInputs() {

        try {
            // Hands off to the bindings' reset and logs any failure.
            this.inputs.reset();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    public void setValues(double min, double max) {

        try {

            this.updating = true;
            // Both values are formatted with the span |max - min| as the second argument, so they
            // share one span, for example 2.5 for 1.0 and 3.5.
            this.minField.setText(Tools_Strings.doubleToString(min, Math.abs(max - min), true));
            this.maxField.setText(Tools_Strings.doubleToString(max, Math.abs(max - min), true));
            this.checkBox.setSelected(true);
            this.updating = false;

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

        // The flag is cleared again after the try, so an exception during formatting can't leave
        // events suppressed.
        this.updating = false;

    }

    /**
     * Unlike setValues, this neither raises the updating flag nor ticks the check box.
     */
    public void setDisplayValues(double min, double max) {

        try {

            this.minField.setText(Tools_Strings.doubleToString(min, Math.abs(max - min), true));
            this.maxField.setText(Tools_Strings.doubleToString(max, Math.abs(max - min), true));

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    public double getMin() {
        // Passes a default of 0.0 and limits of -1e20 and 1e20 to extractDouble. getMax below uses
        // the same values.
        return Tools_Widget.extractDouble(this.minField, 0.0, -1.0E20, 1.0E20);
    }

    public double getMax() {
        return Tools_Widget.extractDouble(this.maxField, 0.0, -1.0E20, 1.0E20);
    }

    public boolean isChecked() {
        return this.checkBox.isSelected();
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        try {

            // Events are dropped only while updating is set and ExceptionMonitor.a is 0. Every
            // other action, including Enter in either field, is broadcast with this panel as the
            // source and a null payload.
            if (!(ExceptionMonitor.a != 0) && this.updating) {
                return;
            }

            this.model.broadcast(this, null);

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

    }

    private static final String[] strings;

    static {
        // XOR-masked UI texts, decoded once at class load
        String[] encoded = { "", "", "", "", "", "" };
        int[] key = { 63, 70, 76, 89, 21 };
        String[] s = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int l = 0; l < chars.length; l++) {
                chars[l] ^= key[l % 5];
            }
            s[i] = new String(chars).intern();
        }
        strings = s;
    }
}
