/*
 * Pairs an ActionEvent2 view of an ensemble sequence with a vertical scroll bar and keeps the two
 * in step. The view calls back into process, which sets the bar from the view's counts, and moving
 * the bar writes its value into the view's scrollPosition.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

public class EnsembleScrollPanel 
extends 
LinearLayoutWidget 
implements 
ItemCallback,
AdjustmentListener{

	protected ActionEvent2 view;
	protected JScrollBar scrollBar;
	/**
	 * True while process is setting the bar, so the adjustment events that setValues fires are not
	 * copied back into the view. It stays true after the bar is disabled.
	 */
	protected boolean updating = true;
	
	public EnsembleScrollPanel(EnsembleWorker_Sequence sequence) {
		super(Direction.Horizontal, 0, null);
		
		try{
			view = new ActionEvent2(sequence);
			scrollBar = new JScrollBar(JScrollBar.VERTICAL);
			
			this.addComponent(view, 10);
			this.addComponent(scrollBar, 0); 
			view.setCallback(this);
			scrollBar.addAdjustmentListener(this);
		}
		catch (Exception e){
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void process(ActionEvent2 sender){
		int mode = RuntimeFlags.mode;
		
		try{
			updating = true;
			
			int range = view.totalCount - view.visibleCount;
			
			if(mode != 0){
				// alternate mode: skips the range check
				if(range == 0){
					scrollBar.setEnabled(true);
				}
			}
			else{
				// There is nothing to scroll when every item is visible. With 100 items and 20
				// visible the range is 80 and the bar is used; with 20 of 20 the bar is disabled.
				if(!(range > 0)){
					scrollBar.setEnabled(false);
					return;
				}
				
				if(!(scrollBar.isEnabled())){
					scrollBar.setEnabled(true);
				}
			}
			
			// The extent is the visible count and the maximum is the total, so the value runs from
			// 0 to total minus visible.
			scrollBar.setValues(view.scrollPosition, view.visibleCount, 0, view.totalCount);
			
			updating = false;
		}
		catch (Exception e){
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e){
		try{
			if(RuntimeFlags.mode == 0){
				if(updating){
					return;
				}
				
				view.scrollPosition = scrollBar.getValue();
			}
			view.repaint();
		}
		catch (Exception e2){
			ExceptionMonitor.add(e2);
		}		
	}
}
