package com.BrasaLin;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

public class ScrollPanel extends com.BasePanel implements Handler, AdjustmentListener
{
   public ScrollPanel(final com.Session session) {
      super(com.Orientation.Horizontal, 0, null);
      this.updating = true;
      try {
         this.scrollable = new Event(session);
         this.scrollBar = new JScrollBar(1);
         this.addComponent(this.scrollable, 10);
         this.addComponent(this.scrollBar, 0);
         this.scrollable.addHandler(this);
         this.scrollBar.addAdjustmentListener(this);
      }
      catch (final Exception ex) {
         com.SoldeBex.Shared.ExceptionMonitor.add(ex);
      }
   }

   @Override
   public void handle(final Event event) {
      final boolean guard = Toolbar.guard;
      try {
         this.updating = true;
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
         final int offset = this.scrollable.offset;
         final int visible = this.scrollable.visibleCount;
         final int minimum = 0;
         final int total = this.scrollable.totalCount;
         scrollBar2.setValues(offset, visible, minimum, total);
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
         if (!Toolbar.guard) {
            if (this.updating) {
               return;
            }
            this.scrollable.offset = this.scrollBar.getValue();
            scrollPanel = this;
         }
         scrollPanel.scrollable.repaint();
      }
      catch (final Exception ex) {
         com.SoldeBex.Shared.ExceptionMonitor.add(ex);
      }
   }

   protected Event scrollable;
   protected JScrollBar scrollBar;
   protected boolean updating;
}
