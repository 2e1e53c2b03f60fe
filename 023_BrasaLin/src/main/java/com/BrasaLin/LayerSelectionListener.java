package com.BrasaLin;

public abstract interface LayerSelectionListener
{
  public abstract void layerSelected(Layer layer,String name);
}
