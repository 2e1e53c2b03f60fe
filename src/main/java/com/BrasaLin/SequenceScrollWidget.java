/*
 * Lays out a model view beside a vertical scroll bar and keeps the two in step. When the model
 * calls process, the bar's range, extent and value are copied from the model; when the user moves
 * the bar, its value is written back into the model's scroll position and the model repaints. The
 * updating flag keeps the bar changes made by process from being fed back into the model.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

public class SequenceScrollWidget extends LinearLayoutWidget implements ItemCallback, AdjustmentListener {

    /*-----Constructor--------------------------------------------------------------------------------------*/

    public SequenceScrollWidget(EnsembleWorker_Sequence worker) {
        super(LinearLayoutWidget.Direction.Horizontal, 0, null);
        try {

            // create sub-components
            model = new ActionEvent2(worker);
            scrollBar = new JScrollBar(JScrollBar.VERTICAL);

            addComponent(model, 10);
            addComponent(scrollBar, 0);

            // Registers this widget so the model calls process whenever its counts or position
            // change.
            model.setCallback(this);
            scrollBar.addAdjustmentListener(this);

        }
        catch(Exception e){
            ExceptionMonitor.add(e);
        }
    }

    /*-----Instance methods---------------------------------------------------------------------------------*/

    @Override
    public void process(ActionEvent2 caller) {
        final boolean debug = DebugFlags3.debugMode;
        try {
            // change the parameters of the scroll bar to match the model
            updating = true;

            // Items that cannot be shown at once; for example, 100 total and 20 visible gives 80.
            int range = model.totalCount - model.visibleCount;
            if (debug||(range > 0)) {
                if (debug ? (range == 0) : !scrollBar.isEnabled()) {
                    scrollBar.setEnabled(true);
                }
                // With 100 total and 20 visible the bar's extent is 20, so its value can only run
                // from 0 to 80.
                scrollBar.setValues(model.scrollPosition, model.visibleCount, 0, model.totalCount);
            }
            else {
                scrollBar.setEnabled(false);
                // Returning here leaves updating true, so user adjustments are ignored until a
                // later process call finds a positive range.
                return;
            }

            updating = false;

        }
        catch(Exception e){
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent e) {
        try {
            if (!DebugFlags3.debugMode) {
                if (updating) {
                    // setValues in process fires adjustment events; this guard stops them from
                    // rewriting the model position.
                    return;
                }

                // implement the effect of the user dragging the scroll bar
                model.scrollPosition = scrollBar.getValue();
            }
            model.repaint();
        }
        catch(Exception exc) {
            ExceptionMonitor.add(exc);
        }
    }

    /*-----Instance variables-------------------------------------------------------------------------------*/

    protected ActionEvent2 model;
    protected JScrollBar scrollBar;
    /**
     * Starts true so that adjustments before the first process call leave the model untouched.
     */
    protected boolean updating = true;

}
