package com.BrasaLin;

public interface ChangeListener
{
   // Purpose:       To listen for changes to the collection of listened-upon elements.

   
   void onAdded(Object listenedUpon);
   
   void onRemoved(Object listenedUpon);
}
