/*
 * Pairs an ActionEvent2 view with a vertical scroll bar and keeps the two in sync. The view calls
 * process whenever it needs the bar refreshed, and process copies its counts and position into the
 * bar. Bar moves go the other way, into the view's scrollPosition and a repaint. The updating flag
 * blocks the adjustment events that the bar fires while process itself sets its values.
 */
package com.BrasaLin;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

public class ScrollPanel extends LinearLayoutWidget implements ItemCallback, AdjustmentListener
{
   public ScrollPanel(final EnsembleWorker_Sequence session) {
      super(LinearLayoutWidget.Direction.Horizontal, 0, null);
      // Set before the bar exists, so no adjustment is applied until the first process call has
      // set the bar up.
      this.updating = true;
      try {
         this.scrollable = new ActionEvent2(session);
         // 1 is JScrollBar.VERTICAL.
         this.scrollBar = new JScrollBar(1);
         this.addComponent(this.scrollable, 10);
         this.addComponent(this.scrollBar, 0);
         this.scrollable.setCallback(this);
         this.scrollBar.addAdjustmentListener(this);
      }
      catch (final Exception ex) {
         com.SoldeBex.Shared.ExceptionMonitor.add(ex);
      }
   }

   @Override
   public void process(final ActionEvent2 event) {
      final boolean guard = (ExceptionMonitor.a != 0);
      try {
         this.updating = true;
         // This is how many items lie beyond the visible window. With 100 total and 30 visible it
         // is 70. At 0 or less, the bar is disabled and updating stays true, so bar events are
         // ignored until the content overflows again.
         final int n = this.scrollable.totalCount - this.scrollable.visibleCount;
         int enabled;
         Label_0050: {
            try {
               enabled = n;
               if (guard) {
                  break Label_0050;
               }
               if (n <= 0) {
                  this.scrollBar.setEnabled(false);
                  return;
               }
            }
            catch (Exception ex) {
               throw ex;
            }
            enabled = this.scrollBar.isEnabled() ? 1 : 0;
         }
         try {
            if (enabled == 0) {
               this.scrollBar.setEnabled(true);
            }
         }
         catch (Exception ex2) {
            throw ex2;
         }
         final JScrollBar scrollBar2 = this.scrollBar;
         final int offset = this.scrollable.scrollPosition;
         final int visible = this.scrollable.visibleCount;
         final int minimum = 0;
         final int total = this.scrollable.totalCount;
         // Value is the view's position, extent is the visible count, and the range is 0 to total.
         // The largest value the user can reach is therefore total - visible, for example 70 in
         // the case above.
         scrollBar2.setValues(offset, visible, minimum, total);
         // Cleared only after setValues, so the adjustment event that setValues fires does not
         // write back into the view.
         this.updating = false;
      }
      catch (final Exception ex3) {
         com.SoldeBex.Shared.ExceptionMonitor.add(ex3);
      }
   }

   @Override
   public void adjustmentValueChanged(final AdjustmentEvent adjustmentEvent) {
      try {
         ScrollPanel scrollPanel = this;
         if (!(ExceptionMonitor.a != 0)) {
            if (this.updating) {
               return;
            }
            // Copies the bar value into the view before the repaint below draws it.
            this.scrollable.scrollPosition = this.scrollBar.getValue();
            scrollPanel = this;
         }
         scrollPanel.scrollable.repaint();
      }
      catch (final Exception ex) {
         com.SoldeBex.Shared.ExceptionMonitor.add(ex);
      }
   }

   protected ActionEvent2 scrollable;
   protected JScrollBar scrollBar;
   protected boolean updating;
}
