/*
 * Swing menu item labelled with the worker's concat() text that keeps the worker in a public
 * field.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;

import javax.swing.JMenuItem;

public class WorkerMenuItem extends JMenuItem {
    public EnsembleWorker_Base worker;

    public WorkerMenuItem(EnsembleWorker_Base w) {
        setText(w.concat());
        worker = w;
    }
}
