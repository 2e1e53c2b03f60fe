/*
 * Shows a titled row or column of mutually exclusive radio buttons, one per option string, with
 * the first selected at the start. Each click notifies the registered listeners, which can then
 * read the choice through getSelectedIndex.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class RadioChoiceWidget extends LinearLayoutWidget implements ActionListener {
    protected GenericObjectListener listeners = new GenericObjectListener();
    protected ArrayList<JRadioButton> buttons = new ArrayList<JRadioButton>();
    /**
     * Adding every button to one group keeps at most one selected at a time.
     */
    protected ButtonGroup group = new ButtonGroup();

    public GenericObjectListener getListeners() {
        return listeners;
    }

    public RadioChoiceWidget(LinearLayoutWidget.Direction direction, String title, String... options) {
        super(direction, SwingConstants.CENTER, title);
        try {
            for (String opt : options) {
                JRadioButton b = new JRadioButton(opt);
                addComponent(b, 0);
                b.addActionListener(this);
                group.add(b);
                buttons.add(b);
            }
            // With no options this throws an index error, which the catch block logs.
            buttons.get(0).setSelected(true);
        } catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }

    public void select(int index) {
        try {
            // An out-of-range index is logged and leaves the current selection unchanged.
            buttons.get(index).setSelected(true);
        } catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }

    /**
     * Scans in option order and returns the first selected position. It returns 0 when none is
     * selected or an error occurs, so 0 can't tell those cases apart from a real first choice.
     */
    public int getSelectedIndex() {
        try {
            for (int i=0; i<buttons.size(); i++) {
                if (buttons.get(i).isSelected()) {
                    return i;
                }
            }
        } catch (Exception x) {
            ExceptionMonitor.add(x);
        }
        return 0;
    }

    /**
     * Fires for a click on any button and passes only this widget, so listeners must ask it which
     * option is chosen.
     */
    public void actionPerformed(ActionEvent event) {
        try {
            listeners.broadcast(this, null);
        } catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }
}
