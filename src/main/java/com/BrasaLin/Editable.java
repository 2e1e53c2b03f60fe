/*
 * Contract for editors that check and apply changes, refresh, update their model and expose a
 * listener.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;

public interface Editable
{
  public boolean canApply();
  public void updateModel();
  public void apply();
  public void refresh();
  public GenericObjectListener getListener();
}
