/*
 * Keeps a list of IParameterWidgetListener objects through weak references and notifies all live
 * ones on send. Weak references mean the list does not keep listeners reachable. Collected entries
 * are skipped but stay in the list until clear is called.
 */
package com.SoldeBex.Windows.Parameter;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ParameterWidgetListenerList
{
    protected ArrayList<WeakReference<IParameterWidgetListener>> m_list;

    public ParameterWidgetListenerList()
    {
        m_list = new ArrayList<WeakReference<IParameterWidgetListener>>();
    }

    public void add(IParameterWidgetListener listener)
    {
        try
        {
            // Null is ignored; the same listener added twice is held twice and notified twice.
            if (listener != null)
                m_list.add(new WeakReference<IParameterWidgetListener>(listener));
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }

    }

    /**
     * An exception from one listener is reported and ends the loop, so listeners after it in the
     * list are not notified for that send.
     */
    public void send(Object sender)
    {
        try
        {
            for (WeakReference<IParameterWidgetListener> n : m_list)
            {
                IParameterWidgetListener listener = n.get();
                if (listener != null)
                    listener.handleParameterWidgetChanged(sender);
            }
        }

        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }


    }

    public void clear()
    {
        m_list.clear();
    }
}
