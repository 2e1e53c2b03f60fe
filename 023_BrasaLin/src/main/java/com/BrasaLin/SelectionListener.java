package com.BrasaLin;

public interface SelectionListener
{
  public void onSelect(MenuRegistry menuRegistry,String label);
}
