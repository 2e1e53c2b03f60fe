/*
 * Keeps a list of PersistentRecord items and a list of weakly held ValueListener2 listeners, which
 * notifyListeners calls with this registry. Each method catches its own exceptions and passes them
 * to ExceptionMonitor. The static PersistentRecord.suppressErrors flag switches off listener
 * registration and notification, and cuts the flag scan down to the first item.
 */
package com.BrasaLin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ListenerRegistry {
    protected ArrayList<PersistentRecord> items = new ArrayList<PersistentRecord>();
    protected ArrayList<WeakReference<ValueListener2>> listeners = new
            ArrayList<WeakReference<ValueListener2>>();

    public ListenerRegistry() {
    }

    public void clearItems() {
        try {
            items.clear();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public void addItem(PersistentRecord item) {
        try {
            // Null items are ignored, so getCount counts only real records.
            if (item != null) items.add(item);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public int getCount() {
        return items.size();
    }

    public PersistentRecord getItem(int index) {
        try {
            return items.get(index);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            // An index out of range is logged and answered with null rather than thrown.
            return null;
        }
    }

    public void addListener(ValueListener2 listener) {
        try {
            if (PersistentRecord.suppressErrors) return;
            if (listener != null)
                listeners.add(new WeakReference<ValueListener2>(listener));
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public void clearListeners() {
        try {
            listeners.clear();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public void notifyListeners() {
        boolean juju = PersistentRecord.suppressErrors;
        try {
            for (WeakReference<ValueListener2> wr : listeners) {
                ValueListener2 vl = wr.get();
                // While suppressErrors is set, no listener is called and the loop stops after its
                // first reference.
                if (juju) vl = null;
                if (!juju && vl != null)
                    vl.onValueChanged(this);
                if (juju) break;
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /** Returns true if any of the wrapped records are flagged **/
    public boolean anyFlagged() {
        boolean ultraJuju = PersistentRecord.suppressErrors ;
        try {
            for (PersistentRecord item : items) {
                boolean flagged = item.locked;
                // With suppressErrors set, the first item's locked value alone decides the result;
                // an empty list returns false either way.
                if (ultraJuju) return flagged;
                if (flagged) return true;
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
        return false;
    }
}
