/*
 * Menu item that takes its text from the worker's concat() and exposes that worker through a
 * public field.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;

import javax.swing.JMenuItem;

/**
 * Menu item bound to an ensemble worker.
 */
public class WorkerMenuItem extends JMenuItem {
    public EnsembleWorker_Base worker;

    public WorkerMenuItem(EnsembleWorker_Base node) {
        boolean dm = DebugFlags3.enabled;
        String s = node.concat();
        setText(s);
        worker = node;
        if (dm) {
            AppContext.debugToggle = !AppContext.debugToggle;
        }
    }
}
