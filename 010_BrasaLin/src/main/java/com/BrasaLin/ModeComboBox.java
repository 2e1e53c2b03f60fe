/*
 * Drop-down that mirrors the session's DisplayMode in both directions. User picks reach
 * Session.setMode through itemStateChanged. Session notifications arrive through
 * handleGenericObjectListener, which moves the selection and rebroadcasts on changes.
 * suppressEvents is raised around every programmatic selection so that a change pushed from the
 * session is not sent back to it.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class ModeComboBox extends JComboBox<String>
    implements ItemListener, GenericObjectListener.Listener
{

    public boolean suppressEvents;
    protected GenericObjectListener changes;

    public GenericObjectListener getChanges()
    {
        return changes;
    }

    public ModeComboBox()
    {
        super();
        boolean b = Config2.bypass;

        suppressEvents = true;
        changes = new GenericObjectListener();
        try {
            setEditable(false);
            // Items are added in enum order, so a list index equals the DisplayMode ordinal, and
            // itemStateChanged relies on that to map the index back to a mode.
            for (DisplayMode mode : DisplayMode.values()) {
                addItem(mode.name());
                if (b) {
                    return;
                }
            }
            // items are the enum names, so select by name
            setSelectedItem(Session.getInstance().
                getMode().name());
            addItemListener(this);
            Session.getInstance().getListeners().add(this);
            suppressEvents = false;
        }
        catch (Exception err) {
            com.SoldeBex.Shared.ExceptionMonitor.add(err);
        }
    }

    @Override
    public void handleGenericObjectListener(Object sender, Object e) {
        boolean b = Config2.bypass;
        try {
            if (b) {
                return;
            }
            if (Session.getInstance().active)
            {
                // Raised before setSelectedItem so that the resulting item event is ignored and
                // does not call setMode on the session a second time.
                suppressEvents = true;
                setSelectedItem(Session.getInstance().
                    getMode().name());
                changes.broadcast(this, null);
                suppressEvents = false;
            }
        } // End onModelChanged
        catch (Exception err) {
            com.SoldeBex.Shared.ExceptionMonitor.add(err);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent arg0) {
        // Item is one of DisplayMode types.
        try {
            if (suppressEvents) {
                return;
            }
            DisplayMode[] modes = DisplayMode.values();
            // Swing fires a deselect and a select event for each change, and both read the current
            // index, so setMode receives the same mode each time. With no selection the index is
            // -1, the array access throws, and the catch reports it.
            int index = getSelectedIndex();
            DisplayMode mode = modes[index];
            Session.getInstance().setMode(mode);
        }
        catch (Exception err) {
            com.SoldeBex.Shared.ExceptionMonitor.add(err);
        }
    }

}
