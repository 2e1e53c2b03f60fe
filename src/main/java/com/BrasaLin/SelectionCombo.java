/*
 * Combo box listing each DisplayUnit name that keeps its selection and the application's display
 * unit in step. A user choice goes through itemStateChanged to AppContext2.setDisplayUnit, while a
 * unit-listener callback reselects the current unit when syncUnits is set and passes the change on
 * to this box's own listeners. The editable flag is true while code changes the selection, so
 * those item events do not call back into setDisplayUnit.
 */
package com.BrasaLin;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Combo box used to change the current mode.
 */

public class SelectionCombo extends JComboBox<String> implements ItemListener, GenericObjectListener.Listener {
    /** Set while the selection is changed by code, so item events are ignored */
    public boolean editable = true;

    protected GenericObjectListener model = new GenericObjectListener();

    public GenericObjectListener getListeners() {
        return model;
    }

    /**
     * Create the control with all the mode types in the combo box.
     */
    public SelectionCombo() {
        super();
        // If this is nonzero, the loop stops after the first item and the constructor returns
        // early, leaving editable true, so later item events are ignored.
        boolean halted = (ExceptionMonitor.a != 0);
        try {
            setEditable(false);
            for (DisplayUnit m : DisplayUnit.values()) {
                addItem(m.name());
                if (halted)
                    return;
            }

            setSelectedItem(AppContext2.getInstance().getDisplayUnit().name());

            addItemListener(this);

            AppContext2.getInstance().getUnitListeners().addListener(this);

            editable = false;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Respond when an application event occurs
     */
    public void handleGenericObjectListener(Object nameValue, Object target) {
        try {
            if ((ExceptionMonitor.a != 0))
                return;
            if (AppContext2.getInstance().syncUnits) {
                editable = true;
                setSelectedItem(AppContext2.getInstance().getDisplayUnit().name());
                // Tells listeners added through getListeners that the selection changed.
                model.broadcast(this, null);
                editable = false;
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        try {
            if (editable)
                return;
            DisplayUnit[] options = DisplayUnit.values();
            int selectedMode = getSelectedIndex();
            // Items were added in DisplayUnit.values() order, so the combo index maps straight to
            // the enum constant; with no selection the index is -1 and the exception is logged.
            AppContext2.getInstance().setDisplayUnit(options[selectedMode]);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
