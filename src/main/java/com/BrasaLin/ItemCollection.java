/*
 * Holds ProgressTask items and weakly referenced ProgressListeners; notifyListeners passes the
 * collection to each listener that is still reachable, and hasFlaggedItem reports whether any item
 * is cancelled. Every mutator catches and reports exceptions instead of throwing. While
 * ProgressTask.toggleFlag is set, addListener ignores listeners, notifyListeners does nothing, and
 * hasFlaggedItem returns the first item's cancelled state.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ItemCollection {
	protected ArrayList<ProgressTask> items;
	/**
	 * Weak references mean registration does not keep a listener alive; collected entries are
	 * skipped but stay in the list until clearListeners is called.
	 */
	protected ArrayList<WeakReference<ProgressListener>> listeners;
	
	public ItemCollection() {
		this.items = new ArrayList<ProgressTask>();
		this.listeners = new ArrayList<WeakReference<ProgressListener>>();
	}
	
	public void clearItems() {
		try {
			this.items.clear();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	public void addItem(final ProgressTask progressTask) {
		try {
			// Null tasks are dropped silently.
			if (progressTask != null) {
				this.items.add(progressTask);
			}
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	public int getItemCount() {
		return this.items.size();
	}
	
	public ProgressTask getItem(final int n) {
		try {
			// An out-of-range index is caught and reported, and null is returned.
			return this.items.get(n);
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return null;
		}
	}
	
	public void addListener(final ProgressListener progressListener) {
		try {
			if (ProgressTask.toggleFlag) {
				return;
			}
			if (progressListener != null) {
				this.listeners.add(new WeakReference<ProgressListener>(progressListener));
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
	
	public void notifyListeners() {
		final boolean flag = ProgressTask.toggleFlag;
		try {
			for (final WeakReference<ProgressListener> weakReference : this.listeners) {
				if (flag) {
					return;
				}
				final ProgressListener progressListener = weakReference.get();
				if (flag || progressListener != null) {
					progressListener.onEvent(this);
				}
			}
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	public boolean hasFlaggedItem() {
		final boolean flag = ProgressTask.toggleFlag;
		try {
			for (final ProgressTask progressTask : this.items) {
				final boolean cancelled = progressTask.cancelled;
				if (flag) {
					return cancelled;
				}
				// The first cancelled item ends the scan; an empty list yields false.
				if (flag || cancelled) {
					return true;
				}
			}
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
		return false;
	}

	// the names part 023 calls these members by
	public void reset() { clearItems(); }
	public void add(final ProgressTask progressTask) { addItem(progressTask); }
	public int size() { return getItemCount(); }
}
