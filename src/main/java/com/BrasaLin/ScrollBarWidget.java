/*
 * Puts a view component beside a vertical scroll bar and keeps the two in step. The view calls
 * process whenever its counts change, and process reconfigures the bar from the view's totalCount,
 * visibleCount and scrollPosition. Moving the bar writes its value back into scrollPosition and
 * repaints the view. The updating flag stops the bar's own change events from feeding back while
 * process sets it up.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

public class ScrollBarWidget extends LinearLayoutWidget
	implements ItemCallback, AdjustmentListener
{
	protected ActionEvent2 view;
	protected JScrollBar scrollBar;
	// true while the scroll bar is being reconfigured, so its events are ignored
	protected boolean updating=true;

	public ScrollBarWidget(EnsembleWorker_Sequence dataSource)
	{
		super(LinearLayoutWidget.Direction.Horizontal, 0, null);

		try
		{
			this.view=new ActionEvent2(dataSource);
			this.scrollBar=new JScrollBar(JScrollBar.VERTICAL);

			this.addComponent(this.view, 10);
			this.addComponent(this.scrollBar, 0);

			this.view.setCallback(this);
			
			this.scrollBar.addAdjustmentListener(this);
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	@Override
	public void process(ActionEvent2 dataSource)
	{
		try
		{
			this.updating=true;

			// For example, totalCount 100 and visibleCount 20 give extra 80, so the bar is enabled
			// with values (position, 20, 0, 100).
			int extra=this.view.totalCount-this.view.visibleCount;

			if (extra>0)
			{
				if (!this.scrollBar.isEnabled()) { this.scrollBar.setEnabled(true); }
			}
			else
			{
				// Returns with updating still true, so bar events stay ignored until a later call
				// finds rows beyond the visible count.
				this.scrollBar.setEnabled(false);
				return;
			}
			
			// setValues fires adjustment events, which are ignored because updating is still true.
			this.scrollBar.setValues(this.view.scrollPosition, this.view.visibleCount, 0, this.view.totalCount);

			this.updating=false;
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent ae)
	{
		try
		{
			if (this.updating) { return; }

			this.view.scrollPosition=this.scrollBar.getValue();

			this.view.repaint();
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}
}
