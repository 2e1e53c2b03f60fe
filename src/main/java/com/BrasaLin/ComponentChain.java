/*
 * Holds an ordered list of WorkTask components and a list of listeners kept through weak
 * references. Every method passes any exception to ExceptionMonitor instead of throwing, so
 * failing calls fall back to null or false. Listeners that have been garbage-collected are skipped
 * when notified but stay in the list until clearListeners is called.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.function.Consumer;

public class ComponentChain {
	
	/**
	 * Insertion order is kept, and addComponent never stores null.
	 */
	protected ArrayList<WorkTask> components = new ArrayList<WorkTask>();
	/**
	 * A listener with no other strong reference can be collected and will stop being called, so
	 * callers must keep their own reference to it.
	 */
	protected ArrayList<WeakReference<Consumer<ComponentChain>>> listeners = new ArrayList<WeakReference<Consumer<ComponentChain>>>();
	
	public void clearComponents() {
		
		try {
			components.clear();
			
		} catch (Exception e) { ExceptionMonitor.add(e); }
		
	}
	
	public void addComponent(WorkTask component) {
		
		try {
			if (component != null) components.add(component);
			
		} catch (Exception e) { ExceptionMonitor.add(e); }
		
	}
	
	public int getComponentCount() { return components.size(); }
	
	public WorkTask getComponent(int index) {
		
		try {
			return components.get(index);
			
		} catch (Exception e) { ExceptionMonitor.add(e); }
		
		// An out-of-range index reaches this line after the exception has been reported.
		return null;
	}
			
	public void addListener(Consumer<ComponentChain> listener) {
		
		try {
			if (listener == null) return;
			
			listeners.add(new WeakReference<Consumer<ComponentChain>>(listener));
			
		} catch (Exception e) { ExceptionMonitor.add(e); }
		
	}
	public void clearListeners() {
		
		try {
			listeners.clear();
			
		} catch (Exception e) { ExceptionMonitor.add(e); }
		
	}
	
		// This notifies all listeners that are still alive, in the order in which
		// they were added to the list.
		
	public void notifyListeners() {
		
		try {
			for (WeakReference<Consumer<ComponentChain>> reference : this.listeners) {
				Consumer<ComponentChain> listener = reference.get();
				
				// A collected entry yields null and is skipped, not removed; an exception from one
				// listener ends the loop, so later listeners are not called.
				if (listener != null) listener.accept(this);
			}
			
		} catch (Exception e) { ExceptionMonitor.add(e); }
		
	}
	

		// Returns true if any component of the chain starts automatically.
		
	public boolean anyComponentReady() {
		
		try {
			// The loop stops at the first component with autoStart set; an empty chain gives
			// false.
			for (WorkTask component : components)
				if (component.autoStart) return true;
			
		} catch (Exception e) { ExceptionMonitor.add(e); }
		
		return false;
	}
	
}
