/*
 * Keeps a combo box of DisplayUnit names in step with the display unit held by AppContext2, in
 * both directions. A user's pick reaches setDisplayUnit through itemStateChanged. A unit change
 * reported by AppContext2 is copied back into the selection, and the updating flag stops that
 * programmatic change from being sent back as a new pick.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;


public class DifficultyComboBox extends JComboBox<String> implements ItemListener,
        GenericObjectListener.Listener {

    /**
     * Starts true, so item events fired while the constructor fills and selects items are ignored;
     * it is cleared only after registration succeeds.
     */
    public boolean updating = true;
    protected GenericObjectListener listeners = new GenericObjectListener();

    public GenericObjectListener getListeners() {
        return listeners;
    }

    public DifficultyComboBox() {
        super();
        boolean bp = (ExceptionMonitor.a != 0);

        try {
            setEditable(false);
            DisplayUnit[] levels = DisplayUnit.values();
            for (DisplayUnit level : levels) {
                // Items follow enum declaration order, which itemStateChanged relies on to map an
                // index back to a DisplayUnit.
                addItem(level.name());
                if (bp) return;
            }
            setSelectedItem(
                (AppContext2.getInstance().getDisplayUnit()).name());
            addItemListener(this);
            AppContext2.getInstance().getUnitListeners().addListener(this);
            updating = false;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void handleGenericObjectListener(Object sender, Object sheet) {
        try {
            if ((ExceptionMonitor.a != 0)) return;
            // Global unit changes are mirrored only while syncUnits is on; otherwise the box keeps
            // its own selection.
            if (AppContext2.getInstance().syncUnits) {
                updating = true;
                setSelectedItem(
                    (AppContext2.getInstance().getDisplayUnit()).name());
                // Own listeners are notified after the selection changes, with null as the
                // payload.
                listeners.broadcast(this, null);
                updating = false;
            }

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        try {
            if (updating) return;
            DisplayUnit[] levels = DisplayUnit.values();
            int idx = getSelectedIndex();
            // Example: the third item gives idx 2 and DisplayUnit.values()[2]. With nothing
            // selected, getSelectedIndex returns -1, which throws and is logged by the catch.
            AppContext2.getInstance().setDisplayUnit(levels[idx]);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
}
