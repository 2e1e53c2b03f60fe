/*
 * Keeps a list of WorkerTask items and a list of weakly held ValueListener entries.
 * notifyListeners calls handleValue(this) on each listener still alive. anyItemFlagged scans the
 * items' ownsResources flags. The static WorkerTask.flowMode changes registration, notification
 * and the scan.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ObjectRegistry
{
	protected ArrayList<WorkerTask> items=new ArrayList<WorkerTask>();
	/**
	 * Listeners are held weakly, so registering does not keep them alive; entries that have been
	 * cleared stay in the list and are skipped.
	 */
	protected ArrayList<WeakReference<ValueListener>> listeners=new ArrayList<WeakReference<ValueListener>>();

	public void clearItems()
	{
		try {

			items.clear();

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public void addItem(WorkerTask o)
	{
		try {

			// Null items are ignored; duplicates are kept.
			if (o!=null) items.add(o);

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public int itemCount()
	{
		return(items.size());
	}

	public WorkerTask getItem(int i)
	{
		try {

			// An out-of-range index is logged and returns null.
			return(items.get(i));

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return(null);
		}
	}

	public void addListener(ValueListener l)
	{
		try {

			// While flowMode is nonzero, new listeners are silently not registered.
			if (WorkerTask.flowMode!=0) return;

			if (l!=null) listeners.add(new WeakReference<ValueListener>(l));

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public void clearListeners()
	{
		try {

			listeners.clear();

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public void notifyListeners()
	{
		int flow=WorkerTask.flowMode;

		try {

			for(WeakReference<ValueListener> wr:listeners)
			{
				ValueListener l=wr.get();
				// With a nonzero mode, the loop returns at the first entry without notifying
				// anyone.
				if (flow!=0) return;
				if (l!=null) l.handleValue(this);
			}

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public boolean anyItemFlagged()
	{
		int flow=WorkerTask.flowMode;

		try {

			for(WorkerTask wt:items)
			{
				boolean f=wt.ownsResources;
				// With a nonzero mode, the result is the first item's flag; an empty list gives
				// false.
				if (flow!=0) return f;
				if (f) return true;
			}

			return false;

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return false;
		}
	}
}
