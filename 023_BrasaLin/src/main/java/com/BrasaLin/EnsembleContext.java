/*
 * Bundles the working state of one ensemble run for its EnsembleController: three Ensemble sets,
 * two summaries, history, statistics and two samplers, each created fresh by the constructor.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

public class EnsembleContext
{
  public int bestScore;
  public Ensemble parameters;
  public Ensemble predictions;
  public Ensemble residuals;
  public EnsembleSummary primarySummary;
  public EnsembleSummary secondarySummary;
  public EnsembleHistory history;
  public MouseButtonListener sampler;
  public EnsembleStatistics statistics;
  public MouseButtonListener dualSampler;
  /**
   * engine and worker are the only fields the constructor leaves null, so they must be assigned
   * before use.
   */
  public AppConstants engine;
  public EnsembleWorker_Sequence worker;
  final EnsembleController owner;

  protected EnsembleContext(EnsembleController owner)
  {
    this.owner = owner;
    bestScore = -9999;
    this.parameters = new Ensemble();
    this.predictions = new Ensemble();
    this.residuals = new Ensemble();
    this.primarySummary = new EnsembleSummary();
    this.secondarySummary = new EnsembleSummary(true);
    this.history = new EnsembleHistory();
    this.sampler = new MouseButtonListener(1);
    this.statistics = new EnsembleStatistics();
    this.dualSampler = new MouseButtonListener(2);
  }
}
