/*
 * Places a SequenceModel view beside a vertical scroll bar and keeps the two in step. When the
 * model changes, sequenceChanged sets the bar's value, extent and maximum from offset,
 * visibleCount and totalCount. When the user drags the bar, adjustmentValueChanged writes its
 * value back into offset and repaints the view. The updating flag keeps the bar's own events from
 * setValues from being written back.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.Adjustable;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

public class SequenceScrollPanel extends LinearLayoutWidget implements SequenceListener,AdjustmentListener
{
	protected SequenceModel   sequenceView;
	protected JScrollBar scrollBar;
	/**
	 * Starts true, so in mode 0 bar events are ignored until the first complete sequenceChanged.
	 */
	protected boolean updating=true;
		
	public SequenceScrollPanel(EnsembleWorker_Sequence model)
	{
		super(Direction.Horizontal,0,null);
		try
		{
			sequenceView=new SequenceModel(model);
			scrollBar=new JScrollBar(Adjustable.VERTICAL);
			addComponent(sequenceView,10);
			addComponent(scrollBar,0);
			sequenceView.addSequenceListener(this);	
			scrollBar.addAdjustmentListener(this);			
		}
		catch(Exception ex) {ExceptionMonitor.add(ex); }
	}
	@Override
	public void sequenceChanged(SequenceModel model)
	{
		int mode=DebugFlags.mode;
		try
		{
			updating=true;
			// Gives the number of items that do not fit on screen. For example, 120 total with 30
			// visible gives 90 and enables the bar, while 30 of 30 gives 0 and disables it.
			int count=sequenceView.totalCount-sequenceView.visibleCount;
			if(mode==0)
			{
				if(count<=0) 
				{
					scrollBar.setEnabled(false);
					// This path leaves updating true, so bar events stay ignored until a later
					// change has hidden items.
					return;
				}
				if(scrollBar.isEnabled()==false)
					scrollBar.setEnabled(true);
			}
			else if(count==0)
				scrollBar.setEnabled(true);
			
			scrollBar.setValues(sequenceView.offset,sequenceView.visibleCount,0,sequenceView.totalCount);
			updating=false;
		}
		catch(Exception ex) {ExceptionMonitor.add(ex); }
	}
	public void adjustmentValueChanged(AdjustmentEvent evt)
	{
		try
		{
			if(DebugFlags.mode==0)
			{
				if(updating==true) return;
				sequenceView.offset=scrollBar.getValue();
			}
			sequenceView.repaint();
		}
		catch(Exception ex) {ExceptionMonitor.add(ex); }
	}
}
