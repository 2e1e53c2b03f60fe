/*
 * Keeps an ordered list of WorkerTask items and a separate list of weakly held Callback listeners.
 * Because listeners are held through WeakReference, registering one does not keep it alive;
 * notifyListeners calls each one that is still reachable and passes this registry. hasActive
 * reports whether any task has ownsResources set. clear empties only the tasks and clearListeners
 * only the listeners.
 */
package com.BrasaLin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ListenerRegistry {
    protected ArrayList<WorkerTask> items = new ArrayList<>();
    protected ArrayList<WeakReference<Callback>> listeners = new ArrayList<>();


    public void clear() {
        try {
            items.clear();
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    public void add(WorkerTask aTask) {
        try {
            // Null tasks are skipped, so get returns null only for a bad index.
            if (aTask != null) items.add(aTask);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    public int size() {
        return items.size();
    }


    public WorkerTask get(int aIndex) {
        WorkerTask retVal = null;

        try {
            // An out-of-range index is reported to ExceptionMonitor and null is returned instead
            // of throwing.
            retVal = items.get(aIndex);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return retVal;
    }


    public void addListener(Callback aListener) {
        try {
            // While WorkerTask.flowMode is nonzero, registrations are ignored.
            if (WorkerTask.flowMode != 0) return;

            // There is no duplicate check, so a listener added twice is called twice per
            // notification.
            if (aListener != null) listeners.add(new WeakReference<>(aListener));
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    public void clearListeners() {
        try {
            listeners.clear();
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    public void notifyListeners() {
        try {
            // Walk the list of weak references for the listeners
            for (WeakReference<Callback> t_CallbackRef : listeners) {

                // Get the actual callback
                Callback t_Callback = t_CallbackRef.get();
                // A nonzero flowMode ends notification before this listener is called.
                if (WorkerTask.flowMode != 0) return;

                // If the callback is defined, then call it
                if (t_Callback != null) t_Callback.accept(this);
            }
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    public boolean hasActive() {
        boolean retval = false;

        try {
            for (WorkerTask t : items) {
                // retval takes each task's flag in turn until one is true; with no tasks it stays
                // false.
                retval = t.ownsResources;
                // A nonzero flowMode returns the first task's flag without checking the rest.
                if (WorkerTask.flowMode != 0) return retval;

                if (retval) break;
            }
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return retval;

    }
}
