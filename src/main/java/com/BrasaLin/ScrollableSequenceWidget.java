package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

/**
 * Widget combining a SequenceView with a vertical scroll bar, laid out
 * horizontally.
 *
 * <p>The scroll bar position corresponds to the position in the SequenceView.
 *
 * @see SequenceView
 * @see EnsembleWorker_Sequence
 */
public class ScrollableSequenceWidget extends LinearLayoutWidget 
		implements ItemCallback, AdjustmentListener
{ // class ScrollableSequenceWidget

	/**
	 * Flag indicating whether the widget is currently updating the scroll bar.
	 * Prevents update cycles.
	 */
	protected boolean updating = true;
	
	// -----------------------------------------------------------------------------

	/**
	 * The SequenceView displaying the traces.
	 */
	protected ActionEvent2 sequenceView;
	
	/**
	 * The scroll bar for navigating through the sequences.
	 */
	protected JScrollBar scrollBar;

	/**
	 * Creates the widget for the given sequence.
	 *
	 * @param manager The EnsembleWorker_Sequence providing the trace data
	 */
	public ScrollableSequenceWidget(EnsembleWorker_Sequence manager)
	{ //
		super(LinearLayoutWidget.Direction.Horizontal, 0, null);
		try
		{
			sequenceView = new ActionEvent2(manager);
			// create the scroll bar, add the sequence view and scroll bar to the widget
			scrollBar = new JScrollBar(JScrollBar.VERTICAL);
			addComponent(sequenceView, 10);
			addComponent(scrollBar, 0);
			// connect the view to the widget
			sequenceView.setCallback(this);
			scrollBar.addAdjustmentListener(this);
		} //
		catch(Exception ex) {ExceptionMonitor.add(ex);}
	} //

	/**
	 * Synchronizes the scroll bar with the sequence view.
	 *
	 * @param seqView The SequenceView that changed
	 */
	@Override
	public void process(ActionEvent2 seqView)
	{
		int flowControl = RuntimeFlags.mode;
		
		try
		{
		updating = true;
		// itemCount is the number of sequences in this view
		int range = sequenceView.totalCount - sequenceView.visibleCount;
		if (flowControl != 0)
		{
			if (range == 0) { scrollBar.setEnabled(true); }
		}
		else
		{
			// disable the scroll bar if all sequences are visible
			if (range <= 0) { scrollBar.setEnabled(false); return; }
			// enable the scroll bar if it wasn't already
			if (scrollBar.isEnabled() == false) { scrollBar.setEnabled(true); }
		}
		// configure the scroll bar to match the view
		scrollBar.setValues(sequenceView.scrollPosition, sequenceView.visibleCount, 0, sequenceView.totalCount);
		// avoid cycles
		updating = false;
		}
		catch(Exception ex) {ExceptionMonitor.add(ex);}
	}

	/**
	 * Handles scroll bar position changes.
	 * Updates the sequence view position and repaints when the scroll bar moves.
	 *
	 * @param event The AdjustmentEvent from the scroll bar
	 */
	@Override
	public void adjustmentValueChanged(AdjustmentEvent event)
	{ // adjustmentValueChanged
		try
		{
		if (RuntimeFlags.mode == 0)
		{
			// avoid cycles
			if (updating) { return; }
			// update the sequence view position
			sequenceView.scrollPosition = scrollBar.getValue();
		}
		// repaint sequence view only
		sequenceView.repaint();
		}
		catch(Exception ex) {ExceptionMonitor.add(ex);}
	} // adjustmentValueChanged

} // class ScrollableSequenceWidget
