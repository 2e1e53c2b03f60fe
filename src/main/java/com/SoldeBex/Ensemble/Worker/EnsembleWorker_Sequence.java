package com.SoldeBex.Ensemble.Worker;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * An ordered list of processing steps run one after the other on an ensemble
 */
public class EnsembleWorker_Sequence {

    public enum SequenceType {
        Interactive
    }

    protected SequenceType m_type;
    protected ArrayList<EnsembleWorker_Base> m_workers = new ArrayList<EnsembleWorker_Base>();
    protected ArrayList<ActionListener> m_listeners = new ArrayList<ActionListener>();
    protected int m_selectedIndex = -1;
    protected EnsembleWorker_SharedData m_sharedData = new EnsembleWorker_SharedData();

    public EnsembleWorker_Sequence(SequenceType type) {
        m_type = type;
        m_sharedData.Type = type;
    }

    public void add(EnsembleWorker_Base worker) {
        worker.SharedData = m_sharedData;
        m_workers.add(worker);
    }

    /**
     * Runs each step on the output of the step before it
     * @return the last step's first output, or null when a step failed
     */
    public Ensemble work(Ensemble ensemble) throws Exception {
        try {
            Ensemble current = ensemble;
            m_sharedData.InputEnsemble = ensemble;
            for (EnsembleWorker_Base worker : m_workers) {
                if (!worker.execute(current))
                    return null;
                if (worker.outputCount() > 0 && worker.outputValid(0))
                    current = worker.output(0);
            }
            m_sharedData.OutputEnsemble = current;
            return current;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    public void removeAllListeners() {
        m_listeners.clear();
    }

    /**
     * Selects the step at index and tells the listeners
     */
    public void setSelectedIndex(int index) {
        m_selectedIndex = index;
        for (ActionListener l : new ArrayList<ActionListener>(m_listeners))
            l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
    }

    /**
     * A change of the sequence's state (ControllerStateListener): the listeners are told, as when a step is selected
     */
    public static void handleStateChanged(EnsembleWorker_Sequence sequence) {
        sequence.setSelectedIndex(sequence.m_selectedIndex);
    }
}
