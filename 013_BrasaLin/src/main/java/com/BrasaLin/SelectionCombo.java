package com.BrasaLin;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

import com.ChangeBinder;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.EventHandler;

/**
 * Combo box used to change the current mode.
 */

public class SelectionCombo extends JComboBox<String> implements ItemListener, EventHandler {
    /** Set while the selection is changed by code, so item events are ignored */
    public boolean editable = true;

    protected ChangeBinder model = new ChangeBinder();

    public ChangeBinder getModel() {
        return model;
    }

    /**
     * Create the control with all the mode types in the combo box.
     */
    public SelectionCombo() {
        super();
        boolean halted = Config.halted;
        try {
            setEditable(false);
            for (ModeOption m : ModeOption.values()) {
                addItem(m.name());
                if (halted)
                    return;
            }

            setSelectedItem(Workspace.getInstance().getMode().name());

            addItemListener(this);

            Workspace.getInstance().getEvents().addHandler(this);

            editable = false;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Respond when an application event occurs
     */
    public void onSettingsChanged(Object nameValue, Object target) {
        try {
            if (Config.halted)
                return;
            if (Workspace.getInstance().modeChanged) {
                editable = true;
                setSelectedItem(Workspace.getInstance().getMode().name());
                model.notifyHandlers(this, null);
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
            ModeOption[] options = ModeOption.values();
            int selectedMode = getSelectedIndex();
            Workspace.getInstance().setMode(options[selectedMode]);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
