/*
 * Groups the editing state for one ensemble: a combo list wrapper, the current ensemble (null at
 * first), binning and offset settings, and two mouse button trackers. The state is tied to the
 * EnsembleManager passed in.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

public class EnsembleState2
{
	public ComboStringListWrapper comboList;
	public Ensemble ensemble;
	public BinningSettings binningSettings;
	public OffsetSettings offsetSettings;
	public MouseButtonTracker firstButtonTracker;
	public MouseButtonTracker secondButtonTracker;
	final EnsembleManager owner;

	protected EnsembleState2(EnsembleManager owner)
	{
		this.owner = owner;
		comboList = new ComboStringListWrapper();
		ensemble = null;
		binningSettings = new BinningSettings();
		offsetSettings = new OffsetSettings();
		firstButtonTracker = new MouseButtonTracker(1);
		secondButtonTracker = new MouseButtonTracker(2);
	}
}
