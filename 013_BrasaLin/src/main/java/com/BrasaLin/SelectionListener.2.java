package com.BrasaLin;

public interface SelectionListener
{
   void start();

   void stop();

   boolean isRunning();

   void reset();

   com.ChangeBinder getState();
}
