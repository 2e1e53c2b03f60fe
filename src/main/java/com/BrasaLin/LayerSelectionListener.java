/*
 * Callback receiving a selected TaskStatus layer and its name.
 */
package com.BrasaLin;

public abstract interface LayerSelectionListener
{
  public abstract void layerSelected(TaskStatus layer,String name);
}
