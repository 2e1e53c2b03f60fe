/*
 * Keeps an ordered list of ProcessTask items and a list of weakly held Callback listeners. Items
 * are added (nulls ignored), read by index and cleared. notifyListeners passes the registry itself
 * to each listener that can still be reached, and hasActiveItem reports whether any item's active
 * flag is set. Every method except size catches any exception, hands it to ExceptionMonitor and
 * returns a neutral value instead of throwing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EventRegistry {
    protected ArrayList<ProcessTask> items;
    /**
     * Listeners are held through WeakReference, so registering does not keep a Callback alive.
     * Entries whose referent was collected stay in the list until clearListeners.
     */
    protected ArrayList<WeakReference<Callback>> listeners;
    
    public EventRegistry() {
        super();
        this.items = new ArrayList<>();
        this.listeners = new ArrayList<>();
    }
    
    public void clear() {
        try {
            this.items.clear();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    public void add(final ProcessTask processTask) {
        try {
            if (processTask != null) {
                this.items.add(processTask);
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public int size() {
        return this.items.size();
    }

    /**
     * Returns null instead of throwing when the index is out of range, after the exception is
     * logged.
     */
    public ProcessTask get2(final int index) {
        try {
            return this.items.get(index);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return null;
        }
    }

    /**
     * Registration is skipped while ProcessTask.suspended is set. A callback added twice is stored
     * twice and so is notified twice.
     */
    public void addListener(final Callback callback) {
        try {
            if (ProcessTask.suspended) {
                return;
            }
            if (callback != null) {
                this.listeners.add(new WeakReference<Callback>(callback));
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    public void clearListeners() {
        try {
            this.listeners.clear();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * The suspended flag is read once, before the loop; when it is set, the loop stops at the
     * first listener without calling anything. An exception from one handler ends the loop, so the
     * listeners after it get no call this time.
     */
    public void notifyListeners() {
        final boolean u = ProcessTask.suspended;
        try {
            for (final WeakReference<Callback> weakReference : this.listeners) {
                if (u) {
                    break;
                }
                final Callback callback = weakReference.get();
                Callback callback2;
                if (!u) {
                    callback2 = callback;
                    // listeners that were garbage collected are skipped
                    if (callback == null) {
                        continue;
                    }
                }
                else {
                    callback2 = callback;
                }
                callback2.handle(this);
                if (u) {
                    break;
                }
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Scans items in order and returns true at the first active one. With suspended set, it
     * returns the first item's active flag instead. An empty list gives false.
     */
    public boolean hasActiveItem() {
        final boolean u = ProcessTask.suspended;
        try {
            for (final ProcessTask processTask : this.items) {
                if (u) {
                    return processTask.active;
                }
                if (processTask.active) {
                    return true;
                }
                if (u) {
                    break;
                }
            }
            return false;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return false;
        }
    }
}
