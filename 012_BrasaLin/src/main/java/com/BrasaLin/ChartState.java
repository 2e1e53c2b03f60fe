/*
 * Bundles one chart's working state: three ensembles, two parents, combo settings, two mode
 * settings and a mouse tracker, all created fresh by the constructor. config and worker are not
 * set here and stay null until assigned elsewhere.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

public class ChartState
{

	public int selectedIndex;
	public Ensemble ensemble;
	public Ensemble ensembleB;
	public Ensemble ensembleC;
	public Parent parentA;
	public Parent parentB;
	public ComboSettings comboSettings;
	public ModeSetting modeA;
	public MouseCoordinatesTracker tracker;
	public ModeSetting modeB;
	public Config config;

	public EnsembleWorker_Sequence worker;

	protected ChartState(final HelpComponent owner)
	{
		// The level is read before any field is built, and only that early value decides the
		// toggle at the end.
		int level = CounterGuard.level;

		this.owner = owner;

		// -9999 means no item is selected yet.
		selectedIndex = -9999;
		ensemble = new Ensemble();
		ensembleB = new Ensemble();
		ensembleC = new Ensemble();
		parentA = new Parent();
		parentB = new Parent(true);
		comboSettings = new ComboSettings();
		modeA = new ModeSetting(1);
		tracker = new MouseCoordinatesTracker();
		modeB = new ModeSetting(2);

		if (level != 0)
			GuardToggle.state = !GuardToggle.state;
	}

	HelpComponent owner;
}
