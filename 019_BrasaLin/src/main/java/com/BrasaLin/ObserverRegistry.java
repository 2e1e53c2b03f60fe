/*
 * Holds an ordered list of WorkerTask items and a list of weakly held listeners that
 * `notifyListeners` tells about changes. The static `WorkerTask.bypass` flag gates listener
 * registration, stops notification and changes what `hasFlaggedItem` reports. Exceptions are
 * caught and passed to ExceptionMonitor rather than propagated.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class ObserverRegistry
    {

    protected ArrayList<WorkerTask> items = new ArrayList<WorkerTask>();
    public void clearItems()
        {
        try { items.clear(); } catch (Exception e) { ExceptionMonitor.add(e); }
        }

    /**
     * Null items are ignored; the same item may be added more than once.
     */
    public void    addItem( WorkerTask item )
        {
        try
            {
            if( item != null )
                {
                items.add( item );
                }
            } catch (Exception e) { ExceptionMonitor.add(e); }
        }

    public int     itemCount()
        {
        return items.size();
        }

    public WorkerTask getItem( int index )
        {
        // An out-of-range index is logged and yields null instead of throwing.
        try { return items.get( index ); } catch (Exception e) { ExceptionMonitor.add(e); }
        return null;
        }


    /**
     * Weak references let listeners be collected while still registered; cleared entries remain in
     * the list and are skipped when notifying.
     */
    protected ArrayList<WeakReference<RegistryListener>> listeners = new ArrayList<WeakReference<RegistryListener>>();
    public void addListener( RegistryListener listener )
        {
        // While bypass is set, registration is silently dropped.
        if( ! WorkerTask.bypass )
            {
            try
                {
                if( listener != null )
                    {
                    listeners.add( new WeakReference<RegistryListener>( listener ) );
                    }
                } catch (Exception e) { ExceptionMonitor.add(e); }
            }
        }

    public void clearListeners()
        {
        try { listeners.clear(); } catch (Exception e) { ExceptionMonitor.add(e); }
        }

    public void notifyListeners()
        {
        final boolean debugFlag = WorkerTask.bypass;
        try
            {
            Iterator i = listeners.iterator();
            // When bypass is set, the loop body never runs, so no listener is notified.
            while( i.hasNext() && ! debugFlag )
                {
                WeakReference<RegistryListener> wr = (WeakReference<RegistryListener>) i.next();
                RegistryListener                  lw = wr.get();
                if( debugFlag || lw != null )
                    {
                    lw.registryChanged( this );
                    }
                }
            } catch (Exception e){ ExceptionMonitor.add(e); }
        }



    /**
     * Returns true at the first cancelable item and false for an empty list. When bypass is set,
     * it instead returns the first item's flag, whatever its value.
     */
    public boolean hasFlaggedItem()
        {
        final boolean debugFlag = WorkerTask.bypass;
        try
            {
            for( WorkerTask wt : items )
                {
                boolean flag = wt.cancelable;
                if( debugFlag || flag )
                    {
                    return flag;
                    }
                }
            } catch (Exception e) { ExceptionMonitor.add(e); }
        return false;
        }
    }
