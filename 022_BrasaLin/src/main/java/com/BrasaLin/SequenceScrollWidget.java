/*
 * Places a SequenceView beside a vertical JScrollBar and keeps them in step both ways. When the
 * view notifies, the bar's value, extent and maximum are reset; when the user scrolls, the view's
 * first trace is set and repainted. The updating flag stops adjustment events from writing back to
 * the view while the bar is being set.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

public class SequenceScrollWidget extends LinearLayoutWidget implements EventHandler2, AdjustmentListener
	{protected SequenceView sequenceView;
	protected JScrollBar scrollBar;
	/**
	 * Starts true, so scroll events are ignored until the first handle call finds more traces than
	 * fit.
	 */
	protected boolean updating = true;
	
	public SequenceScrollWidget(EnsembleWorker_Sequence source)
		{super(LinearLayoutWidget.Direction.Horizontal,0,null);try
			{this.sequenceView = new SequenceView(source);
			this.scrollBar = new JScrollBar(JScrollBar.VERTICAL);
			addComponent(sequenceView,10);
			addComponent(scrollBar,0);
			sequenceView.addHandler(this);
			scrollBar.addAdjustmentListener(this);
			}catch(Exception err){ExceptionMonitor.add(err);}
		}
	 
	@Override
	public void handle(SequenceView sender)
		{try
			{updating = true;
			// With 100 traces and 30 visible this is 70. The bar then gets value firstTrace,
			// extent 30 and range 0..100.
			int screenTraceCount = sequenceView.traceCount - sequenceView.visibleTraceCount;
			if(screenTraceCount>0)
				{if(!scrollBar.isEnabled()){scrollBar.setEnabled(true);}
				scrollBar.setValues(sequenceView.firstTrace,sequenceView.visibleTraceCount,0,sequenceView.traceCount);
				}
			else
				{scrollBar.setEnabled(false);
				// Returning here leaves updating true, so scrolling is ignored until the view
				// again has more traces than fit.
				return;
				}
			updating = false;
			}catch(Exception err){ExceptionMonitor.add(err);}
		}
		
	@Override
	public void adjustmentValueChanged(AdjustmentEvent event)
		{try
			{if(updating){return;}
			sequenceView.firstTrace = scrollBar.getValue();
			sequenceView.repaint();
			}catch(Exception err){ExceptionMonitor.add(err);}
		}
	}
