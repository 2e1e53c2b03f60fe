/*
 * Places a sequence view beside a vertical scroll bar and keeps the two in step in both
 * directions. When the view reports a change through process, the bar takes its values from the
 * view's total count, visible count and scroll position. If everything fits, the bar is disabled
 * instead. When the user moves the bar, the view's scroll position is updated and the view is
 * repainted.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

public class SequenceScrollPanel
extends LinearLayoutWidget
implements ItemCallback, AdjustmentListener
{
	protected ActionEvent2 sequenceView;
	protected JScrollBar scrollBar;
	/**
	 * Starts true, so bar events fired before the first process call are ignored. process sets it
	 * back to false after applying new values.
	 */
	protected boolean updating = true;
	public SequenceScrollPanel(EnsembleWorker_Sequence sequence)
	{
		super(LinearLayoutWidget.Direction.Horizontal, 0, null);
		try
		{
			sequenceView = new ActionEvent2(sequence);
			// Orientation 1 is JScrollBar.VERTICAL.
			scrollBar = new JScrollBar(1);
			
			addComponent(sequenceView, 10);
			addComponent(scrollBar, 0);
			
			sequenceView.setCallback(this);
			scrollBar.addAdjustmentListener(this);
		}
		catch (Exception error1)
		{
			ExceptionMonitor.add(error1);
		}
	}
	
	@Override
	public void process(ActionEvent2 sequenceView)
	{
		boolean b = (ExceptionMonitor.a != 0);
		try
		{
			updating = true;
			
			// For example, a total of 100 and a visible count of 30 give a range of 70, so the bar
			// shows an extent of 30 over 0..100. A total of 20 with 30 visible disables the bar.
			int range = this.sequenceView.totalCount - this.sequenceView.visibleCount;
			if (((b ? 1 : 0) != 0) || (range > 0))
			{
				if (b ? (range == 0) : (!scrollBar.isEnabled())) {
					scrollBar.setEnabled(true);
				}
				scrollBar.setValues(this.sequenceView.scrollPosition, this.sequenceView.visibleCount, 0, this.sequenceView.totalCount);
			}
			else
			{
				scrollBar.setEnabled(false);
				// Returning here leaves updating true, so bar events are ignored until a later
				// process call finds a positive range.
				return;
			}
			updating = false;
		}
		catch (Exception error1)
		{
			ExceptionMonitor.add(error1);
		}
	}
	
	@Override
	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		try
		{
			if (!(ExceptionMonitor.a != 0))
			{
				if (updating) {
					return;
				}
				sequenceView.scrollPosition = scrollBar.getValue();
			}
			sequenceView.repaint();
		}
		catch (Exception error1)
		{
			ExceptionMonitor.add(error1);
		}
	}
}
