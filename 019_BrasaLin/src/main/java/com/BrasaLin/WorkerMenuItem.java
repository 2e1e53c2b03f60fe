/*
 * Menu item whose text is the worker's concat() result and which keeps that worker so a menu
 * handler can reach it. It increments AppContext.counter when MenuState.flag is nonzero.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;

import javax.swing.JMenuItem;

public class WorkerMenuItem extends JMenuItem
{
    public EnsembleWorker_Base worker;
    
    public WorkerMenuItem(final EnsembleWorker_Base worker) {
        super();
        final int k = MenuState.flag;
        this.setText(worker.concat());
        this.worker = worker;
        if (k != 0) {
            ++AppContext.counter;
        }
    }
}
