/*
 * Holds an Ensemble reference plus one enabled flag shared by every instance.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

public class EnsembleHolder
{
  public Ensemble ensemble;
  public static boolean enabled;
}
