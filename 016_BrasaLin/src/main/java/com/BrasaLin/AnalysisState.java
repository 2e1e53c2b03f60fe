/*
 * Groups the analysis view's state: the owning host, a selection that starts as null, and a chart,
 * tracker, combo selector and two click filters numbered 1 and 2, all created at construction.
 */
package com.BrasaLin;

/**
 * State holder for the analysis view
 */
@SuppressWarnings("serial")
public class AnalysisState {

  final AnalysisHost owner;

  public com.DataSet selection;

  public Chart results;

  public Tracker options;
  public ClickFilter firstSeries;
  public ClickFilter secondSeries;


  public ComboSelector model;

  protected AnalysisState(AnalysisHost owner) {
    super();

    this.owner = owner;

    model = new ComboSelector();
    selection = null;
    results = new Chart();
    options = new Tracker();
    firstSeries = new ClickFilter(1);
    secondSeries = new ClickFilter(2);
  }


}
