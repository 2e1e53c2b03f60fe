/*
 * Declares two callbacks, each handed the object that was added or removed.
 */
package com.BrasaLin;

public interface Callback {
  public void onAdd (Object obj);
  public void onRemove (Object obj);
}
