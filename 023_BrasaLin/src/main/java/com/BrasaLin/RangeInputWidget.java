/*
 * Grid panel for entering an optional numeric range: a checkbox on the first row enables it, and
 * two text fields below hold the lower and upper bounds. A ComboOwner binds the three controls, so
 * loadParameters fills them from a ParameterTree and resetBindings restores them. Listeners
 * obtained through getChangeListener are notified by actionPerformed when the checkbox or a field
 * fires an action, unless suppressEvents is set. setRange writes both bounds and ticks the
 * checkbox, while setRangeText changes only the texts.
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

public class RangeInputWidget
    extends GridLayoutWidget
    implements ActionListener {

    /**
     * Broadcasts with this widget as the source; callers subscribe through getChangeListener.
     */
    protected GenericObjectListener changeListener = new GenericObjectListener();

    protected JCheckBox enabledCheckbox;
    protected JTextField lowerBoundField;
    protected JTextField upperBoundField;
    protected ComboOwner parameterBinder;
    /**
     * Raised by setRange while it rewrites the controls and checked in actionPerformed before
     * broadcasting.
     */
    protected boolean suppressEvents;

    private static final String[] labels = new String[]{
        "",
        "",
        "",
        "",
        "",
        ""
    };

    public GenericObjectListener getChangeListener() {
        return this.changeListener;
    }

    public RangeInputWidget(String as_title, String as_enableLabel) {
        super(0, as_title);
        this.lowerBoundField = new JTextField("");
        this.upperBoundField = new JTextField(labels[5]);
        this.parameterBinder = new ComboOwner();
        this.suppressEvents = false;

        try {
            this.enabledCheckbox = new JCheckBox(as_enableLabel);
            this.enabledCheckbox.setSelected(false);
            this.enabledCheckbox.addActionListener(this);
            this.lowerBoundField.addActionListener(this);
            this.upperBoundField.addActionListener(this);

            int row = 0;

            // The checkbox goes in row 0, then each bound gets its own row with a label in column
            // 0 and its field in column 1.
            addComponent(this.enabledCheckbox, row, 0, 1.0, 2.0, 1, 2);
            row++;

            addComponent(new JLabel(labels[4]), row, 0, 1.0, 0.0);
            addComponent(this.lowerBoundField, row, 1, 1.0, 10.0);
            row++;

            addComponent(new JLabel(labels[3]), row, 0, 1.0, 0.0);
            addComponent(this.upperBoundField, row, 1, 1.0, 10.0);
            row++;

            // Bindings are registered only after the controls exist, so later load and reset calls
            // act on these three widgets.
            this.parameterBinder.bindCheckBox(labels[1], this.enabledCheckbox, false);
            this.parameterBinder.bindTextField(labels[4], this.lowerBoundField, labels[2]);
            this.parameterBinder.bindTextField(labels[3], this.upperBoundField, labels[0]);
        }
        catch (Exception _e) {
            ExceptionMonitor.add(_e);
        }
    }

    public void loadParameters(ParameterTree ap_params, String as_prefix) {
        try {
            // Only the subtree found under as_prefix is handed to the binder.
            this.parameterBinder.load(ap_params.ParameterTree_get(as_prefix));
        }
        catch (Exception _e) {
            ExceptionMonitor.add(_e);
        }
    }

    public void resetBindings() {
        try {
            this.parameterBinder.reset();
        }
        catch (Exception _e) {
            ExceptionMonitor.add(_e);
        }
    }

    public void setRange(double ad_lower, double ad_upper) {
        try {
            this.suppressEvents = true;
            // Both texts are formatted against the same span |upper - lower|; bounds 0 and 0.5
            // give a span of 0.5 for each call.
            this.lowerBoundField.setText(Tools_Strings.doubleToString(ad_lower, Math.abs(ad_upper - ad_lower), true));
            this.upperBoundField.setText(Tools_Strings.doubleToString(ad_upper, Math.abs(ad_upper - ad_lower), true));
            // Unlike setRangeText, this also marks the range as enabled.
            this.enabledCheckbox.setSelected(true);
            this.suppressEvents = false;
        }
        catch (Exception _e) {
            ExceptionMonitor.add(_e);
        }
        // Repeated after the try block so an exception inside it still leaves suppressEvents
        // false.
        this.suppressEvents = false;
    }

    public void setRangeText(double ad_lower, double ad_upper) {
        try {
            this.lowerBoundField.setText(Tools_Strings.doubleToString(ad_lower, Math.abs(ad_upper - ad_lower), true));
            this.upperBoundField.setText(Tools_Strings.doubleToString(ad_upper, Math.abs(ad_upper - ad_lower), true));
        }
        catch (Exception _e) {
            ExceptionMonitor.add(_e);
        }
    }

    public double getMinValue() {
        // The arguments 0.0, -1.0E20 and 1.0E20 go to Tools_Widget.extractDouble; getMaxValue uses
        // the same ones, so both bounds are parsed alike.
        return Tools_Widget.extractDouble(this.lowerBoundField, 0.0, -1.0E20, 1.0E20);
    }

    public double getMaxValue() {
        return Tools_Widget.extractDouble(this.upperBoundField, 0.0, -1.0E20, 1.0E20);
    }

    public boolean isEnabledChecked() {
        return this.enabledCheckbox.isSelected();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if ((Bounds.flowFlag == 0) && suppressEvents) return;
            // No payload is sent, so a listener must query getMinValue, getMaxValue and
            // isEnabledChecked for the values.
            this.changeListener.broadcast(this, null);
        }
        catch (Exception _e) {
            ExceptionMonitor.add(_e);
        }
    }
}
