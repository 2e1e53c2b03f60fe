/*
 * Pairs a sequence canvas with a vertical scroll bar and keeps the two in step. The canvas calls
 * visit, which copies its item count, visible count and position into the bar. Scroll bar moves
 * write the position back and repaint the canvas. The updating flag blocks the bar's own change
 * events while visit sets values, so they do not loop back into the canvas.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

public class SequenceScrollWidget extends LinearLayoutWidget
		implements ChartVisitor, AdjustmentListener
//  *****************************************************************
{
	public SequenceScrollWidget(final EnsembleWorker_Sequence worker)
	//	---------------------------------------------------------------
	{
		super(Direction.Horizontal, 0, null);
		try {
			view      = new Canvas(worker);
			scrollBar = new JScrollBar(JScrollBar.VERTICAL);
			this.addComponent(view, 10); this.addComponent(scrollBar, 0);
			view.addVisitor(this);
			scrollBar.addAdjustmentListener(this);
		} catch (final Exception exc) {
			ExceptionMonitor.add(exc);
		}
	}
	/**
	 * The range is the number of items that do not fit: 50 items with 20 visible gives 30, and the
	 * bar becomes (position, 20, 0, 50). A range of zero or less disables the bar.
	 */
	public void visit(final Canvas container)
	//	---------------------------------------
	{
		try {
			updating = true;
			final int range = view.itemCount - view.visibleCount;
			if (range > 0) {
				if (!scrollBar.isEnabled())
					scrollBar.setEnabled(true);
				scrollBar.setValues(view.scrollPosition, view.visibleCount, 0, view.itemCount);
			} else {
				// nothing to scroll: leave the updating flag set
				scrollBar.setEnabled(false);
				// Because the flag stays true, bar events are ignored until a later visit finds
				// something to scroll.
				return;
			}
			updating = false;
		} catch (final Exception exc) {
			ExceptionMonitor.add(exc);
		}
	}
	public void adjustmentValueChanged(final AdjustmentEvent evt)
	//	-----------------------------------------------------------
	{
		try {
			// The flag starts true, so any events raised before the first scrollable visit are
			// dropped as well.
			if (updating)
				return;
			view.scrollPosition = scrollBar.getValue();
			view.repaint();
		} catch (final Exception exc) {
			ExceptionMonitor.add(exc);
		}
	}
	protected Canvas    view;
	protected boolean                                          updating = true;
	protected JScrollBar                                          scrollBar;
}
