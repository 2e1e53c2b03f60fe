/*
 * Holds solver numbers for its owning SettingsManager, starting at offset 0, tolerance 1e-7 and
 * maximum 3000.
 */
package com.BrasaLin;

public class SolverSettings {

  final SettingsManager owner;

  public double offset;

  public double tolerance;

  public double maxValue;

  protected SolverSettings(SettingsManager owner) {
    super();

    this.owner = owner;

    this.offset = 0;
    this.tolerance = 0.0000001;
    this.maxValue = 3000.0;

  }
}
