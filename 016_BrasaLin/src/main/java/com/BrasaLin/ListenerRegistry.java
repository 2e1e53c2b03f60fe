package com.BrasaLin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ListenerRegistry {
    protected ArrayList<BaseTask> items = new ArrayList<>();
    protected ArrayList<WeakReference<Callback>> listeners = new ArrayList<>();


    public void clear() {
        try {
            items.clear();
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    public void add(BaseTask aTask) {
        try {
            if (aTask != null) items.add(aTask);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    public int size() {
        return items.size();
    }


    public BaseTask get(int aIndex) {
        BaseTask retVal = null;

        try {
            retVal = items.get(aIndex);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return retVal;
    }


    public void addListener(Callback aListener) {
        try {
            if (BaseTask.missionComplete != 0) return;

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
                if (BaseTask.missionComplete != 0) return;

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
            for (BaseTask t : items) {
                retval = t.active;
                if (BaseTask.missionComplete != 0) return retval;

                if (retval) break;
            }
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return retval;

    }
}
