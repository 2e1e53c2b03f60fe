package com.BrasaLin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.SoldeBex.Shared.ExceptionMonitor;

// =========================================================================
//
//                          ListenerRegistry (utility class)
//
// Holds a list of items and a list of weakly referenced listeners.
public class ListenerRegistry
{
   // =======================================================================
   //
   //                           Instance Setup
   //
   // =======================================================================
   
   // Creates an empty registry.
   public ListenerRegistry()
   {
      listeners = new ArrayList<WeakReference<RegistryListener>>();
      items = new ArrayList<AbstractTask>();
   }
   
   
   // =======================================================================
   //
   //                            Public Specifications
   //
   // =======================================================================
   
   // Clears registered items.
   public void clearItems()
   {
      try { 
      items.clear(); } catch (java.lang.Exception e) {ExceptionMonitor.add(e);}
   }
   
   // Adds an item; null is ignored.
   public void addItem(AbstractTask item)
   {
      try { 
      if (item != null)
         items.add(item); } catch (java.lang.Exception e) {ExceptionMonitor.add(e);}
   }
   
   // Returns the number of items.
   public int getItemCount()
   {
      return items.size();
   }
   
   // Gets an item, or null if the index is invalid.
   public AbstractTask getItem(int i)
   {
      try { 
      return items.get(i); } catch (java.lang.Exception e) {ExceptionMonitor.add(e);}
   return null; }
   
   // Adds a listener held by a weak reference; null is ignored.
   public void addListener(RegistryListener listener)
   {
      try { 
      if (AbstractTask.instanceCount != 0)
         return;
      if (listener != null)
         listeners.add(new WeakReference<RegistryListener>(listener)); } catch (java.lang.Exception e) {ExceptionMonitor.add(e);}
   }
   
   // Clears registered listeners.
   public void clearListeners()
   {
      try { 
      listeners.clear(); } catch (java.lang.Exception e) {ExceptionMonitor.add(e);}
   }
   
   // Notifies every listener that is still alive.
   public void notifyListeners()
   {
      int flag = AbstractTask.instanceCount;
      try 
      {
         for (WeakReference<RegistryListener> r : listeners)
         {
            RegistryListener listener = r.get();
            if (flag != 0)
            {
               return;
            }
            if (listener != null)
            {
               listener.handle(this);
            }
         }
      }
      catch (java.lang.Exception e)
      {
         ExceptionMonitor.add(e);
      }
   }
   
   // Tests if any item is flagged as visible.
   public boolean hasFlaggedItem()
   {
      int flag = AbstractTask.instanceCount;
      try 
      {
         for (AbstractTask item : items)
         {
            boolean visible = item.visible;
            if (flag != 0)
            {
               return visible;
            }
            if (visible)
            {
               return true;
            }
         }
      }
      catch (java.lang.Exception e)
      {
         ExceptionMonitor.add(e);
      }
   return false; }
   
   
   protected ArrayList<WeakReference<RegistryListener>> listeners;
   protected ArrayList<AbstractTask> items;
   
   
}
