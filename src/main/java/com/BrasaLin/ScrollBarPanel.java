/*
 * Keeps a scrollable view and a vertical scroll bar in step both ways. When the view calls
 * process, the bar is set from the view's scroll position, visible count and total count. When the
 * bar is moved, its value is written back into the view, which then repaints. The updating flag
 * keeps the bar changes made by process from being copied back into the view.
 */
package com.BrasaLin;

import java.awt.Adjustable;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

public class ScrollBarPanel extends LinearLayoutWidget implements ItemCallback, AdjustmentListener {

	public ScrollBarPanel(EnsembleWorker_Sequence app) {
		super(LinearLayoutWidget.Direction.Horizontal, 0, null);
		try {
			scrollModel = new ActionEvent2(app);
			scrollBar = new JScrollBar(Adjustable.VERTICAL);
			addComponent(scrollModel, 10);
			addComponent(scrollBar, 0);
			scrollModel.setCallback(this);
			scrollBar.addAdjustmentListener(this);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void process(ActionEvent2 callingElement) {
		boolean Q = ExceptionMonitor.a != 0;
		try {
			// setValues fires adjustment events; updating stays true while they run, so
			// adjustmentValueChanged ignores them.
			updating = true;
			// dis is the number of items that do not fit. For example, a total of 50 with 20
			// visible gives 30, and the bar gets range 0 to 50 with an extent of 20.
			int dis = scrollModel.totalCount - scrollModel.visibleCount;
			if (Q) {
				if (dis == 0) scrollBar.setEnabled(true);
			}
			else if (dis <= 0) {
				// nothing to scroll: disable and leave the values untouched
				scrollBar.setEnabled(false);
				return;
			}
			else {
				if (!scrollBar.isEnabled()) scrollBar.setEnabled(true);
			}
			scrollBar.setValues(scrollModel.scrollPosition, scrollModel.visibleCount, 0, scrollModel.totalCount);
			updating = false;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		try {
			boolean Q = ExceptionMonitor.a != 0;
			if (!Q) {
				if (updating) return;
				scrollModel.scrollPosition = scrollBar.getValue();
			}
			scrollModel.repaint();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	protected ActionEvent2 scrollModel;
	protected JScrollBar scrollBar;
	/**
	 * Starts true, so bar events before the first process call are ignored.
	 */
	protected boolean updating = true;
}
