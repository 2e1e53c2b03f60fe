/*
 * Bundles the ensemble-related state used by a StatsComponent: three Ensemble objects, two
 * selection sets, an option set, two channel sets and a mouse tracker, all created fresh in the
 * constructor so each group owns its own instances.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

// collect all groups of objects related to ensemble data

public class EnsembleGroup
{
    public int noDataValue;

    public Ensemble ensembleMain;
    public Ensemble ensembleSecond;
    public Ensemble ensembleThird;
    public SelectionSet selectionFirst;
    public SelectionSet selectionSecond;

    public OptionSet options;
    public ChannelSet channelsFirst;
    public MouseTracker mouseTracker;
    public ChannelSet channelsSecond;
    public Constants constants;
	public EnsembleWorker_Sequence workerSequence;

    final StatsComponent owner;

    protected EnsembleGroup (StatsComponent _owner)
    {
    	boolean retVal = RuntimeFlags.enabled;

        owner = _owner;

        noDataValue = -9999;

        ensembleMain = new Ensemble();
        ensembleSecond = new Ensemble();
        ensembleThird = new Ensemble();

        selectionFirst = new SelectionSet();
        // Only the second selection set is built with the true argument; the first uses the
        // no-argument constructor.
        selectionSecond = new SelectionSet(true);

        options = new OptionSet();

        channelsFirst = new ChannelSet(1);
        mouseTracker = new MouseTracker();
        channelsSecond = new ChannelSet(2);

        // Flips the shared AppContext.toggled once per construction while RuntimeFlags.enabled is
        // set, so two groups built under the flag leave it as it was.
        if (retVal)
            AppContext.toggled = !AppContext.toggled;

    }  // constructor

}  // class EnsembleGroup
